/*
 * Checks the editor from the outside: the program is started once for the class, and every test
 * works the same main frame through the Gui helpers, sending keys and clicks on the event thread
 * and reading back text, icons, menu states and completion panels. Tabs pile up across tests, so
 * most tests first open a fresh tab and their text checks see only their own typing.
 */
package gallano;

import static gallano.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Start, edited state, undo/redo, tabs as spaces, line numbers and completion. */
class EditorTest {

    /**
     * Read right after start, before any test opens tabs, since JUnit runs these methods in no
     * fixed order.
     */
    private static String startTitle;
    private static int startTabs;

    @BeforeAll
    static void startProgram() throws Exception {
        start();
        startTitle = onEdt(frame::getTitle);
        startTabs = onEdt(frame.tpTabs::getTabCount);
    }

    private static void newTab() throws Exception {
        act(frame.miNewFile::doClick);
    }

    private static Object rowHeader() throws Exception {
        // Null while line numbers are hidden; otherwise the row header's view, expected to be the
        // LineNumbersPanel.
        return onEdt(() -> scroll().getRowHeader() == null ? null : scroll().getRowHeader().getView());
    }

    @Test
    void startShowsWindowMenusOneTabAndLineNumbers() throws Exception {
        assertEquals("new file - LUA Editor for ComputerCraft", startTitle);
        assertEquals("File", frame.mFile.getText());
        assertEquals(1, startTabs);
        assertEquals("new file", onEdt(() -> frame.tpTabs.getTitleAt(0)));
        // Waits up to about 5 seconds (100 tries of 50 ms) for the panel, then asserts once more
        // so a timeout fails the test.
        for (int i = 0; i < 100 && !(rowHeader() instanceof LineNumbersPanel); i++) {
            Thread.sleep(50);
        }
        assertTrue(rowHeader() instanceof LineNumbersPanel);
    }

    @Test
    void typingMarksTheTabEditedAndEnablesSave() throws Exception {
        newTab();
        assertFalse(frame.miSaveFile.isEnabled());
        type("x");
        String icon = onEdt(() -> ((ImageIcon) frame.tpTabs.getIconAt(frame.tpTabs.getSelectedIndex())).getDescription());
        // The edited state shows only in the tab icon, whose description ends with the image file
        // name.
        assertTrue(icon.endsWith("Edit16t.gif"), icon);
        assertTrue(frame.miSaveFile.isEnabled());
        assertTrue(frame.bSaveFile.isEnabled());
        assertTrue(frame.miSaveAll.isEnabled());
    }

    @Test
    void undoAndRedoFollowTheUndoManager() throws Exception {
        newTab();
        assertFalse(frame.miUndo.isEnabled());
        type("ab");
        // Undoing after typing "ab" leaves "a", so each typed character is its own undoable edit.
        assertTrue(frame.miUndo.getText().startsWith("Undo "), frame.miUndo.getText());
        act(frame.miUndo::doClick);
        assertEquals("a", onEdt(() -> pane().getText()));
        assertTrue(frame.miRedo.isEnabled());
        assertTrue(frame.miRedo.getText().startsWith("Redo "), frame.miRedo.getText());
        // The toolbar button reaches the same undo manager as the menu item; after the single redo
        // nothing is left to redo.
        act(frame.bRedo::doClick);
        assertEquals("ab", onEdt(() -> pane().getText()));
        assertFalse(frame.miRedo.isEnabled());
    }

