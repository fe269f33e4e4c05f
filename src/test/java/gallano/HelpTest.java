/*
 * Starts the editor once and drives its help entries. The About window must show the changelog and
 * close from its button. The manual viewer must render the manual, and a viewer built for a file
 * that does not exist must show empty text.
 */
package gallano;

import static gallano.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JTextArea;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** User's manual and About. */
class HelpTest {

    @BeforeAll
    static void startProgram() throws Exception {
        start();
    }

    @Test
    void aboutShowsTheChangelogAndItsButtonClosesIt() throws Exception {
        clickLater(frame.miAbout);
        Window about = waitWindow(w -> w instanceof AboutFrame);
        assertTrue(onEdt(() -> find(about, JTextArea.class).getText()).startsWith("Alpha 0.9.7\n- Tabs:"));
        JButton close = find(about, JButton.class);
        act(close::doClick);
        assertFalse(about.isDisplayable());
    }

    @Test
    void usersManualShowsTheManual() throws Exception {
        act(frame.bHelp::doClick);
        JEditorPane page = find(waitWindow(w -> w instanceof HTMLViewer), JEditorPane.class);
        // Polls up to 100 times, 50 ms apart, so for about five seconds, until the manual's text
        // holds the shortcut, before asserting on the page.
        for (int i = 0; i < 100 && !shown(page).contains("Ctrl+Space"); i++) {
            Thread.sleep(50);
        }
        assertTrue(shown(page).contains("User's Manual"));
        assertTrue(shown(page).contains("Ctrl+Space"));
        // The viewer for a nonexistent file must be built without throwing and leave its page
        // empty.
        HTMLViewer missing = onEdt(() -> new HTMLViewer(new File("missing.html").toURI().toURL()));
        assertEquals("", shown(find(missing, JEditorPane.class)));
    }
}
