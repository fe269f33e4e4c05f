/*
 * Singleton that moves text between the program and storage: it writes a string to a path, reads a
 * file or classpath resource line by line into one string, and parses a resource of key=value
 * lines into a map. Read and write errors are printed, and the caller gets false or the text
 * gathered so far. Only a failure while loading the key=value resource goes to ErrorFrame.
 */
package gallano;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

public class Files {
    
    private static final Files INSTANCE = new Files();

    private Files() {
    }

    public static Files getInstance() {
        return INSTANCE;
    }
    
    /**
     * Returns true only when the whole string was written; FileWriter replaces any existing
     * content and uses the platform default charset.
     */
    public boolean saveDocumentToFile(String doc, String path) {
        boolean saved = false;
        try (BufferedWriter out = new BufferedWriter(new FileWriter(path))) {
            out.write(doc);
            saved = true;
        } catch (IOException ex) {
            System.out.println("Błąd przy zapisie pliku wynikowego. " + ex);
            saved = false;
        }
        return saved;
    }
    
    public String readDocumentFromFile(String path) {
        StringBuilder txt = new StringBuilder();
        try {
            BufferedReader in = new BufferedReader(new FileReader(path));
            try (in) {
                // Each line gets a "\n" after readLine strips its terminator, so a, CRLF, b comes
                // back as a, LF, b, LF.
                while (in.ready()) {
                    txt.append(in.readLine()).append("\n");
                }
            } catch (IOException ex) {
                System.out.println("Błąd przy odczycie pliku. " + ex);
            }
        } catch (FileNotFoundException ex) {
            System.out.println("Nie znaleziono pliku " + ex);
        }
        return txt.toString();
    }
    
    public String readFileFromResource(String path) {
        StringBuilder txt = new StringBuilder();
        BufferedReader in = new BufferedReader(new InputStreamReader(Files.class.getResourceAsStream(path)));
        try (in) {
            while (in.ready()) {
                txt.append(in.readLine()).append("\n");
            }
        } catch (IOException ex) {
            System.out.println("Błąd przy odczycie pliku. " + ex);
        }
        return txt.toString();
    }
    
    public Map readLanguageFile(String path) {
        Map<String, String> map = new HashMap<>();
        String[] parts;
        BufferedReader in = new BufferedReader(new InputStreamReader(Files.class.getResourceAsStream(path)));
        try (in) {
            while (in.ready()) {
                try {
                    // Only the first two parts are used: title=Editor maps title to Editor, and
                    // a=b=c stores b. A line with no '=', or one ending in '=' (split drops the
                    // trailing empty part), throws on parts[1] and is skipped. A repeated key
                    // overwrites the earlier value.
                    parts = in.readLine().split("=");
                    map.put(parts[0], parts[1]);
                } catch (ArrayIndexOutOfBoundsException ex) {
                    continue;
                }
            }
        } catch (IOException ex) {
            StringBuilder sb = new StringBuilder();
            sb.append("Błąd przy próbie wczytania pliku językowego.\n").append(ex.fillInStackTrace());
            ErrorFrame.getInstance().append(sb.toString(), ex.getStackTrace(), JFrame.EXIT_ON_CLOSE);
        }
        return map;
    }
}
