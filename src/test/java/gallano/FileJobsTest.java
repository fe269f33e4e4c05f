/*
 * Exercises the file commands against one running program and a temporary directory. Commands that
 * open a modal chooser or question are clicked with clickLater, and the test thread then fills the
 * dialog through choose or answer and waits for the command to finish. Only the first test carries
 * an order, so it runs before the others add tabs; the rest read titles, icons and file contents
 * of whatever tab is current.
 */
package gallano;

import static gallano.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** New, Open, Save, Save As, Save All, Close the current tab and Exit. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FileJobsTest {

    /**
     * Static, so one directory serves every test, including the child process's work folder.
     */
    @TempDir
    static Path dir;

    @BeforeAll
    static void startProgram() throws Exception {
        start();
    }

    private static String title() throws Exception {
        return onEdt(() -> frame.tpTabs.getTitleAt(frame.tpTabs.getSelectedIndex()));
    }

    private static boolean edited() throws Exception {
        return onEdt(() -> ((ImageIcon) frame.tpTabs.getIconAt(frame.tpTabs.getSelectedIndex())).getDescription()).endsWith("Edit16t.gif");
    }

    /** Picks the filter and the file in the chooser that the command opens and approves it. */
    private static void choose(String filter, File file) throws Exception {
        JFileChooser chooser = waitDialog(JFileChooser.class);
        act(() -> {
            // The filter is matched by its description; if none matches, the chooser keeps its
            // current filter.
            for (FileFilter f : chooser.getChoosableFileFilters()) {
                if (f.getDescription().equals(filter)) {
                    chooser.setFileFilter(f);
                }
            }
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        // An empty pass through the event queue, so the command that opened the chooser has
        // finished before the caller checks its result.
        act(() -> { });
    }

    private static void open(File file) throws Exception {
        clickLater(frame.miOpenFile);
        choose("*.lua", file);
    }

    @Test
    @Order(1)
    void newFileAddsAndSelectsANumberedTab() throws Exception {
        act(frame.miNewFile::doClick);
        // The start tab is "new file", so the next two tabs, from the menu and from the toolbar,
        // are numbered 2 and 3.
        assertEquals("new file 2", title());
        act(frame.bNewFile::doClick);
        assertEquals("new file 3", title());
        assertEquals("new file 3 - LUA Editor for ComputerCraft", onEdt(frame::getTitle));
        assertTrue(frame.pmiExitCurrent.isEnabled());
    }

    @Test
    void openLoadsTheFileIntoANewTabWithTabsAsSpaces() throws Exception {
        File f = dir.resolve("read.lua").toFile();
        Files.writeString(f.toPath(), "if a then\n\tprint(a)\nend");
        clickLater(frame.miOpenFile);
        JFileChooser chooser = waitDialog(JFileChooser.class);
        List<String> names = new ArrayList<>();
        for (FileFilter filter : chooser.getChoosableFileFilters()) {
            names.add(filter.getDescription());
        }
        assertEquals(List.of("no extension", "*.lua", "*.txt"), names);
        FileFilter none = chooser.getChoosableFileFilters()[0];
        FileFilter lua = chooser.getChoosableFileFilters()[1];
        // "no extension" accepts a leading-dot name and a name ending in a dot but not a.lua;
        // "*.lua" ignores case and accepts directories, so the chooser can still browse into them.
        assertTrue(none.accept(new File(".hidden")));
        assertTrue(none.accept(new File("a.")));
        assertFalse(none.accept(new File("a.lua")));
        assertTrue(lua.accept(new File("Run.LUA")));
        assertFalse(lua.accept(new File("lua")));
        assertTrue(lua.accept(dir.toFile()));
        choose("*.lua", f);
        assertEquals("read.lua", title());
        assertEquals("read.lua - LUA Editor for ComputerCraft", onEdt(frame::getTitle));
        // The file's tab became four spaces and a final line break was added; loading alone leaves
        // the tab unedited.
        assertEquals("if a then\n    print(a)\nend\n", onEdt(() -> pane().getText()));
        assertFalse(edited());
    }

    @Test
    void saveWritesTheEditedTabToItsPath() throws Exception {
        File f = dir.resolve("save.lua").toFile();
        Files.writeString(f.toPath(), "x = 1");
        open(f);
        type("-- ");
        assertTrue(edited());
        act(frame.miSaveFile::doClick);
        // Typing starts at the caret at offset 0; the written text keeps the line break added on
        // opening.
        assertEquals("-- x = 1\n", Files.readString(f.toPath()));
        assertFalse(edited());
        assertFalse(frame.miSaveFile.isEnabled());

        act(frame.miNewFile::doClick);
        type("y");
        // A tab without a path makes Save open the chooser; the file gets the typed text with no
        // final line break, and the tab takes the file's name.
        clickLater(frame.miSaveFile);
        choose("no extension", dir.resolve("fresh").toFile());
        assertEquals("y", Files.readString(dir.resolve("fresh")));
        assertEquals("fresh", title());
    }

    @Test
    void saveAsAppendsLuaOnlyWithItsFilter() throws Exception {
        act(frame.miNewFile::doClick);
        type("print(1)");
        clickLater(frame.miSaveAs);
        // With the "*.lua" filter ".lua" is appended to "script"; with "no extension" below, the
        // name is kept as given.
        choose("*.lua", dir.resolve("script").toFile());
        assertEquals("print(1)", Files.readString(dir.resolve("script.lua")));
        assertEquals("script.lua", title());
        assertEquals("script.lua - LUA Editor for ComputerCraft", onEdt(frame::getTitle));
        assertFalse(edited());

        clickLater(frame.bSaveAs);
        choose("no extension", dir.resolve("plain").toFile());
        assertEquals("print(1)", Files.readString(dir.resolve("plain")));
        assertEquals("plain", title());
    }

    @Test
    void saveAllSavesEveryEditedTab() throws Exception {
        File f = dir.resolve("all.lua").toFile();
        Files.writeString(f.toPath(), "a");
        open(f);
        type("1");
        act(frame.miNewFile::doClick);
        type("2");
        clickLater(frame.miSaveAll);
        // Save All writes the opened file directly and opens the chooser only for the tab that has
        // no path yet.
        choose("no extension", dir.resolve("second").toFile());
        assertEquals("1a\n", Files.readString(f.toPath()));
        assertEquals("2", Files.readString(dir.resolve("second")));
        assertEquals("second", title());
        assertFalse(edited());
        assertFalse(frame.miSaveAll.isEnabled());
    }

    @Test
    void closeAsksForAnEditedTabAndCancelKeepsIt() throws Exception {
        act(frame.miNewFile::doClick);
        String name = title();
        type("x");
        int tabs = onEdt(frame.tpTabs::getTabCount);
        clickLater(frame.pmiExitCurrent);
        // The question names the tab; Cancel keeps it, while No below closes it unsaved and
        // another tab becomes current.
        assertEquals("Save file \"" + name + "\"?", answer(JOptionPane.CANCEL_OPTION));
        assertEquals(tabs, onEdt(frame.tpTabs::getTabCount));
        assertEquals(name, title());
        clickLater(frame.pmiExitCurrent);
        answer(JOptionPane.NO_OPTION);
        assertEquals(tabs - 1, onEdt(frame.tpTabs::getTabCount));
        assertNotEquals(name, title());

        act(frame.miNewFile::doClick);
        act(() -> frame.tpTabs.setSelectedIndex(0));
        String next = onEdt(() -> frame.tpTabs.getTitleAt(1));
        // Closing tab 0 selects the tab that was next, and the frame title follows it.
        act(frame.pmiExitCurrent::doClick);
        assertEquals(next + " - LUA Editor for ComputerCraft", onEdt(frame::getTitle));
    }

    @Test
    void aFileThatCannotBeWrittenStaysEditedAndOpen() throws Exception {
        Path f = dir.resolve("gone.lua");
        Files.writeString(f, "a");
        open(f.toFile());
        type("1");
        Files.delete(f);
        // A directory now stands at the file's path, so every write there fails: Save All, Save As
        // to the same path, Yes on closing and Yes on exiting all leave the tab edited and the
        // program open.
        Files.createDirectory(f);
        act(frame.miSaveAll::doClick);
        assertTrue(edited());
        clickLater(frame.miSaveAs);
        choose("no extension", f.toFile());
        assertTrue(edited());
        int tabs = onEdt(frame.tpTabs::getTabCount);
        clickLater(frame.pmiExitCurrent);
        answer(JOptionPane.YES_OPTION);
        assertEquals(tabs, onEdt(frame.tpTabs::getTabCount));
        clickLater(frame.miExit);
        answer(JOptionPane.YES_OPTION);
        assertTrue(frame.isDisplayable());
        clickLater(frame.pmiExitCurrent);
        // No closes the tab unsaved, so later tests do not meet its save question.
        answer(JOptionPane.NO_OPTION);
    }

    @Test
    void exitWithCancelKeepsTheProgram() throws Exception {
        act(frame.miNewFile::doClick);
        type("x");
        clickLater(frame.miExit);
        answer(JOptionPane.CANCEL_OPTION);
        assertTrue(frame.isDisplayable());
        clickLater(frame.pmiExitCurrent);
        answer(JOptionPane.NO_OPTION);
    }

    /** Started in a child JVM by the exit test: turns line numbers off and exits. */
    public static class Child {
        /**
         * Runs in its own process because Exit ends the program; start first writes default
         * settings into the child's working directory.
         */
        public static void main(String[] args) throws Exception {
            start();
            act(frame.miShowLineNumb::doClick);
            act(frame.miExit::doClick);
        }
    }

    @Test
    void exitWritesTheSettingsAndEndsTheProgram() throws Exception {
        Path work = Files.createDirectory(dir.resolve("exit"));
        // Same Java runtime and class path as the tests, with the "exit" folder as working
        // directory so settings.properties is written there.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), Child.class.getName())
                .directory(work.toFile()).inheritIO().start();
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue());
        // Waits up to 60 seconds, expects exit code 0, and expects the settings file to hold the
        // line numbers switch the child turned off.
        assertTrue(Files.readAllLines(work.resolve("settings.properties")).contains("show_line_numbers=false"));
    }
}
