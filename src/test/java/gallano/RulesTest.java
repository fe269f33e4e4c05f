/*
 * Checks the rules the editor builds on, mostly without opening the main window. It covers parsing
 * of the language file, loading settings from the settings file or writing the defaults into it,
 * mapping colour and font-style names, and loading API files. When one API file cannot be read, it
 * must be reported in the error window, the other files must still load, and the bad file must add
 * no entries.
 */
package gallano;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Font;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

/** The rules that the editor rests on: language file, settings file, names and the error window. */
class RulesTest {

    private static final AppProp PROP = AppProp.getInstance();

    /**
     * Loads a properties file straight from disk, independent of the settings class, so what it
     * actually wrote can be compared.
     */
    private static Properties read(Path file) throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file.toFile())) {
            p.load(in);
        }
        return p;
    }

    @Test
    void languageFileSkipsLinesWithoutEqualsAndKeepsTheTextUpToTheNextEquals() {
        // The expected map holds only two pairs, so lines without '=' are dropped and each value
        // ends at the next '='.
        Map<?, ?> words = Files.getInstance().readLanguageFile("/gallano/rules.lang");
        assertEquals(Map.of("a", "b", "key", "value"), words);
    }

    @Test
    void settingsComeFromTheFileOrAreTheDefaultsWrittenToIt() throws Exception {
        Path file = Paths.get("settings.properties");
        // With no settings file in the working directory, loading must fall back to the defaults
        // and write them out.
        java.nio.file.Files.deleteIfExists(file);
        PROP.loadPropFromFile();
        assertEquals("13", PROP.getProperty("font_size"));
        // The file just written must hold exactly the default map, compared as a HashMap of its
        // entries.
        assertEquals(PROP.getAPP_DEF_PROP(), new java.util.HashMap<>(read(file)));

        Properties saved = read(file);
        saved.setProperty("font_size", "20");
        try (OutputStream out = new FileOutputStream(file.toFile())) {
            saved.store(out, null);
        }
        // Reloading after the file was edited must pick up the new size of 20, so the file takes
        // precedence over the defaults.
        PROP.loadPropFromFile();
        assertEquals("20", PROP.getProperty("font_size"));
    }

    @Test
    void unknownColourAndStyleNames() {
        assertNull(PROP.getColor("Purple"));
        assertEquals(Font.PLAIN, PROP.getFontStyle("Heavy"));
        // Bold Italic maps to the two style flags combined, BOLD | ITALIC = 1 | 2 = 3.
        assertEquals(Font.BOLD | Font.ITALIC, PROP.getFontStyle("Bold Italic"));
    }

    @Test
    void anUnreadableApiFileIsReportedAndTheOthersStillLoad() throws Exception {
        PROP.loadPropFromFile();
        ArrayList<String> files = new ArrayList<>(List.of("/gallano/files/apis/missing.xml", "/gallano/files/apis/term.xml"));
        Data.getInstance().loadApis(files);
        ErrorFrame errors = ErrorFrame.getInstance();
        assertTrue(errors.isShowing());
        String report = Gui.onEdt(() -> Gui.find(errors, JTextArea.class).getText());
        assertTrue(report.contains("XML"), report);
        // The first match for "term" with prefix "cl" and separator "." is the clear function, so
        // term.xml loaded despite the failed file before it.
        assertEquals("F: term.clear()", Data.getInstance().findContent("term", "cl", ".")[0]);
        long terms = termApis();
        // Loading only the unreadable file again must not change the count of "A: term" rows, so a
        // failed file adds no API entry.
        Data.getInstance().loadApis(new ArrayList<>(List.of("/gallano/files/apis/missing.xml")));
        assertEquals(terms, termApis());
    }

    /** The "A: term" rows of a lookup without a prefix, one for each loaded term API. */
    private static long termApis() {
        // An empty third argument gives a lookup without a prefix; each loaded term API adds one
        // "A: term" row.
        return List.of(Data.getInstance().findContent("unreleated", "term", "")).stream().filter("A: term"::equals).count();
    }
}
