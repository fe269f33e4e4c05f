/*
 * Singleton that holds the app settings and the localized labels. It keeps three maps: defaults
 * filled in the constructor, current values in APP_PROP, and labels read from a language file.
 * loadPropFromFile reads settings.properties into APP_PROP, and if the file cannot be read it
 * writes the defaults instead, which then become the current values. readLanguageFile picks its
 * file by the APP_LANGUAGE setting, so it must run after the settings are loaded. Values changed
 * with setProperty reach the disk only through savePropToFile.
 */
package gallano;

import java.awt.Color;
import java.awt.Font;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.JFrame;

public class AppProp implements GlobalConstants {

    /**
     * Created eagerly when the class loads, so the defaults map is already filled when any caller
     * reaches getInstance.
     */
    private static final AppProp INSTANCE = new AppProp();
    private Properties prop;
    /**
     * A relative path, so the file is resolved against the process working directory.
     */
    private final String PROP_PATH = "settings.properties";
    /**
     * Null until readLanguageFile succeeds, so getLabel before that throws a NullPointerException.
     */
    private Map<String, String> APP_WORDS;
    private Map<String, String> APP_PROP;
    private Map<String, String> APP_DEF_PROP = new HashMap<>();

    private AppProp() {
        this.APP_PROP = new HashMap<>();
        storeDefaultProp();
    }

    /**
     * Each color is stored as the decimal string of its packed RGB int, next to a display name
     * that getColor maps back to a Color.
     */
    private void storeDefaultProp() {
        APP_DEF_PROP.put(APP_LANGUAGE, "EN");
        APP_DEF_PROP.put(CONTENT_LANGUAGE, "EN");
        APP_DEF_PROP.put(DEF_SAVE_PATH, "");
        APP_DEF_PROP.put(MONOSPAACED_ONLY, String.valueOf(false));
        APP_DEF_PROP.put(FONT_TYPE, "Monospaced");
        APP_DEF_PROP.put(FONT_STYLE, "Plain");
        APP_DEF_PROP.put(FONT_SIZE, String.valueOf(13));
        APP_DEF_PROP.put(SHOW_LINE_NUMBERS, String.valueOf(true));
        APP_DEF_PROP.put(SHOW_TOOLBAR, String.valueOf(true));
        APP_DEF_PROP.put(SHOW_STATUSBAR, String.valueOf(false));
        APP_DEF_PROP.put(BACKGROUND_COLOR, String.valueOf(Color.WHITE.getRGB()));
        APP_DEF_PROP.put(BACKGROUND_COLOR_NAME, "White");
        APP_DEF_PROP.put(FAC_C1_FOREGROUND_COLOR, String.valueOf(Color.BLACK.getRGB()));
        APP_DEF_PROP.put(FAC_C1_FOREGROUND_COLOR_NAME, "Black");
        APP_DEF_PROP.put(H_C1_FOREGROUND_COLOR, String.valueOf(Color.BLACK.getRGB()));
        APP_DEF_PROP.put(H_C1_FOREGROUND_COLOR_NAME, "Black");
        APP_DEF_PROP.put(H_C1_BACKGROUND_COLOR, String.valueOf(Color.LIGHT_GRAY.getRGB()));
        APP_DEF_PROP.put(H_C1_BACKGROUND_COLOR_NAME, "Light Gray");
        APP_DEF_PROP.put(H_C2_FOREGROUND_COLOR, String.valueOf(Color.BLACK.getRGB()));
        APP_DEF_PROP.put(H_C2_FOREGROUND_COLOR_NAME, "Black");
        APP_DEF_PROP.put(H_C3_BACKGROUND_COLOR, String.valueOf(Color.PINK.getRGB()));
        APP_DEF_PROP.put(H_C3_BACKGROUND_COLOR_NAME, "Pink");
    }

    public static AppProp getInstance() {
        return INSTANCE;
    }

    public void loadPropFromFile() {
        this.prop = new Properties();
        // try-with-resources closes the stream even when load throws.
        try (FileInputStream input = new FileInputStream(PROP_PATH)) {
            this.prop.load(input);
            // Copies only the keys found in the file; a key missing from it is not filled from the
            // defaults here.
            this.readProp();
        } catch (IOException ex) {
            System.out.println("Błąd przy wczytywaniu ustawień. " + ex);
            // A missing or unreadable file, as on a first run, is replaced by one holding the
            // defaults.
            this.saveDefaultPropToFile();
        }
    }

    public String getLabel(String key) {
        // Returns null for a key the language file does not contain.
        return this.APP_WORDS.get(key);
    }

