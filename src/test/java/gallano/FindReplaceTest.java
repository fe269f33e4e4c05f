/*
 * Checks the find and replace dialog on a fresh tab per test: it is opened by menu, toolbar button
 * or shortcut, its fields are filled by their position among its text fields and its buttons are
 * pressed by label. Results are read back as the pane's text and the offsets of its only
 * highlight.
 */
package gallano;

import static gallano.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.ComponentOrientation;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Highlighter.Highlight;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Find and Replace. */
class FindReplaceTest {

    @BeforeAll
    static void startProgram() throws Exception {
        start();
    }

    private static Window dialog(String text, AbstractButton command) throws Exception {
        act(frame.miNewFile::doClick);
        type(text);
        act(command::doClick);
        return waitWindow(w -> w instanceof FindReplaceDialog);
    }

    private static Window replaceDialog(String text, AbstractButton command, String find, String with) throws Exception {
        Window replace = dialog(text, command);
        // Fields in component order: 0 is the find page's pattern, 1 and 2 the replace page's
        // pattern and replacement.
        List<JTextField> fields = all(replace, JTextField.class);
        act(() -> {
            fields.get(1).setText(find);
            fields.get(2).setText(with);
        });
        return replace;
    }

    private static void click(Window dialog, String button) throws Exception {
        act(() -> button(dialog, button).doClick());
    }

    private static int[] marked() throws Exception {
        return onEdt(() -> {
            Highlight[] h = pane().getHighlighter().getHighlights();
            // Start and end of the highlight when exactly one exists; no highlight and several
            // highlights both give an empty array.
            return h.length == 1 ? new int[]{h[0].getStartOffset(), h[0].getEndOffset()} : new int[0];
        });
    }

    @Test
    void findNextMarksEachOccurrenceInTurnAndWraps() throws Exception {
        Window find = dialog("aaa", frame.miFind);
        List<JTextField> fields = all(find, JTextField.class);
        act(() -> fields.get(0).setText("aa"));
        click(find, "Find next");
        assertArrayEquals(new int[]{0, 2}, marked());
        assertEquals(2, onEdt(() -> pane().getCaretPosition()));
        click(find, "Find next");
        // In "aaa" the pattern "aa" occurs at 0 and, overlapping, at 1; the caret at 2 does not
        // skip the second match, and the third press wraps back to 0.
        assertArrayEquals(new int[]{1, 3}, marked());
        click(find, "Find next");
        assertArrayEquals(new int[]{0, 2}, marked());
        act(() -> fields.get(0).setText("aaa"));
        click(find, "Find next");
        assertArrayEquals(new int[]{0, 3}, marked());

        act(() -> fields.get(0).setText("b"));
        clickLater(button(find, "Find next"));
        // The message is compared as the program spells it; Cancel then disposes the dialog and
        // removes the mark.
        assertEquals("Not found any ocurrence.", answer(JOptionPane.OK_OPTION));
        click(find, "Cancel");
        assertFalse(find.isDisplayable());
        assertArrayEquals(new int[0], marked());
    }

    @Test
    void replaceMarksFirstAndReplacesOnTheNextPress() throws Exception {
        Window replace = replaceDialog("one two one", frame.miReplace, "one", "1");
        click(replace, "Replace");
        // The first Replace only marks 0 to 3; the next one replaces the marked text and marks the
        // next "one", now at 6 to 9 in "1 two one".
        assertArrayEquals(new int[]{0, 3}, marked());
        assertEquals("one two one", onEdt(() -> pane().getText()));
        click(replace, "Replace");
        assertEquals("1 two one", onEdt(() -> pane().getText()));
        assertArrayEquals(new int[]{6, 9}, marked());
        act(() -> pane().setCaretPosition(0));
        type("x");
        clickLater(button(replace, "Replace"));
        assertEquals("x1 two one", onEdt(() -> pane().getText()));
        // Typing "x" at offset 0 changed the document, so this Replace only marks again, at 7 to
        // 10, instead of replacing.
        assertArrayEquals(new int[]{7, 10}, marked());
        clickLater(button(replace, "Replace"));
        // With no occurrence left after replacing, the dialog reports that all were replaced.
        assertEquals("Replaced all occurrences.", answer(JOptionPane.OK_OPTION));
        assertEquals("x1 two 1", onEdt(() -> pane().getText()));
        click(replace, "Cancel");
    }

