/*
 * Builds the editor's main window: a menu bar, an optional toolbar, a tabbed pane of editor tabs
 * and an optional status bar, with labels and visibility read from the AppProp singleton. The
 * constructor calls the builder methods in order, and each builder stores its components in public
 * fields as well as returning them. Later calls update that window state: updateTabState sets a
 * tab's icon and title, updateButtonsState enables the save controls, and updateValues stores the
 * caret and size figures that the status bar reads when it repaints. The toolbar and status bar
 * exist only if their properties were "true" at construction, so code that touches them checks
 * first.
 */
package gallano;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;

/**
 * Implementing GlobalConstants lets the code use its constants, such as SHOW_TOOLBAR and
 * ICONS_PATH, without a prefix.
 */
public class MainFrame extends JFrame implements GlobalConstants {

    //------------------------------------------------------------------------------
    //COSTANTS AND FIELDS
    //------------------------------------------------------------------------------
    
    public final String APP_NAME = "LUA Editor for ComputerCraft";
    
    //properties data
    private final AppProp prop = AppProp.getInstance();
    
    //main panels
    public JPanel pText;
    /**
     * Stays null when the status bar is turned off, which is why updateValues checks it before
     * repainting.
     */
    public JPanel pStatus;
    
    //text tabs
    public JTabbedPane tpTabs;
    
    //toolbar
    public JToolBar toolBar;
    /**
     * These buttons, like toolBar, stay null unless SHOW_TOOLBAR was "true" when the frame was
     * built.
     */
    public JButton bNewFile;
    public JButton bOpenFile;
    public JButton bSaveFile;
    public JButton bSaveAll;
    public JButton bSaveAs;
    public JButton bOptions;
    public JButton bHelp;
    public JButton bCopy;
    public JButton bCut;
    public JButton bPaste;
    public JButton bFind;
    public JButton bReplace;
    public JButton bUndo;
    public JButton bRedo;
    
    //popup menu
    public JPopupMenu pmTabPopupMenu;
    /**
     * Starts disabled when getTabPopupMenu creates it.
     */
    public JMenuItem pmiExitCurrent;
    
    //menu
    public JMenuBar menuBar;
    public JMenu mFile;
    public JMenu mEdit;
    public JMenu mView;
    public JMenu mHelp;
    public JMenuItem miNewFile;
    public JMenuItem miOpenFile;
    public JMenuItem miSaveFile;
    public JMenuItem miSaveAll;
    public JMenuItem miSaveAs;
    public JMenuItem miExit;
    public JMenuItem miOptions;
    public JMenuItem miHelp;
    public JMenuItem miAbout;
    public JMenuItem miCopy;
    public JMenuItem miCut;
    public JMenuItem miPaste;
    public JMenuItem miSelect;
    public JMenuItem miFind;
    public JMenuItem miReplace;
    public JMenuItem miUndo;
    public JMenuItem miRedo;
    /**
     * A JCheckBoxMenuItem starts unselected, so this box is off until it is set elsewhere.
     */
    public JCheckBoxMenuItem miShowLineNumb;
    
    //status bar variables
    public int lineCount, lenght, currentLine, currentColumn;
    
    //------------------------------------------------------------------------------
    //MAINFRAME CONSTRUCTOR
    //------------------------------------------------------------------------------
    
    public MainFrame() {
        // An instance field such as APP_NAME cannot be read before super() returns, so the title
        // is written out as a literal.
        super("LUA Editor for ComputerCraft");
        // With DO_NOTHING_ON_CLOSE the close button leaves the window open unless a WindowListener
        // acts on windowClosing.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        
        Toolkit t = Toolkit.getDefaultToolkit();
        Dimension d = t.getScreenSize();
        // Centres a 1000x700 window. On a 1920x1080 screen it sits at x=960-500=460 and
        // y=540-350=190. A screen narrower than 1000 gives a negative x.
        setBounds(d.width/2-500, d.height/2-350, 1000, 700);
        
        this.setLayout(new BorderLayout());
        
        this.setResizable(true);
        
        //menu bar
        this.setJMenuBar(getMyMenuBar());
        
        //toolbar
        if (Boolean.parseBoolean(prop.getProperty(SHOW_TOOLBAR))) {
            // Boolean.parseBoolean returns true only for "true" in any case. A null or any other
            // value gives false, so the toolbar is left out.
            add(getMyToolBar(), BorderLayout.PAGE_START);
        }
        
        //text tabs
        tpTabs = new JTabbedPane();
        // The popup opens on a right-click anywhere on the tab pane, not only on a tab title.
        tpTabs.setComponentPopupMenu(getTabPopupMenu());
        add(tpTabs, BorderLayout.CENTER);
        
        //status bar
        if (Boolean.parseBoolean(prop.getProperty(SHOW_STATUSBAR))) {
            // Same test as the toolbar. Without a status bar, pStatus stays null.
            add(getMyStatusBar(), BorderLayout.PAGE_END);
        }
        // Shown once all its parts are added, so they are laid out from the start.
        this.setVisible(true);
    }
    
