/*
 * Drives the options dialog against the running editor and the shared settings singleton. OK must
 * apply font size, colours and save path to every open tab and store them. Cancel must change
 * nothing. "Reset all" must restore the defaults after a Yes answer. Ticking both bar checkboxes
 * must swap the toolbar and status bar. The tests share one frame and one settings store in no
 * fixed order, so each reads the current values it compares against instead of assuming startup
 * ones.
 */
package gallano;

import static gallano.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Window;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Options: OK, Cancel, Reset to defaults, toolbar and status bar. */
class OptionsTest {

    /**
     * One settings instance is shared with the editor, so values stored by the dialog can be read
     * back here directly.
     */
    private static final AppProp PROP = AppProp.getInstance();

    @TempDir
    static File dir;

    @BeforeAll
    static void startProgram() throws Exception {
        start();
    }

    private static Window options() throws Exception {
        clickLater(frame.miOptions);
        return waitWindow(w -> w instanceof OptionsFrame);
    }

    /** Indexes of the dialog's combo boxes, in the order they are built. */
    private static final int STYLE = 4, SIZE = 5, FOREGROUND = 6, BACKGROUND = 7, NUMBERS_BACKGROUND = 10;

    /**
     * Looks a combo box up by its position among all the dialog's combo boxes; the constants above
     * give those positions.
     */
    @SuppressWarnings("unchecked")
    private static JComboBox<Object> combo(Window options, int index) {
        return all(options, JComboBox.class).get(index);
    }

    /**
     * Clicks a closing button and asserts the dialog was disposed as a result.
     */
    private static void press(Window options, String button) throws Exception {
        act(() -> button(options, button).doClick());
        assertFalse(options.isDisplayable());
    }

    @Test
    void okAppliesTheChangesToTheOpenTabsAndTheSettings() throws Exception {
        act(frame.miNewFile::doClick);
        Window options = options();
        act(() -> {
            combo(options, SIZE).setSelectedItem(24);
            // A non-numeric size typed after 24 must not replace it: the checks below still expect
            // 24.
            combo(options, SIZE).setSelectedItem("abc");
            combo(options, FOREGROUND).setSelectedItem("Blue");
            combo(options, NUMBERS_BACKGROUND).setSelectedItem("Green");
        });
        // The "..." button opens a directory chooser; approving the temporary directory must
        // become the stored default save path.
        clickLater(button(options, "..."));
        JFileChooser chooser = waitDialog(JFileChooser.class);
        act(() -> {
            chooser.setSelectedFile(dir);
            chooser.approveSelection();
        });
        // Queued with invokeLater instead of waited for, because picking "Custom..." opens the
        // colour chooser, which the test must find and answer before the selection finishes.
        SwingUtilities.invokeLater(() -> combo(options, BACKGROUND).setSelectedItem("Custom..."));
        JColorChooser colors = waitDialog(JColorChooser.class);
        act(() -> {
            colors.setColor(new Color(10, 20, 30));
            button(colors.getTopLevelAncestor(), "OK").doClick();
        });
        press(options, "OK");
        // Checks both the tab that was open before and the one just created, so OK must restyle
        // every tab, not only the selected one.
        for (int tab : new int[]{0, onEdt(frame.tpTabs::getSelectedIndex)}) {
            act(() -> frame.tpTabs.setSelectedIndex(tab));
            assertEquals(24, onEdt(() -> pane().getFont().getSize()));
            assertEquals(Color.BLUE, onEdt(() -> pane().getForeground()));
            assertEquals(new Color(10, 20, 30), onEdt(() -> pane().getBackground()));
        }
        // The line-number column is the scroll pane's row header, and it takes the numbers
        // background colour.
        assertEquals(Color.GREEN, onEdt(() -> scroll().getRowHeader().getView().getBackground()));
        assertEquals("24", PROP.getProperty("font_size"));
        // Colours are stored as the decimal text of their packed RGB int.
        assertEquals(String.valueOf(new Color(10, 20, 30).getRGB()), PROP.getProperty("background_color"));
        assertEquals(dir.getAbsolutePath(), PROP.getProperty("default_save_path"));
    }

    @Test
    void cancelAppliesNothing() throws Exception {
        // Reads the current size, because other tests may already have changed it.
        int size = onEdt(() -> pane().getFont().getSize());
        String stored = PROP.getProperty("font_size");
        Window options = options();
        act(() -> {
            combo(options, SIZE).setSelectedItem(36);
            combo(options, STYLE).setSelectedItem("Italic");
        });
        press(options, "Cancel");
        assertEquals(size, onEdt(() -> pane().getFont().getSize()));
        assertFalse(onEdt(() -> pane().getFont().isItalic()));
        assertEquals(stored, PROP.getProperty("font_size"));
    }

    @Test
    void resetToDefaultsAfterYesRestoresTheDefaults() throws Exception {
        Window options = options();
        act(() -> {
            combo(options, SIZE).setSelectedItem(18);
            combo(options, BACKGROUND).setSelectedItem("Yellow");
        });
        press(options, "OK");
        assertEquals(Color.YELLOW, onEdt(() -> pane().getBackground()));
        Window again = options();
        clickLater(button(again, "Reset all"));
        // Answers Yes to the confirmation and checks its message; the dialog must then close by
        // itself.
        assertEquals("Restore all default settings?", answer(JOptionPane.YES_OPTION));
        assertFalse(again.isDisplayable());
        // The defaults are size 13 and a white background, and they must reach both the stored
        // settings and the open pane.
        assertEquals("13", PROP.getProperty("font_size"));
        assertEquals(String.valueOf(Color.WHITE.getRGB()), PROP.getProperty("background_color"));
        assertEquals(13, onEdt(() -> pane().getFont().getSize()));
        assertEquals(Color.WHITE, onEdt(() -> pane().getBackground()));
    }

    /**
     * Clicks every checkbox in the dialog, here the toolbar and status bar switches, and confirms
     * with OK.
     */
    private static void toggleBars() throws Exception {
        Window options = options();
        act(() -> {
            for (JCheckBox box : all(options, JCheckBox.class)) {
                box.doClick();
            }
        });
        press(options, "OK");
    }

    @Test
    void toolbarAndStatusBarSwitchOnAndOffAtOnce() throws Exception {
        // The first toggle hides the toolbar and shows the status bar; the second reverses both,
        // so the state is back to how it was.
        toggleBars();
        assertNull(frame.toolBar.getParent());
        assertTrue(frame.pStatus.isShowing());
        toggleBars();
        assertTrue(frame.toolBar.isShowing());
        assertNull(frame.pStatus.getParent());
        int tabs = onEdt(frame.tpTabs::getTabCount);
        // The toolbar's New button must still work once the toolbar has been added back.
        act(frame.bNewFile::doClick);
        assertEquals(tabs + 1, onEdt(frame.tpTabs::getTabCount));
    }
}