    @Test
    void typedAndPastedTabsBecomeFourSpaces() throws Exception {
        newTab();
        type("\t");
        assertEquals("    ", onEdt(() -> pane().getText()));
        act(() -> Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("a\tb"), null));
        act(frame.miPaste::doClick);
        // The pasted tab is converted as well, giving "a", four spaces and "b" after the four
        // spaces of the typed Tab.
        assertEquals("    a    b", onEdt(() -> pane().getText()));
        act(frame.miSelect::doClick);
        act(frame.miCut::doClick);
        assertEquals("", onEdt(() -> pane().getText()));
    }

    @Test
    void showLineNumbersRemovesAndRestoresThePanel() throws Exception {
        newTab();
        LineNumbersPanel numbers = (LineNumbersPanel) rowHeader();
        // With one line the panel fits one digit; nine Enters make 10 lines, so the width must
        // grow to fit "10".
        int oneDigit = onEdt(() -> numbers.getPreferredSize().width);
        type("\n\n\n\n\n\n\n\n\n");
        assertTrue(onEdt(() -> numbers.getPreferredSize().width) > oneDigit);
        act(frame.miShowLineNumb::doClick);
        assertNull(rowHeader());
        act(frame.miShowLineNumb::doClick);
        assertSame(numbers, rowHeader());
        act(() -> frame.tpTabs.setSelectedIndex(0));
        act(() -> frame.dispatchEvent(new ComponentEvent(frame, ComponentEvent.COMPONENT_RESIZED)));
        // After switching to tab 0 and a resize event, tab 0 shows the same panel object, so one
        // panel instance follows the selected tab.
        assertSame(numbers, rowHeader());
    }

    private static List<String> rows(String text) throws Exception {
        newTab();
        type(text);
        complete();
        return listed();
    }

    private static List<String> listed() throws Exception {
        return onEdt(() -> {
            // Rows come from the ContentPanel's list anywhere inside the selected tab; in the rows
            // seen here F marks functions, C constants and A APIs.
            JList<String> list = find(tab(), ContentPanel.class).content;
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < list.getModel().getSize(); i++) {
                rows.add(list.getModel().getElementAt(i));
            }
            return rows;
        });
    }

    private static void escape() throws Exception {
        key(KeyEvent.VK_ESCAPE, 0);
    }

    @Test
    void completionListsTheNamedApisMembersWithTheInfoPanel() throws Exception {
        List<String> rows = rows("term.");
        assertEquals("F: term.clear()", rows.get(0));
        assertTrue(rows.contains("F: term.setCursorPos(x, y)"), rows.toString());
        assertTrue(rows.stream().allMatch(r -> r.startsWith("F: term.")), rows.toString());
        InfoPanel info = find(tab(), InfoPanel.class);
        assertTrue(info.isVisible());
        // The info panel describes the first row; Escape then hides it together with the list.
        assertTrue(shown(info.description).contains("Clears the whole screen"));
        escape();
        assertFalse(info.isVisible());
        assertFalse(find(tab(), ContentPanel.class).isVisible());

        rows = rows("colors.re");
        // "re" narrows the colors constants to a single row, and the info panel switches to that
        // constant's text.
        assertEquals(List.of("C: colors.red"), rows);
        assertTrue(shown(info.description).contains("16384"));
        escape();
    }

    @Test
    void completionOfAPlainWordListsApisAndGlobals() throws Exception {
        // The Enter leaves the caret on an empty line, so the word before it is empty and the list
        // holds the APIs and global functions, but no entry containing unspecified or unreleated.
        List<String> rows = rows("\n");
        assertTrue(rows.containsAll(List.of("A: colors", "A: term", "F: print(...)", "F: sleep(time)")), rows.toString());
        assertFalse(rows.stream().anyMatch(r -> r.contains("unspecified") || r.contains("unreleated")), rows.toString());
        escape();
        assertEquals(List.of("F: read([replaceChar])"), rows("rea"));
        escape();
    }

    @Test
    void completionAfterAnUnknownPrefixListsTheUnspecifiedMembersOfItsSeparator() throws Exception {
        List<String> rows = rows("h.");
        // h is no known API, so the members listed for "." are the unspecified ones such as
        // handle.readLine, and none of the s: members.
        assertTrue(rows.contains("F: handle.readLine()"), rows.toString());
        assertFalse(rows.stream().anyMatch(r -> r.startsWith("F: s:")), rows.toString());
        escape();
        rows = rows("name:up");
        // After ":" the unspecified s: members are searched instead, and "up" narrows them to
        // upper.
        assertEquals(List.of("F: s:upper()"), rows);
        escape();
    }

    @Test
    void completionWithoutAMatchShowsTheDisabledEmptyRowAndInsertsNothing() throws Exception {
        assertEquals(List.of("No suggestions"), rows("zzz"));
        ContentPanel cp = find(tab(), ContentPanel.class);
        assertFalse(cp.content.isEnabled());
        assertFalse(find(tab(), InfoPanel.class).isVisible());
        // The single row is a disabled placeholder: Enter closes the list and inserts neither an
        // entry nor a line break.
        key(KeyEvent.VK_ENTER, 0);
        assertFalse(cp.isVisible());
        assertEquals("zzz", onEdt(() -> pane().getText()));
    }

    @Test
    void upAndDownWrapAndEnterInsertsTheSelectedEntry() throws Exception {
        assertEquals(List.of("F: term.setCursorBlink(blink)", "F: term.setCursorPos(x, y)"), rows("x = term.setC"));
        JList<String> list = find(tab(), ContentPanel.class).content;
        // Up from the first row wraps to the last and Down from the last back to the first; these
        // keys go to the list itself.
        act(() -> list.dispatchEvent(new KeyEvent(list, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED)));
        assertEquals(1, list.getSelectedIndex());
        act(() -> list.dispatchEvent(new KeyEvent(list, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED)));
        assertEquals(0, list.getSelectedIndex());
        act(() -> list.dispatchEvent(new KeyEvent(list, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED)));
        key(KeyEvent.VK_ENTER, 0);
        // Enter replaces the typed prefix "term.setC" with the chosen name and empty parentheses,
        // dropping its parameter names.
        assertEquals("x = term.setCursorPos()", onEdt(() -> pane().getText()));
    }

    @Test
    void completionAfterATabSwitchWorksAtTheNewTabsCaret() throws Exception {
        newTab();
        type("pri");
        int first = onEdt(frame.tpTabs::getSelectedIndex);
        newTab();
        type("\n");
        complete();
        // The list was last opened on the second tab's empty word; back in the first tab the
        // lookup uses that tab's caret after "pri".
        act(() -> frame.tpTabs.setSelectedIndex(first));
        complete();
        assertEquals(List.of("F: print(...)"), listed());
        key(KeyEvent.VK_ENTER, 0);
        assertEquals("print()", onEdt(() -> pane().getText()));
    }

    @Test
    void aListLeftOpenSpoilsNeitherTheNextLookupNorEnterInAnotherTab() throws Exception {
        rows("term.");
        type(" pri");
        complete();
        assertEquals(List.of("F: print(...)"), listed());
        assertTrue(shown(find(tab(), InfoPanel.class).description).contains("lines printed"));
        newTab();
        // In a fresh tab Enter is an ordinary line break, not an insert from the list left open in
        // the other tab.
        key(KeyEvent.VK_ENTER, 0);
        assertEquals("\n", onEdt(() -> pane().getText()));
    }
}
