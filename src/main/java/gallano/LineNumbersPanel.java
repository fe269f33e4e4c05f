package gallano;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

/**
 * Row header of the current tab's scroll pane. Paints the number of every line of the text pane
 * given to setComponent, counted from 1, level with the line.
 */
public class LineNumbersPanel extends JPanel implements GlobalConstants {

    private static final int MARGIN = 5;
    private JTextComponent component;

    public LineNumbersPanel() {
        AppProp prop = AppProp.getInstance();
        setBackground(Color.decode(prop.getProperty(H_C1_BACKGROUND_COLOR)));
        setForeground(Color.decode(prop.getProperty(H_C1_FOREGROUND_COLOR)));
    }

    public void setComponent(JTextComponent component) {
        this.component = component;
        updateFont();
    }

    /**
     * Follows the text pane's font, so the numbers keep the height of its lines.
     */
    public void updateFont() {
        setFont(component.getFont());
        documentChanged();
    }

    /**
     * The width follows the number of digits of the last line and the height the text pane.
     */
    public void documentChanged() {
        revalidate();
        repaint();
    }

    @Override
    public Dimension getPreferredSize() {
        int lines = component.getDocument().getDefaultRootElement().getElementCount();
        int width = getFontMetrics(getFont()).stringWidth(String.valueOf(lines)) + 2 * MARGIN;
        return new Dimension(width, component.getPreferredSize().height);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Rectangle clip = g.getClipBounds();
        FontMetrics fm = g.getFontMetrics(getFont());
        Element root = component.getDocument().getDefaultRootElement();
        g.setColor(getForeground());
        int first = root.getElementIndex(component.viewToModel2D(new Point(0, clip.y)));
        for (int i = first; i < root.getElementCount(); i++) {
            try {
                Rectangle2D r = component.modelToView2D(root.getElement(i).getStartOffset());
                if (r == null || r.getY() > clip.y + clip.height) {
                    break;
                }
                String number = String.valueOf(i + 1);
                g.drawString(number, getWidth() - MARGIN - fm.stringWidth(number), (int) r.getY() + fm.getAscent());
            } catch (BadLocationException ex) {
                break;
            }
        }
    }
}
