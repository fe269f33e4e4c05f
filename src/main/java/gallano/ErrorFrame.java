/*
 * Singleton window that collects error reports: append adds a message and its stack trace to a
 * read-only text area and shows the window. The close operation passed with each report decides
 * what closing does. With HIDE_ON_CLOSE the window listener clears the text so the next report
 * starts empty; with EXIT_ON_CLOSE closing ends the application. A link in the header opens the
 * forum thread in the default browser.
 */
package gallano;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ErrorFrame extends JFrame {

    /**
     * Built eagerly when the class loads, so the window exists before the first report.
     */
    private static final ErrorFrame INSTANCE = new ErrorFrame();
    private JLabel lBegin;
    private JLabel lLink;
    private JLabel lEnd;
    private JScrollPane spScr;
    private JTextArea taError;

    private ErrorFrame() {
        super("Exception");
        Toolkit t = Toolkit.getDefaultToolkit();
        Dimension d = t.getScreenSize();
        this.setLayout(null);
        // Centres the 900 by 400 window on screen; on a 1920 by 1080 screen it starts at (510,
        // 340).
        this.setBounds(d.width / 2 - 450, d.height / 2 - 200, 900, 400);
        this.setResizable(false);
        // Kept above other windows so a report is not hidden behind them.
        this.setAlwaysOnTop(true);
        this.addWindowListener(new ErrorFrameWindowListener());
        lBegin = new JLabel("Please post this error code in");
        lBegin.setBounds(20, 20, 150, 20);
        this.add(lBegin);
        lLink = new JLabel("<html><a href=\"http://forum.example/topic/lua-editor/\">"
                + "minecraftforum.net thread."
                + "</a></html>");         
        lLink.setBounds(165, 20, 150, 20);
        lLink.setCursor(new Cursor(Cursor.HAND_CURSOR));
        lLink.addMouseListener(new LinkMouseListener());
        this.add(lLink);
        lEnd = new JLabel("This help me improve this application.");
        lEnd.setBounds(300, 20, 200, 20);
        this.add(lEnd);
        taError = new JTextArea();
        taError.setEditable(false);
        taError.setFont(new Font("Monospaced", Font.PLAIN, 11));
        taError.selectAll();
        spScr = new JScrollPane(taError);
        spScr.setBounds(20, 40, 855, 315);
        this.add(spScr);
    }

    public static ErrorFrame getInstance() {
        return INSTANCE;
    }

    public void append(String s, StackTraceElement[] e, int closeOperation) {
        // Reports pile up: each call appends, and the text is cleared only when the window is
        // closed in hide mode.
        taError.append(s);
        taError.append("\n" + this.stackTraceToString(e) + "\n\n");
        // The latest caller's close operation wins, so an exit-on-close report followed by a
        // hide-on-close one only hides the window.
        this.setDefaultCloseOperation(closeOperation);
        this.setVisible(true);
    }

    private String stackTraceToString(StackTraceElement[] e) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < e.length; i++) {
            // Each frame goes on its own line in array order, innermost call first.
            sb.append(e[i].toString()).append("\n");
        }
        return sb.toString();
    }

    private class LinkMouseListener extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent e) {
            // When the desktop API is not supported, a click does nothing and shows no message.
            if (Desktop.isDesktopSupported()) {
                Desktop d = Desktop.getDesktop();
                if (d.isSupported(Desktop.Action.BROWSE)) {
                    try {
                        d.browse(new URI("http://forum.example/topic/lua-editor/"));
                    } catch (IOException | URISyntaxException ex) {
                        JOptionPane.showMessageDialog(null,
                                "Unable to open link.",
                                "Error",
                                JOptionPane.WARNING_MESSAGE);
                    }
                } else {
                    JOptionPane.showMessageDialog(null,
                                "Unable to remote call of default browser.",
                                "Error",
                                JOptionPane.WARNING_MESSAGE);
                }
            }
        }
    }

    private class ErrorFrameWindowListener extends WindowAdapter {

        @Override
        public void windowClosing(WindowEvent we) {
            // Listeners run before JFrame applies its default close operation, so the text is
            // cleared before the window hides; in exit mode the application ends anyway.
            if (ErrorFrame.this.getDefaultCloseOperation() == JFrame.HIDE_ON_CLOSE) {
                ErrorFrame.this.taError.setText("");
            }
        }
    }
}