    @Test
    void theFindAndReplaceTabsKeepTheirOwnPatterns() throws Exception {
        Window replace = replaceDialog("one two", frame.miReplace, "two", "2");
        JTabbedPane tabs = find(replace, JTabbedPane.class);
        act(() -> {
            all(replace, JTextField.class).get(0).setText("one");
            tabs.setSelectedIndex(0);
        });
        click(replace, "Find next");
        // Each page keeps its own pattern: the find page searches "one" (0 to 3), the replace page
        // still "two" (4 to 7).
        assertArrayEquals(new int[]{0, 3}, marked());
        act(() -> tabs.setSelectedIndex(1));
        click(replace, "Replace");
        assertArrayEquals(new int[]{4, 7}, marked());
        clickLater(button(replace, "Replace"));
        answer(JOptionPane.OK_OPTION);
        assertEquals("one 2", onEdt(() -> pane().getText()));
        act(() -> replace.dispatchEvent(new WindowEvent(replace, WindowEvent.WINDOW_CLOSING)));
        // Closing the window removes every document listener whose class is nested in
        // FindReplaceDialog.
        assertFalse(onEdt(() -> Stream.of(((AbstractDocument) pane().getDocument()).getDocumentListeners())
                .anyMatch(l -> l.getClass().getEnclosingClass() == FindReplaceDialog.class)));
    }

    @Test
    void replaceAllReplacesEveryOccurrence() throws Exception {
        Window replace = replaceDialog("a-a-a", frame.bReplace, "a", "bb");
        clickLater(button(replace, "Replace all"));
        // Each of the three "a" becomes "bb", and the message counts them.
        assertEquals("Replaced 3 occurrences.", answer(JOptionPane.OK_OPTION));
        assertEquals("bb-bb-bb", onEdt(() -> pane().getText()));
        List<JTextField> fields = all(replace, JTextField.class);
        act(() -> {
            pane().setText("aaa");
            fields.get(1).setText("aa");
            fields.get(2).setText("b");
        });
        clickLater(button(replace, "Replace all"));
        assertEquals("Replaced 1 occurrences.", answer(JOptionPane.OK_OPTION));
        // Matches do not overlap: "aa" in "aaa" is replaced once at 0 to 2, leaving "b" and the
        // last "a".
        assertEquals("ba", onEdt(() -> pane().getText()));
        click(replace, "Cancel");
    }

    @Test
    void ctrlHOpensReplaceAndCtrlShiftOOpensTheChooserWithoutChangingTheText() throws Exception {
        act(frame.miNewFile::doClick);
        type("abcdef");
        ComponentOrientation orientation = onEdt(() -> pane().getComponentOrientation());
        // Ctrl+H opens the dialog on its replace page without typing anything into the pane.
        key(KeyEvent.VK_H, InputEvent.CTRL_DOWN_MASK);
        Window replace = waitWindow(w -> w instanceof FindReplaceDialog);
        assertNotNull(button(replace, "Replace all"));
        assertEquals("abcdef", onEdt(() -> pane().getText()));
        click(replace, "Cancel");
        // Sent with keyLater because the shortcut opens a modal chooser; the pane's component
        // orientation must be unchanged afterwards.
        keyLater(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
        JFileChooser chooser = waitDialog(JFileChooser.class);
        act(chooser::cancelSelection);
        assertEquals(orientation, onEdt(() -> pane().getComponentOrientation()));
    }
}
