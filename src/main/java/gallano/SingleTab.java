/*
 * Holds the state of one editor tab: a styled JTextPane inside a JScrollPane inside a
 * JLayeredPane, plus the file name and paths, an edited flag, an UndoManager and a highlighter.
 * The constructor sets only the defaults. getMyTextPanel builds the components, taking fonts and
 * colours from AppProp. It must run before setHighlighter, which uses taMainTextArea.
 */
package gallano;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.undo.UndoManager;

public class SingleTab implements GlobalConstants {
    
    //------------------------------------------------------------------------------
    //COSTANTS AND FIELDS
    //------------------------------------------------------------------------------
    
    //properties data
    private final AppProp prop = AppProp.getInstance();
    
    //tab text area
    public JLayeredPane lp;
    public JTextPane taMainTextArea;
    public JScrollPane spScroll;
    
    //variables
    public boolean edited;
    /**
     * A tab with no file is named "new file", and both path fields stay empty strings.
     */
    public String currentFileName;
    public String currentFilePath;
    public String currentdirectoryPath;
    
    /**
     * A JLayeredPane has no layout manager, so this size becomes the fixed bounds of the scroll
     * pane.
     */
    public Dimension dim;
    /**
     * Each tab has its own undo history.
     */
    public UndoManager uManager;
    public Highlighter hilit;
    /**
     * Stays null until setHighlighter runs.
     */
    public Highlighter.HighlightPainter painter;
    
    //------------------------------------------------------------------------------
    //SINGLETAB CONSTRUCTOR
    //------------------------------------------------------------------------------
    
    public SingleTab(Dimension d) {
        dim = d; 
        uManager = new UndoManager();
        currentFileName = "new file"; 
        currentFilePath = "";
        currentdirectoryPath = "";
        edited = false;
    }
    
    //------------------------------------------------------------------------------
    //METHODS
    //------------------------------------------------------------------------------
    
    public JLayeredPane getMyTextPanel() {
        
        lp = new JLayeredPane();
        // Being opaque, the layered pane paints its own background around the scroll pane.
        lp.setOpaque(true);
        
        taMainTextArea = new JTextPane();
        // The pane's own bindings of these keys would hide the Replace and Open accelerators.
        taMainTextArea.getInputMap().put(KeyStroke.getKeyStroke("ctrl H"), "none");
        taMainTextArea.getInputMap().put(KeyStroke.getKeyStroke("ctrl shift O"), "none");
        // getFontStyle turns the style property into a Font style. Integer.parseInt throws
        // NumberFormatException if the size is not a whole number.
        taMainTextArea.setFont(new Font(prop.getProperty(FONT_TYPE),
                prop.getFontStyle(prop.getProperty(FONT_STYLE)),
                Integer.parseInt(prop.getProperty(FONT_SIZE))));
        // Color.decode accepts forms such as "#1E1E1E" or "0x1E1E1E" and throws
        // NumberFormatException for anything else.
        taMainTextArea.setBackground(Color.decode(prop.getProperty(BACKGROUND_COLOR)));
        taMainTextArea.setForeground(Color.decode(prop.getProperty(FAC_C1_FOREGROUND_COLOR)));
        taMainTextArea.setCaretColor(Color.decode(prop.getProperty(H_C2_FOREGROUND_COLOR)));
        spScroll = new JScrollPane(taMainTextArea);
        // These bounds do not change later, so the scroll pane stays at this size even when the
        // window is resized.
        spScroll.setBounds(0, 0, dim.width, dim.height);
        spScroll.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(10, 10, 10, 10),
                BorderFactory.createEtchedBorder(EtchedBorder.LOWERED))
        );
        
        lp.add(spScroll);
        
        return lp;
    }
    
    /**
     * Sets a new DefaultHighlighter on the text pane, which drops any highlights already shown.
     * The painter gets its colour from H_C3_BACKGROUND_COLOR.
     */
    public void setHighlighter() {
        hilit = new DefaultHighlighter();
        painter = new DefaultHighlighter.DefaultHighlightPainter(Color.decode(prop.getProperty(H_C3_BACKGROUND_COLOR)));
        taMainTextArea.setHighlighter(hilit);
    }

    //------------------------------------------------------------------------------
    //GETTERS AND SETTERS
    //------------------------------------------------------------------------------
    
    public JLayeredPane getLp() {
        return lp;
    }

    public AppProp getProp() {
        return prop;
    }
    
    public JScrollPane getSpScroll() {
        return spScroll;
    }

    public JTextPane getTaMainTextArea() {
        return taMainTextArea;
    }

    public boolean isEdited() {
        return edited;
    }

    /**
     * Only stores the flag. The tab icon and save buttons change only through MainFrame's update
     * methods.
     */
    public void setEdited(boolean edited) {
        this.edited = edited;
    }
}
