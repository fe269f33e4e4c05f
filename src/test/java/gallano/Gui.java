/*
 * Starts the program in the test JVM and works it like a user. start writes settings.properties in
 * the working directory, calls MainControler.main and keeps the MainFrame in the shared frame
 * field the other helpers read. onEdt and act run code on the event thread and rethrow its
 * exceptions on the test thread; clickLater and keyLater return at once for commands that open
 * modal dialogs, which waitWindow, waitDialog and answer then poll for and close.
 */
package gallano;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

/**
 * Drives the running program from the tests: starts it as main does, works its components on the
 * event thread and answers its modal dialogs.
 */
final class Gui {

    /**
     * Like Runnable but allowed to throw checked exceptions, so tests can pass lambdas that call
     * throwing helpers.
     */
    interface Action {
        void run() throws Exception;
    }

    static MainFrame frame;

    private Gui() {
    }

    /** Writes settings.properties (the defaults, changed by "key=value" pairs) and starts the program. */
    static MainFrame start(String... settings) throws Exception {
        Properties p = new Properties();
        p.putAll(AppProp.getInstance().getAPP_DEF_PROP());
        for (String s : settings) {
            // The limit 2 keeps later '=' in the value, so "a=b=c" sets a to "b=c"; a pair without
            // '=' throws ArrayIndexOutOfBoundsException.
            String[] kv = s.split("=", 2);
            p.setProperty(kv[0], kv[1]);
        }
        try (OutputStream out = new FileOutputStream("settings.properties")) {
            p.store(out, null);
        }
        MainControler.main(new String[0]);
        act(() -> {
            // With several MainFrames the last one from getFrames wins; with none, frame keeps its
            // previous value.
            for (Frame f : Frame.getFrames()) {
                if (f instanceof MainFrame) {
                    frame = (MainFrame) f;
                }
            }
        });
        return frame;
    }

    static <T> T onEdt(Callable<T> c) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        // invokeAndWait blocks until the call has run; it must not be called from the event thread
        // itself, where it throws an Error.
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(c.call());
            } catch (Exception ex) {
                error.set(ex);
            }
        });
        if (error.get() != null) {
            // Exceptions from the call are rethrown unchanged; Errors such as failed assertions
            // are not caught here and come back wrapped by invokeAndWait.
            throw error.get();
        }
        return result.get();
    }

    static void act(Action a) throws Exception {
        onEdt(() -> {
            a.run();
            return null;
        });
    }

    /** Clicks without waiting, for a command that opens a modal dialog. */
    static void clickLater(AbstractButton b) {
        SwingUtilities.invokeLater(b::doClick);
    }

    static JLayeredPane tab() {
        // Each tab's component is expected to be a JLayeredPane; anything else throws
        // ClassCastException.
        return (JLayeredPane) frame.tpTabs.getSelectedComponent();
    }

    static JScrollPane scroll() {
        for (Component c : tab().getComponents()) {
            if (c instanceof JScrollPane) {
                return (JScrollPane) c;
            }
        }
        // Only direct children are searched; with no scroll pane, pane() fails with
        // NullPointerException.
        return null;
    }

    static JTextPane pane() {
        return (JTextPane) scroll().getViewport().getView();
    }

    /** Types the text into the current tab's text pane; '\n' is Enter and '\t' the Tab key. */
    static void type(String text) throws Exception {
        for (char c : text.toCharArray()) {
            // Enter and Tab go as KEY_PRESSED for the pane's key bindings, other characters as
            // KEY_TYPED only; each character is its own act, so it is handled before the next.
            if (c == '\n') {
                key(KeyEvent.VK_ENTER, 0);
            } else if (c == '\t') {
                key(KeyEvent.VK_TAB, 0);
            } else {
                act(() -> pane().dispatchEvent(new KeyEvent(pane(), KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c)));
            }
        }
    }

    static void key(int code, int modifiers) throws Exception {
        act(() -> press(code, modifiers));
    }

    /** Presses without waiting, for a key that opens a modal dialog. */
    static void keyLater(int code, int modifiers) {
        SwingUtilities.invokeLater(() -> press(code, modifiers));
    }

    private static void press(int code, int modifiers) {
        // Dispatched straight to the pane, so the pane needs no keyboard focus.
        pane().dispatchEvent(new KeyEvent(pane(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED));
    }

    static void complete() throws Exception {
        key(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK);
    }

    /** The text a page shows, without its markup. */
    static String shown(JEditorPane page) throws Exception {
        // For HTML the document text holds only the rendered characters, so tests can search words
        // without tags.
        return onEdt(() -> page.getDocument().getText(0, page.getDocument().getLength()));
    }

    /**
     * Depth-first: a child is tested, then searched inside, before its next sibling; returns the
     * first match or null.
     */
    static <T extends Component> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T t = find((Container) child, type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    static <T extends Component> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                // A matching container is searched inside too, so the list keeps the depth-first
                // order that tests index into.
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }

    static JButton button(Container c, String text) {
        for (JButton b : all(c, JButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        return null;
    }

    /** Waits for a shown window that passes the test. */
    static Window waitWindow(Predicate<Window> test) throws Exception {
        // Up to 200 tries 50 ms apart, about 10 seconds; the window list is read on the event
        // thread.
        for (int i = 0; i < 200; i++) {
            Window w = onEdt(() -> {
                for (Window win : Window.getWindows()) {
                    if (win.isShowing() && test.test(win)) {
                        return win;
                    }
                }
                return null;
            });
            if (w != null) {
                return w;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no such window");
    }

    /** Waits for a dialog with this component in it. */
    static <T extends Component> T waitDialog(Class<T> type) throws Exception {
        // The main frame is left out, so only a separate window holding the component counts.
        return find(waitWindow(w -> w != frame && find(w, type) != null), type);
    }

    /** Answers the next message or question, lets the command go on and returns its message. */
    static Object answer(int option) throws Exception {
        JOptionPane op = waitDialog(JOptionPane.class);
        Object message = op.getMessage();
        // Setting the value closes the option pane's dialog; the empty act after it lets the
        // command go on past its modal call before the message is returned.
        act(() -> op.setValue(option));
        act(() -> { });
        return message;
    }
}