    public String getProperty(String key) {
        return this.APP_PROP.get(key);
    }

    public void setProperty(String key, String value) {
        this.APP_PROP.put(key, value);
    }

    public void readLanguageFile() {
        try {
            // The file name comes from app_language, e.g. "EN" gives
            // /gallano/files/lang/EN.lang. Settings must be loaded first, or the name becomes
            // "null.lang".
            this.APP_WORDS = Files.getInstance()
                    .readLanguageFile("/gallano/files/lang/" + this.getProperty(APP_LANGUAGE) + ".lang");
        } catch (NullPointerException ex) {
            StringBuilder sb = new StringBuilder();
            sb.append("Nie znaleziono pliku językowego.\n").append(ex.fillInStackTrace());
            ErrorFrame.getInstance().append(sb.toString(), ex.getStackTrace(), JFrame.EXIT_ON_CLOSE);
        }
    }

    private void readProp() {
        for (Map.Entry<Object, Object> e : this.prop.entrySet()) {
            // The casts hold because Properties.load only stores String keys and values.
            this.APP_PROP.put((String) e.getKey(), (String) e.getValue());
        }
    }

    private void writeProp() {
        for (Map.Entry<String, String> e : this.APP_PROP.entrySet()) {
            this.prop.setProperty(e.getKey(), e.getValue());
        }
    }

    /**
     * Each default goes into both the buffer being saved and APP_PROP, so the current values match
     * the file just written.
     */
    private void writeDefaultProp() {
        for (Map.Entry<String, String> e : this.APP_DEF_PROP.entrySet()) {
            this.prop.setProperty(e.getKey(), e.getValue());
            this.APP_PROP.put(e.getKey(), e.getValue());
        }
    }

    public void saveDefaultPropToFile() {
        // A fresh Properties object means only the defaults are written, with no keys left over
        // from an earlier load.
        this.prop = new Properties();
        this.writeDefaultProp();
        try (FileOutputStream output = new FileOutputStream(PROP_PATH)) {
            this.prop.store(output, "Do not modify this file. If you want to change settings, \nuse right option in app \"Options\" window.");
        } catch (IOException ex) {
            System.out.println("Błąd przy zapisie pliku ustawień. " + ex);
        }
    }

    public void savePropToFile() {
        // Only the entries of APP_PROP are written, and they replace the whole file.
        this.prop = new Properties();
        this.writeProp();
        try (FileOutputStream output = new FileOutputStream(PROP_PATH)) {
            this.prop.store(output, "Do not modify this file. If you want to change settings, \nuse right option in app \"Options\" window.");
        } catch (IOException ex) {
            System.out.println("Błąd przy zapisie pliku ustawień. " + ex);
        }
    }

    /**
     * Maps the display names stored in the settings back to Color constants; any other name,
     * including a different letter case, returns null.
     */
    public Color getColor(String c) {
        Color col = null;
        switch (c) {
            case "Black":
                col = Color.BLACK;
                break;
            case "Blue":
                col = Color.BLUE;
                break;
            case "Cyan":
                col = Color.CYAN;
                break;
            case "Dark Gray":
                col = Color.DARK_GRAY;
                break;
            case "Gray":
                col = Color.GRAY;
                break;
            case "Green":
                col = Color.GREEN;
                break;
            case "Light Gray":
                col = Color.LIGHT_GRAY;
                break;
            case "Magenta":
                col = Color.MAGENTA;
                break;
            case "Orange":
                col = Color.ORANGE;
                break;
            case "Pink":
                col = Color.PINK;
                break;
            case "Red":
                col = Color.RED;
                break;
            case "White":
                col = Color.WHITE;
                break;
            case "Yellow":
                col = Color.YELLOW;
                break;
        }
        return col;
    }

    public int getFontStyle(String s) {
        // An unknown name keeps Font.PLAIN. "Bold Italic" gives 1 + 2 = 3.
        int style = Font.PLAIN;
        switch (s) {
            case "Plain":
                style = Font.PLAIN;
                break;
            case "Bold":
                style = Font.BOLD;
                break;
            case "Italic":
                style = Font.ITALIC;
                break;
            case "Bold Italic":
                style = Font.BOLD + Font.ITALIC;
                break;
        }
        return style;
    }

    /**
     * Returns the live map, not a copy, so a caller's changes alter this instance directly.
     */
    public Map<String, String> getAPP_DEF_PROP() {
        return APP_DEF_PROP;
    }

    /**
     * Also returns the live map; changes made through it are saved by the next savePropToFile.
     */
    public Map<String, String> getAPP_PROP() {
        return APP_PROP;
    }
}
