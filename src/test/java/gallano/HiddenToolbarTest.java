/*
 * Starts the editor with the toolbar hidden, the status bar shown and a bold font saved, then
 * checks three things under that setup. The status bar must track the caret for each tab. New tabs
 * and tab switching must work although no toolbar buttons exist. The options dialog must open with
 * the saved font style selected. The status test is ordered first because it expects the untouched
 * startup tab, and the other tests run after it on the same frame.
 */
package gallano;

import static gallano.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;

import javax.swing.JComboBox;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Status bar, tab switching with the toolbar hidden and a saved font style. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HiddenToolbarTest {

    @BeforeAll
    static void startProgram() throws Exception {
        start("show_toolbar=false", "show_statusbar=true", "font_style=Bold");
    }

    /**
     * Status bar values as length, line count, current line and current column; line and column
     * count from 1.
     */
    private static int[] status() {
        return new int[]{frame.lenght, frame.lineCount, frame.currentLine, frame.currentColumn};
    }

    /**
     * Must run first: the starting tab's empty status {0, 1, 1, 1} holds only before other tests
     * add tabs and text.
     */
    @Test
    @Order(1)
    void statusBarFollowsTheCaretAndTheCurrentTab() throws Exception {
        assertArrayEquals(new int[]{0, 1, 1, 1}, status());
        act(frame.miNewFile::doClick);
        type("hello\nab");
        assertArrayEquals(new int[]{8, 2, 2, 3}, status());
        act(() -> pane().setCaretPosition(1));
        assertArrayEquals(new int[]{8, 2, 1, 2}, status());
        act(frame.miNewFile::doClick);
        assertArrayEquals(new int[]{0, 1, 1, 1}, status());
        type("x");
        act(() -> frame.tpTabs.setSelectedIndex(1));
        assertArrayEquals(new int[]{8, 2, 1, 2}, status());
    }

    @Test
    void newFileAndTabSwitchWorkWithoutTheToolbar() throws Exception {
        // With the toolbar off its buttons are never created, so only the menu items can be used.
        assertNull(frame.bSaveFile);
        int tabs = onEdt(frame.tpTabs::getTabCount);
        act(frame.miNewFile::doClick);
        assertEquals(tabs + 1, onEdt(frame.tpTabs::getTabCount));
        assertTrue(frame.pmiExitCurrent.isEnabled());
        type("x");
        assertTrue(frame.miSaveFile.isEnabled());
        // Tab 0 is the untouched startup tab, so its title is the new-file name and Save is
        // disabled again.
        act(() -> frame.tpTabs.setSelectedIndex(0));
        assertEquals("new file - LUA Editor for ComputerCraft", onEdt(frame::getTitle));
        assertFalse(frame.miSaveFile.isEnabled());
    }

    @Test
    void optionsShowTheSavedFontStyle() throws Exception {
        clickLater(frame.miOptions);
        Window options = waitWindow(w -> w instanceof OptionsFrame);
        JComboBox<?> style = null;
        for (JComboBox<?> cb : all(options, JComboBox.class)) {
            // Finds the style combo by its contents (four items ending in "Bold Italic") rather
            // than by position.
            if (cb.getItemCount() == 4 && "Bold Italic".equals(cb.getItemAt(3))) {
                style = cb;
            }
        }
        assertEquals("Bold", style.getSelectedItem());
        button(options, "Cancel").doClick();
    }
}
