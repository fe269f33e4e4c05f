/*
 * A hidden, fixed-size 400 by 200 popup holding a single-selection list of completion strings.
 * Callers fill it with setContent, place it beside a point with setPosition, and then show or hide
 * it; the chosen corner is kept in direction.
 */
package gallano;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class ContentPanel extends JPanel {
    
    private final int P_WIDTH = 400;
    private final int P_HEIGHT = 200;
    public JScrollPane spScr;
    public JList<String> content;
    public static final int UP_LEFT = 1;
    public static final int UP_RIGHT = 2;
    public static final int DOWN_LEFT = 3;
    public static final int DOWN_RIGHT = 4;
    public int direction;

    public ContentPanel() {
        setLayout(new BorderLayout());
        setBackground(new Color(0xffDCDCDC, true));
        setVisible(false);
        content = new JList<>();
        content.setFont(new Font("Monospaced", Font.PLAIN, 12));
        content.setBackground(new Color(0xffDCDCDC, true));
        content.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        spScr = new JScrollPane(content);
        // These bounds have no effect under BorderLayout, where the scroll pane fills the whole
        // panel.
        spScr.setBounds(0, 0, P_WIDTH, P_HEIGHT);
        add(spScr, BorderLayout.CENTER);
    }

    public void setContent(String[] con) {
        if (con != null) {
            this.content.setListData(con);
            // Selecting index 0 lets a caller take the first item before the user moves the
            // selection.
            this.content.setSelectedIndex(0);
        } else {
            // For null, one localized placeholder is shown and nothing is selected; an empty array
            // takes the first branch instead, where setSelectedIndex(0) selects nothing.
            this.content.setListData(new String[]{AppProp.getInstance().getLabel("emptyList")});
        }

    }

    public void setPosition(Point pos, int dir) {
        // For UP_LEFT with pos (500, 300) the bounds start at (110, 110), so the panel ends 10
        // pixels right of and below the point; the down cases start 30 pixels below pos. Any other
        // dir leaves the bounds unchanged but is still stored.
        switch (dir) {
            case UP_LEFT:
                this.setBounds(pos.x - P_WIDTH + 10, pos.y - P_HEIGHT + 10, P_WIDTH, P_HEIGHT);
                break;
            case UP_RIGHT:
                this.setBounds(pos.x + 10, pos.y - P_HEIGHT + 10, P_WIDTH, P_HEIGHT);
                break;
            case DOWN_LEFT:
                this.setBounds(pos.x - P_WIDTH + 10, pos.y + 30, P_WIDTH, P_HEIGHT);
                break;
            case DOWN_RIGHT:
                this.setBounds(pos.x + 10, pos.y + 30, P_WIDTH, P_HEIGHT);
                break;
        }
        this.direction = dir;
    }

    public void showContentPanel() {
        this.setVisible(true);
    }

    public void hideContentPanel() {
        this.setVisible(false);
    }

    public String getSelectedItem() {
        // Gives an empty string when nothing is selected, so callers need no null check.
        return (this.content.getSelectedValue() != null) ? this.content.getSelectedValue() : "";
    }

    public void enabled(boolean flag) {
        this.content.setEnabled(flag);
    }

    public boolean isEnable() {
        return this.content.isEnabled();
    }
}