    //------------------------------------------------------------------------------
    //METHODS
    //------------------------------------------------------------------------------
    
    private JMenuBar getMyMenuBar() {
        // Each call makes new components and overwrites the menu fields, so it should run only
        // once per frame.
        menuBar = new JMenuBar();
        
        //File menu
        mFile = new JMenu(prop.getLabel("menu.mFile"));
        miNewFile = new JMenuItem(prop.getLabel("menu.miNewFile"), createImageIcon("New16"));
        miNewFile.setMnemonic(KeyEvent.VK_N);
        // CTRL_MASK is the older form of the Ctrl modifier. Newer JDKs mark it deprecated in
        // favour of CTRL_DOWN_MASK.
        miNewFile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
        mFile.add(miNewFile);
        mFile.addSeparator();
        miOpenFile = new JMenuItem(prop.getLabel("menu.miOpenFile"), createImageIcon("Open16"));
        miOpenFile.setMnemonic(KeyEvent.VK_O);
        // Open uses Ctrl+Shift+O rather than Ctrl+O. SingleTab removes that key from each text
        // pane so that the menu receives it.
        miOpenFile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK+InputEvent.SHIFT_MASK));
        mFile.add(miOpenFile);
        miSaveFile = new JMenuItem(prop.getLabel("menu.miSaveFile"), createImageIcon("Save16"));
        miSaveFile.setMnemonic(KeyEvent.VK_S);
        miSaveFile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
        // Save starts disabled and is turned on through updateButtonsState.
        miSaveFile.setEnabled(false);
        mFile.add(miSaveFile);
        miSaveAs = new JMenuItem(prop.getLabel("menu.miSaveAs"), createImageIcon("SaveAs16"));
        // Mnemonics only apply inside their own menu, so V here does not clash with Paste's V in
        // the Edit menu.
        miSaveAs.setMnemonic(KeyEvent.VK_V);
        mFile.add(miSaveAs);
        miSaveAll = new JMenuItem(prop.getLabel("menu.miSaveAll"), createImageIcon("SaveAll16"));
        // Ctrl+Shift+S goes to Save All. Save As has no accelerator.
        miSaveAll.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK+InputEvent.SHIFT_MASK));
        miSaveAll.setEnabled(false);
        mFile.add(miSaveAll);
        mFile.addSeparator();
        // The JMenuItem(String, int) constructor sets X as the mnemonic, and this item has no
        // icon.
        miExit = new JMenuItem(prop.getLabel("menu.miExit"), KeyEvent.VK_X);
        mFile.add(miExit);
        
        //Edit menu
        mEdit = new JMenu(prop.getLabel("menu.mEdit"));
        miUndo = new JMenuItem(prop.getLabel("menu.miUndo"), createImageIcon("Undo16"));
        miUndo.setMnemonic(KeyEvent.VK_Z);
        miUndo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK));
        mEdit.add(miUndo);
        miRedo = new JMenuItem(prop.getLabel("menu.miRedo"), createImageIcon("Redo16"));
        miRedo.setMnemonic(KeyEvent.VK_Y);
        miRedo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK));
        mEdit.add(miRedo);
        mEdit.addSeparator();
        miCut = new JMenuItem(prop.getLabel("menu.miCut"), createImageIcon("Cut16"));
        miCut.setMnemonic(KeyEvent.VK_X);
        miCut.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
        mEdit.add(miCut);
        miCopy = new JMenuItem(prop.getLabel("menu.miCopy"), createImageIcon("Copy16"));
        miCopy.setMnemonic(KeyEvent.VK_C);
        miCopy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
        mEdit.add(miCopy);
        miPaste = new JMenuItem(prop.getLabel("menu.miPaste"), createImageIcon("Paste16"));
        miPaste.setMnemonic(KeyEvent.VK_V);
        miPaste.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));
        mEdit.add(miPaste);
        miSelect = new JMenuItem(prop.getLabel("menu.miSelect"));
        miSelect.setMnemonic(KeyEvent.VK_A);
        miSelect.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));
        mEdit.add(miSelect);
        mEdit.addSeparator();
        miFind = new JMenuItem(prop.getLabel("menu.miFind"), createImageIcon("Find16"));
        miFind.setMnemonic(KeyEvent.VK_F);
        miFind.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK));
        mEdit.add(miFind);
        miReplace = new JMenuItem(prop.getLabel("menu.miReplace"), createImageIcon("Replace16"));
        // SingleTab clears the text pane's own Ctrl+H binding so that this shortcut reaches
        // Replace.
        miReplace.setMnemonic(KeyEvent.VK_H);
        miReplace.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.CTRL_MASK));
        mEdit.add(miReplace);
        
        //View menu
        mView = new JMenu(prop.getLabel("menu.mView"));
        miShowLineNumb = new JCheckBoxMenuItem(prop.getLabel("menu.miShowLineNumb"));
        mView.add(miShowLineNumb);
        mView.addSeparator();
        miOptions = new JMenuItem(prop.getLabel("menu.miOptions"), createImageIcon("Preferences16"));
        miOptions.setMnemonic(KeyEvent.VK_P);
        mView.add(miOptions);
        
        //Help menu
        mHelp = new JMenu(prop.getLabel("menu.mHelp"));
        miHelp = new JMenuItem(prop.getLabel("menu.miHelp"), createImageIcon("Help16"));
        mHelp.add(miHelp);
        mHelp.addSeparator();
        miAbout = new JMenuItem(prop.getLabel("menu.miAbout"), createImageIcon("About16"));
        mHelp.add(miAbout);
        
        // Menus appear left to right in the order they are added.
        menuBar.add(mFile);
        menuBar.add(mEdit);
        menuBar.add(mView);
        menuBar.add(mHelp);
        
        return menuBar;
    }

    /**
     * Like getMyMenuBar, it rebuilds every button and overwrites the fields each time it is
     * called.
     */
    public final JToolBar getMyToolBar() {
        
        toolBar = new JToolBar();
        // A toolbar that is not floatable cannot be dragged out of its BorderLayout.PAGE_START
        // slot.
        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        
        bNewFile = new JButton(createImageIcon("New24"));
        bNewFile.setToolTipText(prop.getLabel("toolbar.bNewFile"));
        toolBar.add(bNewFile);
        bOpenFile = new JButton(createImageIcon("Open24"));
        bOpenFile.setToolTipText(prop.getLabel("toolbar.bOpenFile"));
        toolBar.add(bOpenFile);
        bSaveFile = new JButton(createImageIcon("Save24"));
        bSaveFile.setToolTipText(prop.getLabel("toolbar.bSaveFile"));
        // The save buttons start disabled, matching the menu items, until updateButtonsState
        // enables them.
        bSaveFile.setEnabled(false);
        toolBar.add(bSaveFile);
        bSaveAs = new JButton(createImageIcon("SaveAs24"));
        bSaveAs.setToolTipText(prop.getLabel("toolbar.bSaveAs"));
        toolBar.add(bSaveAs);
        bSaveAll = new JButton(createImageIcon("SaveAll24"));
        bSaveAll.setToolTipText(prop.getLabel("toolbar.bSaveAll"));
        bSaveAll.setEnabled(false);
        toolBar.add(bSaveAll);
        toolBar.addSeparator();
        
        bUndo = new JButton(createImageIcon("Undo24"));
        bUndo.setToolTipText(prop.getLabel("toolbar.bUndo"));
        // Undo and Redo start disabled, while their menu items start enabled.
        bUndo.setEnabled(false);
        toolBar.add(bUndo);
        bRedo = new JButton(createImageIcon("Redo24"));
        bRedo.setToolTipText(prop.getLabel("toolbar.bRedo"));
        bRedo.setEnabled(false);
        toolBar.add(bRedo);
        toolBar.addSeparator();
        
        bCut = new JButton(createImageIcon("Cut24"));
        bCut.setToolTipText(prop.getLabel("toolbar.bCut"));
        toolBar.add(bCut);
        bCopy = new JButton(createImageIcon("Copy24"));
        bCopy.setToolTipText(prop.getLabel("toolbar.bCopy"));
        toolBar.add(bCopy);
        bPaste = new JButton(createImageIcon("Paste24"));
        bPaste.setToolTipText(prop.getLabel("toolbar.bPaste"));
        toolBar.add(bPaste);
        toolBar.addSeparator();
        
        bFind = new JButton(createImageIcon("Find24"));
        bFind.setToolTipText(prop.getLabel("toolbar.bFind"));
        toolBar.add(bFind);
        bReplace = new JButton(createImageIcon("Replace24"));
        bReplace.setToolTipText(prop.getLabel("toolbar.bReplace"));
        toolBar.add(bReplace);
        toolBar.addSeparator();
        
        bOptions = new JButton(createImageIcon("Preferences24"));
        bOptions.setToolTipText(prop.getLabel("toolbar.bOptions"));
        toolBar.add(bOptions);
        toolBar.addSeparator();
        
        bHelp = new JButton(createImageIcon("Help24"));
        bHelp.setToolTipText(prop.getLabel("toolbar.bHelp"));
        toolBar.add(bHelp);
        
        return toolBar;
    }
    
    public final JPanel getMyStatusBar() {
        // Its painting reads the frame's lenght, lineCount, currentLine and currentColumn fields.
        pStatus = new CustomStatusBar();
        pStatus.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        pStatus.setVisible(true);
        return pStatus;
    }
    
    public final JPopupMenu getTabPopupMenu() {
        pmTabPopupMenu = new JPopupMenu();
        pmiExitCurrent = new JMenuItem(prop.getLabel("popup.pmiExitCurrent"));
        pmiExitCurrent.setEnabled(false);
        pmTabPopupMenu.add(pmiExitCurrent);
        return pmTabPopupMenu;
    }
    
    /**
     * Shows the Edit16f icon when saved is true and Edit16t when it is false. A null name keeps
     * the current title. JTabbedPane throws IndexOutOfBoundsException for an index outside
     * 0..tabCount-1.
     */
    public void updateTabState(int index, String name, boolean saved) {
        if (saved) {
            tpTabs.setIconAt(index, createImageIcon("Edit16f"));
        } else {
            tpTabs.setIconAt(index, createImageIcon("Edit16t"));
        }
        if (name != null) {
            tpTabs.setTitleAt(index, name);
        }
    }
    
    /**
     * Passes one flag to all four save controls.
     */
    public void updateButtonsState(boolean state) {
        updateButtonsState(state, state, state, state);
    }
    
    /**
     * The menu items always exist. The buttons exist only when the toolbar was built, so the
     * property is read again here. It must still be "true" whenever the buttons are null.
     */
    public void updateButtonsState(boolean menuSaveFile, boolean toolbarSaveFile, boolean menuSaveAll, boolean toolbarSaveAll) {
        miSaveFile.setEnabled(menuSaveFile);
        miSaveAll.setEnabled(menuSaveAll);
        if (Boolean.parseBoolean(prop.getProperty(SHOW_TOOLBAR))) {
            bSaveFile.setEnabled(toolbarSaveFile);
            bSaveAll.setEnabled(toolbarSaveAll);   
        }
    }
    
    /**
     * Loads /gallano/files/icons/<filename>.gif from the classpath, e.g. "Save16" gives
     * /gallano/files/icons/Save16.gif. A missing file makes getResource return null, which
     * ImageIcon(URL) does not accept.
     */
    public ImageIcon createImageIcon(String filename) {
        // ICONS_PATH is prefixed and ".gif" is appended to the name.
        URL imgURL = MainFrame.class.getResource(ICONS_PATH + filename + ".gif");
        return new ImageIcon(imgURL);
    }
    
    void addTab(String name, JLayeredPane lp) {
        // A new tab starts with the Edit16f icon, which updateTabState also uses for a saved tab.
        tpTabs.addTab(name, createImageIcon("Edit16f"), lp);
    }
    
    /**
     * The parameters map in order to lenght, lineCount, currentLine and currentColumn. For
     * example, updateValues(120, 8, 3, 5) makes the bar show 120 and 8 on the left and 3 and 5 on
     * the right.
     */
    public void updateValues(int l, int lC, int cL, int cC) {
        lenght = l;
        lineCount = lC;
        currentLine = cL;
        currentColumn = cC;
        //the status bar is only created when enabled in the properties
        if (pStatus != null) {
            pStatus.repaint();
        }
    }
    
    //------------------------------------------------------------------------------
    //PRIVATE INNER CLASSES
    //------------------------------------------------------------------------------
    
    private class CustomStatusBar extends JPanel {
        
        public CustomStatusBar() {
            // In BorderLayout.PAGE_END only the height of 20 is kept, and the width follows the
            // frame.
            setPreferredSize(new Dimension(984, 20));
        }

        @Override
        public void paintComponent(Graphics g) {
            // Painting the background first clears the previous text before the new values are
            // drawn.
            super.paintComponent(g);
            Graphics2D g2d = (Graphics2D) g;
            g2d.setColor(Color.black);
            // Both strings are placed from the right edge. At a width of 984, this one starts at
            // x=584 and the next at x=784, with a baseline of 15 inside the 20-pixel bar. Below a
            // width of 400, this text starts off the left edge.
            g2d.drawString(prop.getLabel("statusbar.lenght") + lenght + prop.getLabel("statusbar.lines")+ lineCount, getWidth()-400, 15);
            g2d.drawString(prop.getLabel("statusbar.line") + currentLine + prop.getLabel("statusbar.column") + currentColumn, getWidth()-200, 15);
        }
    }
}
