/*
 * Builds a modal, undecorated About dialog centred on the main window, showing the app name, a
 * localized author label, a clickable forum link and a read-only changelog loaded from a resource.
 * Every component is placed with absolute bounds inside the fixed 550 by 400 size. The localized
 * labels come from AppProp, so its language file must be read before this dialog is built.
 * Clicking the link asks the desktop to open the default browser, and a failure is reported in the
 * shared error window.
 */
package gallano;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class AboutFrame extends JDialog implements GlobalConstants {

    private JScrollPane spScr;
    private JTextArea taChangelog;
    private JLabel lAppName;
    private JLabel lAuthor;
    private JLabel lForum;
    private JLabel lChangelog;
    private JButton bClose;
    /**
     * The label's HTML anchor and the click handler both use this one value, so the text shown and
     * the address opened stay the same.
     */
    private final String WEBLINK = "http://forum.example/topic/"
            + "lua-editor/";

    public AboutFrame(final MainFrame owner) {
        // The true argument makes the dialog modal, so input to the owner is blocked until it is
        // disposed; the null title is never shown because the dialog is undecorated.
        super(owner, null, true);
        // With no layout manager, each component added below needs its own setBounds or it is not
        // displayed.
        setLayout(null);
        setSize(550, 400);
        setUndecorated(true);
        setResizable(false);
        // Called after setSize so the centring uses the final 550 by 400 size.
        setLocationRelativeTo(owner);

        bClose = new JButton(createImageIcon("Close16"));
        // The 16 by 16 button starts at x 525, so its right edge is at 541, just inside the 550
        // width.
        bClose.setBounds(525, 10, 16, 16);
        bClose.setMargin(new Insets(0, 0, 0, 0));
        bClose.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The dialog has no title bar, so this button is its only built-in way to close.
                dispose();
            }
        });
        add(bClose);
        lAppName = new JLabel("LUA Editor for ComputerCraft Alpha 0.9.7");
        lAppName.setFont(new Font("SansSerif", Font.BOLD, 18));
        lAppName.setHorizontalAlignment(SwingConstants.CENTER);
        lAppName.setBounds(0, 20, 550, 30);
        add(lAppName);
        lAuthor = new JLabel(AppProp.getInstance().getLabel("author") + " devuser");
        lAuthor.setHorizontalAlignment(SwingConstants.CENTER);
        lAuthor.setBounds(0, 50, 550, 20);
        add(lAuthor);
        // The HTML anchor only styles the text, since JLabel does not follow links; the
        // LinkMouseListener does the opening.
        lForum = new JLabel("<html><a href=\"" + WEBLINK + "\">minecraftforum.net thread</a></html>");
        lForum.setCursor(new Cursor(Cursor.HAND_CURSOR));
        lForum.setBounds(0, 70, 550, 20);
        lForum.setHorizontalAlignment(SwingConstants.CENTER);
        lForum.addMouseListener(new LinkMouseListener());
        add(lForum);
        lChangelog = new JLabel(AppProp.getInstance().getLabel("changes"));
        lChangelog.setBounds(20, 100, 100, 20);
        add(lChangelog);
        taChangelog = new JTextArea();
        taChangelog.setEditable(false);
        taChangelog.setFont(new Font("Monospaced", Font.PLAIN, 11));
        taChangelog.setText(Files.getInstance().readFileFromResource(CHANGELOG_PATH));
        // Moving the caret to 0 after setText makes the scroll pane show the start of the
        // changelog.
        taChangelog.setCaretPosition(0);
        spScr = new JScrollPane(taChangelog);
        spScr.setBounds(20, 120, 510, 260);
        add(spScr);
    }

    private ImageIcon createImageIcon(String filename) {
        // The resource path is ICONS_PATH plus the name plus ".gif", e.g. "Close16" gives
        // ICONS_PATH + "Close16.gif"; getResource returns null when no such resource exists.
        URL imgURL = AboutFrame.class.getResource(ICONS_PATH + filename + ".gif");
        return new ImageIcon(imgURL);
    }

    private class LinkMouseListener extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent e) {
            // When the desktop API is not supported at all, a click does nothing and shows no
            // message.
            if (Desktop.isDesktopSupported()) {
                Desktop d = Desktop.getDesktop();
                if (d.isSupported(Desktop.Action.BROWSE)) {
                    try {
                        d.browse(new URI(WEBLINK));
                    } catch (IOException | URISyntaxException ex) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("Unable to browse.\n").append(ex.fillInStackTrace());
                        // The error window only hides when it is closed, so a failed link does not
                        // end the application.
                        ErrorFrame.getInstance().append(sb.toString(), ex.getStackTrace(), JFrame.HIDE_ON_CLOSE);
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
}
