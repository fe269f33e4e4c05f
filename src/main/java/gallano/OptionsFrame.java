/*
 * Modal settings dialog that edits a private copy of the application properties and writes them
 * back only when the user confirms. The constructor copies AppProp's property map into App_Prop,
 * then builds four tabs whose controls are preset from that copy. The shared combo-box and
 * check-box listeners write each change into App_Prop as a string and refresh the
 * fonts-and-colours preview. OK runs applySettings, which fires one PropertyChangeSupport event
 * per key and stores the value in AppProp; Reset loads the defaults first, and Cancel only
 * disposes the dialog. Each colour is kept twice: as a label from COLORS and as the decimal text
 * of Color.getRGB().
 */
package gallano;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.EtchedBorder;

/**
 * OptionsFrame provides dialog window
 * used to change application
 * global settings
 * 
 */
public class OptionsFrame extends JDialog implements GlobalConstants {
    //Application properties source.
    private final AppProp prop = AppProp.getInstance();
    //Preview TextPane text for diting FAC
    private final String PREVIEW_TEXT = "    function printLine()\n" +
                                        "        print(\"This function prints line.\")\n" +
                                        "    end";
    //Labels for the available languages.
    public final String[] LANGUAGES = new String[]{"EN"};
    //Labels for the fonts and colors categories.
    public final String[] FAC_CATEGORIES = new String[]{prop.getLabel("options.cat.default")};
    //Labels for the highlight categories.
    public final String[] H_CATEGORIES = new String[]{prop.getLabel("options.cat.lnumb"),
                                                      prop.getLabel("options.cat.carcol"),
                                                      prop.getLabel("options.cat.hsearch")};
    //Font styles labels.
    public final String[] FONT_STYLES = new String[]{"Plain", "Bold", "Italic", "Bold Italic"};
    //Font sizes.
    public final Integer[] FONT_SIZES = new Integer[]{3,5,8,10,12,14,18,24,36,48};
    //Colors labels.
    public final String[] COLORS = new String[]{"Black",
                                          "Blue",
                                          "Cyan",
                                          "Dark Gray",
                                          "Gray",
                                          "Green",
                                          "Light Gray",
                                          "Magenta",
                                          "Orange",
                                          "Pink",
                                          "Red",
                                          "White",
                                          "Yellow",
                                          "Custom..."};
    /**Parent main class window.*/
    private MainFrame main;
    /**Main GUI elements.*/
    private JPanel pButtons;
    private JPanel pTabs;
    private JPanel pGeneral;
    private JPanel pEditor;
    private JPanel pFontsAndColors;
    private JPanel pHighlights;
    private JPanel pPreviewFAC;
    private JPanel pCategoryList;
    private JPanel pFontSettings;
    /**ActionListeners and ItemListeners.*/
    private ButtonsActionListener bList;
    /**
     * Like bList, these are single shared instances attached to many controls; each handler tells
     * its controls apart by comparing the event source with the component fields, so those fields
     * must be assigned before any event can arrive.
     */
    private ComboBoxesItemListener cbList;
    private CheckBoxesItemListener chbList;
    /**Language of application changed.*/
    private boolean languageChanged = false;
    //TabbedCategories.
    private JTabbedPane tpCategories;
    /**
     * Text field containing default
     * path for saving files.
     */
    private JTextField tfDefPath;
    //Labels.
    private JLabel lAppLang;
    private JLabel lDescLang;
    private JLabel lDefPath;
    //Dialog buttons.
    private JButton bOk;
    private JButton bCancel;
    private JButton bBrowse;
    private JButton bReset;
    //Combo boxes.
    private JComboBox<String> cbAppLang;
    private JComboBox<String> cbDescLang;
    //Check boxes
    private JCheckBox chbToolBar;
    private JCheckBox chbStatusBar;
    //FACLabels
    private JLabel lCategory;
    private JLabel lFont;
    private JLabel lFontStyle;
    private JLabel lFontSize;
    private JLabel lForeground;
    private JLabel lBackground;
    private JLabel lPreview;
    //FACComboBoxes
    private JComboBox<String> cbCategoryList;
    private JComboBox<String> cbFont;
    private JComboBox<String> cbFontStyle;
    private JComboBox<String> cbForeground;
    private JComboBox<String> cbBackground;
    private JComboBox<Integer> cbFontSize;
    //FACPreviewTextPane
    private JTextPane taPreview;
    //CHC - Code Highlights CheckBoxes
    private JCheckBox chbContentPanel;
    private JCheckBox chbInfoPanel;
    private JCheckBox chbSingleProposal;
    private JCheckBox chbCaseSensitive;
    private JCheckBox chbClodingBrackets;
    //Labels
    private JLabel lHCategory;
    private JLabel lHForeground;
    private JLabel lHBackground;
    //CHC Combo Boxes
    private JComboBox<String> cbHCategoryList;
    private JComboBox<String> cbHForeground;
    private JComboBox<String> cbHBackground;
    //Components of other tabs.
    private JCheckBox chbRowHighlight;
    /**
     * PropertyChangeSupport for notifying
     * listeners about changes.
     */
    private PropertyChangeSupport PCS;
    //Font names.
    private String[] fontNames;
    /**
     * Map containing application
     * properties.
     */
    private Map<String, String> App_Prop;
    /**
     * Class constructor.
     * @param f main frame class
     * @param title jDailog window title
     * @param p PropertyChangeSupport used to notify about changes
     */
    public OptionsFrame(MainFrame f, String title, PropertyChangeSupport p){
        // The true flag makes the dialog modal, so the main frame takes no input while the options
        // are open.
        super(f,title,true);
        main = f;
        bList = new ButtonsActionListener();
        cbList = new ComboBoxesItemListener();
        chbList = new CheckBoxesItemListener();
        PCS = p;
        // The HashMap constructor copies the mappings, so puts made by the listeners change only
        // this working copy; AppProp sees them only through applySettings or setDefault, and a
        // cancelled dialog simply drops them.
        App_Prop = new HashMap<>(prop.getAPP_PROP());
        // Must run last: the panel builders read App_Prop and attach bList, cbList and chbList, so
        // all of them have to exist first.
        createAndShowGUI();
    }
    /**
    *Creates and initializes interface
    *and adds all components to
    *main container of the dialog.
    */
    private void createAndShowGUI(){
        //Setting frame options
        setSize(800, 500);
        setLocationRelativeTo(main);
        setResizable(false);
        //Adding panels
        add(getTabsPanel(), BorderLayout.CENTER);
        add(getButtonsPanel(), BorderLayout.PAGE_END);
    }
    /**
    *Creates and initializes all
    *tabs panels and their components.
    *@return pTabs
    */
    private JPanel getTabsPanel(){
        pTabs = new JPanel();
        //Creating panel with tabs
        tpCategories = new JTabbedPane();
        tpCategories.setPreferredSize(new Dimension(800,425));
        tpCategories.setBorder(BorderFactory.createEmptyBorder(10,10,0,10));
        //Adding tabs
        tpCategories.addTab(prop.getLabel("options.general"), null, getGeneralCatPanel(),prop.getLabel("options.general.tip"));
        // Mnemonic indexes follow the addTab order: G is tab 0 (general), E is tab 1 (editor), S
        // is tab 2 (fonts and colours) and H is tab 3 (highlights); reordering the addTab calls
        // means renumbering these.
        tpCategories.setMnemonicAt(0, KeyEvent.VK_G);
        tpCategories.addTab(prop.getLabel("options.editor"), null, getEditorCatPanel(), prop.getLabel("options.editor.tip"));
        tpCategories.setMnemonicAt(1, KeyEvent.VK_E);
        tpCategories.addTab(prop.getLabel("options.fac"), null, getFontsAndColorsCatPanel(), prop.getLabel("options.fac.tip"));
        tpCategories.setMnemonicAt(2, KeyEvent.VK_S);
        tpCategories.addTab(prop.getLabel("options.highlight"), null, getHighlightsCatPanel(), prop.getLabel("options.highlight.tip"));
        tpCategories.setMnemonicAt(3, KeyEvent.VK_H);
        //Setting panel options
        pTabs.add(tpCategories, BorderLayout.CENTER);
        pTabs.setVisible(true);
        pTabs.setPreferredSize(new Dimension(800,450));
        return pTabs;
    }
    /**
    *Creates and initializes panel containing
    *buttons and returns it.
    *@return pButtons
    */
    private JPanel getButtonsPanel(){
        // With no layout manager, the buttons keep their fixed bounds: OK spans x 620 to 700 and
        // Cancel spans 705 to 785, both 7 pixels below the top of the 40-pixel strip and inside
        // the 800-pixel width.
        pButtons = new JPanel(null);
        pButtons.setVisible(true);
        pButtons.setPreferredSize(new Dimension(800,40));
        bOk = new JButton(prop.getLabel("options.buttons.bOk"));
        bOk.setBounds(620, 7, 80, 25);
        bOk.addActionListener(bList);
        pButtons.add(bOk);
        bCancel = new JButton(prop.getLabel("options.buttons.bCancel"));
        bCancel.setBounds(705, 7, 80, 25);
        bCancel.addActionListener(bList);
        pButtons.add(bCancel);
        return pButtons;
    }
    /**
    *Creates and initializes GeneralTab
    *panel and it's components.
    *@retrun pGeneral
    */
    private JPanel getGeneralCatPanel(){
        pGeneral = new JPanel();
        pGeneral.setLayout(null);
        //Setting language for application.
        lAppLang = new JLabel(prop.getLabel("options.general.lAppLang"));
        lAppLang.setBounds(20,20,150,20);
        pGeneral.add(lAppLang);
        cbAppLang = new JComboBox<>(LANGUAGES);
        cbAppLang.setBounds(190,20,80,20);
        // A stored language missing from LANGUAGES is ignored by this non-editable combo, so the
        // first entry stays selected.
        cbAppLang.setSelectedItem(App_Prop.get(APP_LANGUAGE));
        // The listener is attached after the preset selection, so filling the combo from App_Prop
        // writes nothing back and leaves languageChanged false.
        cbAppLang.addItemListener(cbList);
        pGeneral.add(cbAppLang);
        //Setting language for description of
        //function or procedure and arguments.
        lDescLang = new JLabel(prop.getLabel("options.general.lDescLang"));
        lDescLang.setBounds(20,60,150,20);
        pGeneral.add(lDescLang);
        cbDescLang = new JComboBox<>(LANGUAGES);
        cbDescLang.setBounds(190,60,80,20);
        // Preset before the listener for the same reason as cbAppLang.
        cbDescLang.setSelectedItem(App_Prop.get(CONTENT_LANGUAGE));
        cbDescLang.addItemListener(cbList);
        pGeneral.add(cbDescLang);
        //Default path
        lDefPath = new JLabel(prop.getLabel("options.general.lDefPath"));
        lDefPath.setBounds(20,100,150,20);
        pGeneral.add(lDefPath);
        tfDefPath = new JTextField();
        tfDefPath.setBounds(190,100,480,20);
        // The field starts with the stored save path; afterwards it changes only when the Browse
        // handler approves a directory.
        tfDefPath.setText(App_Prop.get(DEF_SAVE_PATH));
        //Default path textfieals is not editable - 
        //User select path with JFileChooser using
        //button bBrowse.
        tfDefPath.setEditable(false);
        pGeneral.add(tfDefPath);
        bBrowse = new JButton(prop.getLabel("options.general.bBrowse"));
        bBrowse.setBounds(680,100,80,20);
        bBrowse.addActionListener(bList);
        pGeneral.add(bBrowse);
        //CheckBoxes for viewing options.
        chbToolBar = new JCheckBox(prop.getLabel("options.general.chbToolBar"), Boolean.parseBoolean(App_Prop.get(SHOW_TOOLBAR)));
        chbToolBar.setBounds(20,140,100,20);
        chbToolBar.addItemListener(chbList);
        pGeneral.add(chbToolBar);
        chbStatusBar = new JCheckBox(prop.getLabel("options.general.chbStatusBar"), Boolean.parseBoolean(App_Prop.get(SHOW_STATUSBAR)));
        chbStatusBar.setBounds(20,180,100,20);
        chbStatusBar.addItemListener(chbList);
        pGeneral.add(chbStatusBar);
        //Reset to default options
        bReset = new JButton(prop.getLabel("options.general.bReset"));
        bReset.setBounds(20, 335, 150, 30);
        bReset.addActionListener(bList);
        // Handled in ButtonsActionListener, which asks for confirmation before loading the
        // defaults.
        pGeneral.add(bReset);
        //Setting panel options.
        pGeneral.setVisible(true);
        return pGeneral;
    }
    /**
    *Creates and initializes EditorTab
    *panel and it's components.
    *@retrun pEditor
    */
    private JPanel getEditorCatPanel(){
        pEditor = new JPanel(null);
        pEditor.setVisible(true);

        return pEditor;
    }
    /**
    *Creates and initializes FontsAddColors tab
    *panel and it's components.Tab consists of 
    *three subpanels: category list, editing font
    *and adding colors settings, and preview panel.
    *@return pFontAndColors
    */
    private JPanel getFontsAndColorsCatPanel(){
        pFontsAndColors = new JPanel();
        pFontsAndColors.setVisible(true);
        //Adding panels.
        pFontsAndColors.add(getCategoryListFACPanel(), BorderLayout.WEST);
        pFontsAndColors.add(getFontSettingsFACPanel(), BorderLayout.EAST);
        pFontsAndColors.add(getPreviewFACPanel(), BorderLayout.PAGE_END);
        return pFontsAndColors;
    }
    /**
     * Creates and initializes panel containing
     * components for choosing categories.
     * @return pCategoryList
     */
    private JPanel getCategoryListFACPanel(){
        pCategoryList = new JPanel();
        pCategoryList.setPreferredSize(new Dimension(350,170));
        pCategoryList.setVisible(true);
        //Adding JLabel and JComboBox.
        lCategory = new JLabel(prop.getLabel("options.lCategories"));
        lCategory.setPreferredSize(new Dimension(340,20));
        pCategoryList.add(lCategory, BorderLayout.PAGE_START);
        // The only category is the default one, so this combo has a single entry.
        cbCategoryList = new JComboBox<>(FAC_CATEGORIES);
        cbCategoryList.setPreferredSize(new Dimension(340,20));
        cbCategoryList.addItemListener(cbList);
        pCategoryList.add(cbCategoryList,BorderLayout.CENTER);
        return pCategoryList;
    }
    /**
     * Creates and initializes panel containing
     * components for changing font, style, size
     * and foreground and background colors.
     * @return pFontSettings
     */
    private JPanel getFontSettingsFACPanel(){
        pFontSettings = new JPanel(null);
        pFontSettings.setPreferredSize(new Dimension(405,170));
        pFontSettings.setVisible(true);
        //Adding font settings components
        lFont = new JLabel(prop.getLabel("options.fac.lFont"));
        lFont.setBounds(10,30,50,20);
        pFontSettings.add(lFont);
        // The list of system font families is loaded once and cached by getFontList.
        cbFont = new JComboBox<>(getFontList());
        cbFont.setBounds(80,30,200,20);
        // A stored family that is not installed matches no entry, so the first family in the list
        // stays selected.
        cbFont.setSelectedItem(App_Prop.get(FONT_TYPE));
        cbFont.addItemListener(cbList);
        pFontSettings.add(cbFont);
        lFontStyle = new JLabel(prop.getLabel("options.fac.lFontStyle"));
        lFontStyle.setBounds(10,70,70,20);
        pFontSettings.add(lFontStyle);
        cbFontStyle = new JComboBox<>(FONT_STYLES);
        cbFontStyle.setBounds(80,70,100,20);
        cbFontStyle.setSelectedItem(App_Prop.get(FONT_STYLE));
        cbFontStyle.addItemListener(cbList);
        pFontSettings.add(cbFontStyle);
        lFontSize = new JLabel(prop.getLabel("options.fac.lFontSize"));
        lFontSize.setBounds(230,70,70,20);
        pFontSettings.add(lFontSize);
        cbFontSize = new JComboBox<>(FONT_SIZES);
        cbFontSize.setBounds(295,70,100,20);
        // Editable so the user can type a size that is not listed; this also lets the combo show
        // the stored size.
        cbFontSize.setEditable(true);
        // App_Prop holds the size as text, such as "12", which equals none of the Integer entries;
        // an editable combo still accepts and shows it.
        cbFontSize.setSelectedItem(App_Prop.get(FONT_SIZE));
        cbFontSize.addItemListener(cbList);
        pFontSettings.add(cbFontSize);
        //Adding choosing colors components.
        lForeground = new JLabel(prop.getLabel("options.lForeground"));
        lForeground.setBounds(10,110,70,20);
        pFontSettings.add(lForeground);
        cbForeground = new JComboBox<>(COLORS);
        lForeground.setLabelFor(cbForeground);
        cbForeground.setBounds(80,110,200,20);
        // Like every preset colour combo, this one gets its selection before its listener, so a
        // stored "Custom..." does not open the colour chooser while the dialog is being built.
        cbForeground.setSelectedItem(App_Prop.get(FAC_C1_FOREGROUND_COLOR_NAME));
        cbForeground.addItemListener(cbList);
        pFontSettings.add(cbForeground);
        lBackground = new JLabel(prop.getLabel("options.lBackground"));
        lBackground.setBounds(10,150,70,20);
        pFontSettings.add(lBackground);
        cbBackground = new JComboBox<>(COLORS);
        cbBackground.setBounds(80,150,200,20);
        // The background label is shared with no category: it comes from BACKGROUND_COLOR_NAME
        // rather than a per-category key.
        cbBackground.setSelectedItem(App_Prop.get(BACKGROUND_COLOR_NAME));
        cbBackground.addItemListener(cbList);
        pFontSettings.add(cbBackground);
        return pFontSettings;
    }
    /**
     * Creates and initializes panel containing
     * components used to preview changes in fonts,
     * styles, sizes, and foreground and background
     * colors.
     * @return pPreviewFAC
     */
    private JPanel getPreviewFACPanel(){
        pPreviewFAC = new JPanel();
        pPreviewFAC.setPreferredSize(new Dimension(760,200));
        pPreviewFAC.setVisible(true);
        //JLabel - preview
        lPreview = new JLabel(prop.getLabel("options.fac.lPreview"));
        lPreview.setPreferredSize(new Dimension(750,20));
        pPreviewFAC.add(lPreview, BorderLayout.PAGE_START);
        //TextPane - Sample text for preview.
        taPreview = new JTextPane();
        taPreview.setPreferredSize(new Dimension(750,165));
        taPreview.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        // The font is built from three stored strings: family name, style name converted by
        // prop.getFontStyle and size parsed as an int, so "14" gives a 14-point font. The listener
        // rebuilds it the same way.
        taPreview.setFont(new Font(App_Prop.get(FONT_TYPE), prop.getFontStyle(App_Prop.get(FONT_STYLE)), Integer.parseInt(App_Prop.get(FONT_SIZE))));
        // Colours are stored as the decimal text of getRGB; for white that is -1 (0xFFFFFFFF), and
        // Color.decode("-1") keeps the low 24 bits, giving 0xFFFFFF.
        taPreview.setBackground(Color.decode(App_Prop.get(BACKGROUND_COLOR)));
        taPreview.setForeground(Color.decode(App_Prop.get(FAC_C1_FOREGROUND_COLOR)));
        taPreview.setText(PREVIEW_TEXT);
        // Read-only, so the sample text stays fixed and only its font and colours change.
        taPreview.setEditable(false);
        pPreviewFAC.add(taPreview, BorderLayout.PAGE_END);
        return pPreviewFAC;
    }
    /**
     * Creates and initializes panel containing
     * components used to change appearance of
     * some editor regions.
     * @return pHighlights
     */
    private JPanel getHighlightsCatPanel(){
        pHighlights = new JPanel(null);
        pHighlights.setVisible(true);
        //Adding LC - Label Category
        lHCategory = new JLabel(prop.getLabel("options.lCategories"));
        lHCategory.setBounds(12,10,100,20);
        pHighlights.add(lHCategory);
        // Entry 0 has a foreground and a background colour (the H_C1 keys), entry 1 has only a
        // foreground (H_C2) and entry 2 has only a background (H_C3).
        cbHCategoryList = new JComboBox<>(H_CATEGORIES);
        cbHCategoryList.setBounds(12,35,340,20);
        cbHCategoryList.addItemListener(cbList);
        pHighlights.add(cbHCategoryList);
        //Foreground and background components.
        lHForeground = new JLabel(prop.getLabel("options.lForeground"));
        lHForeground.setBounds(432,35,70,20);
        pHighlights.add(lHForeground);
        cbHForeground = new JComboBox<>(COLORS);
        lHForeground.setLabelFor(cbHForeground);
        cbHForeground.setBounds(502, 35, 200, 20);
        // This combo starts on category 0, so both colour combos are preset from the H_C1 keys.
        cbHForeground.setSelectedItem(App_Prop.get(H_C1_FOREGROUND_COLOR_NAME));
        cbHForeground.addItemListener(cbList);
        pHighlights.add(cbHForeground);
        lHBackground = new JLabel(prop.getLabel("options.lBackground"));
        lHBackground.setBounds(432, 75, 70, 20);
        pHighlights.add(lHBackground);
        cbHBackground = new JComboBox<>(COLORS);
        cbHBackground.setBounds(502, 75, 200, 20);
        cbHBackground.setSelectedItem(App_Prop.get(H_C1_BACKGROUND_COLOR_NAME));
        cbHBackground.addItemListener(cbList);
        pHighlights.add(cbHBackground);
        return pHighlights;
    }
    /**
     * Loads and returns array with all fonts families
     * available on the system.
     * @return array containing software font families.
     */
    private String[] getFontList(){
        //Load fonts from system
        if(fontNames == null){
            // Filled on first call only; later calls return the same cached array.
            GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
            fontNames = env.getAvailableFontFamilyNames();
        }
        return fontNames;
    }
    /**
     * Sends properties changes to PropertyChangeSupport
     * and stores them in application source class
     * AppProp.
     */
    private void applySettings(){
        // Every key in the working copy is pushed, not only the edited ones.
        for(Map.Entry<String, String> e : App_Prop.entrySet()){
            String key = e.getKey();
            String value = e.getValue();
            // The old value is read from AppProp before setProperty overwrites that key.
            // PropertyChangeSupport sends no event when the old and new values are equal and
            // non-null, so unchanged keys notify no listener.
            PCS.firePropertyChange(key, prop.getAPP_PROP().get(key), value);
            prop.setProperty(key, value);
        }
    }
    /**
     * Reset app properties to default values.
     */
    private void setDefault(){
        // Walks the default map, so keys without a default are left as they are in both AppProp
        // and App_Prop.
        for(Map.Entry<String, String> e : prop.getAPP_DEF_PROP().entrySet()){
            String key = e.getKey();
            String value = e.getValue();
            // Here the old value comes from the working copy, so the event reports the change from
            // what the dialog showed.
            PCS.firePropertyChange(key, App_Prop.get(key), value);
            prop.setProperty(key, value);
            // Keeps the working copy in step, so the following applySettings pushes the defaults,
            // plus any pending edits to keys that have no default.
            App_Prop.put(key, value);
        }
    }
   /**
    * 
    * ActionListener class for buttons.
    */
    private class ButtonsActionListener implements ActionListener{
        @Override
        public void actionPerformed(ActionEvent e) {
            // The cast holds because bList is added only to the four JButtons of this dialog.
            JButton b = (JButton) e.getSource();
            //Cancel changes
            if(b.equals(bCancel)){
                // Closing here drops App_Prop without calling applySettings, so pending edits
                // never reach AppProp.
                OptionsFrame.this.dispose();
            }
            //Open file chooser to choose directory.
            if(b.equals(bBrowse)){
                // The chooser opens at the stored save path; with DIRECTORIES_ONLY only folders
                // can be picked.
                JFileChooser fcChooser = new JFileChooser(App_Prop.get(DEF_SAVE_PATH));
                fcChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                if(fcChooser.showDialog(OptionsFrame.this, prop.getLabel("options.general.fileChooser")) == JFileChooser.APPROVE_OPTION){
                    String path = fcChooser.getSelectedFile().getAbsolutePath();
                    tfDefPath.setText(path);
                    // Both the field and the working copy are updated together; if the chooser is
                    // cancelled, neither changes.
                    App_Prop.put(DEF_SAVE_PATH, path);
                }
            }
            //Restore default settings.
            if(b.equals(bReset)){
                int response = JOptionPane.showConfirmDialog(OptionsFrame.this,
                                                             prop.getLabel("options.m1"),
                                                             prop.getLabel("options.mType"),
                                                             JOptionPane.YES_NO_OPTION,
                                                             JOptionPane.INFORMATION_MESSAGE);
                System.out.println(response);
                // Only YES resets. NO or closing the confirmation dialog returns to the options
                // with edits intact.
                if(response == JOptionPane.YES_OPTION){
                    setDefault();
                    applySettings();
                    OptionsFrame.this.dispose();
                }
            }
            //Apply changes
            if(b.equals(bOk)){
                applySettings();
                // Set by any item event from either language combo, so the restart notice appears
                // after any language pick.
                if(languageChanged){
                    JOptionPane.showMessageDialog(OptionsFrame.this,
                                                  prop.getLabel("options.m2"),
                                                  prop.getLabel("options.mType"),
                                                  JOptionPane.INFORMATION_MESSAGE);
                }
                OptionsFrame.this.dispose();
            }
        }
    }
    /**
    * 
    * ItemListener class for comboboxes.
    */
    private class ComboBoxesItemListener implements ItemListener{
        @Override
        public void itemStateChanged(ItemEvent e) {
            // A JComboBox selection change fires twice, DESELECTED for the old item and then
            // SELECTED for the new one, and getSelectedItem already returns the new item in both,
            // so each branch below runs twice per change.
            Object cb = e.getSource();
            if(cb.equals(cbAppLang)){
                // Both events store the same value, so the duplicate put is harmless.
                App_Prop.put(APP_LANGUAGE, (String)cbAppLang.getSelectedItem());
                languageChanged = true;
            }
            if(cb.equals(cbDescLang)){
                App_Prop.put(CONTENT_LANGUAGE, (String)cbDescLang.getSelectedItem());
                languageChanged = true;
            }
            if(cb.equals(cbFont)){
                App_Prop.put(FONT_TYPE, (String)cbFont.getSelectedItem());
                // The style and size for the new font are read back from App_Prop, so the preview
                // always combines all three current choices.
                taPreview.setFont(new Font(App_Prop.get(FONT_TYPE), prop.getFontStyle(App_Prop.get(FONT_STYLE)), Integer.parseInt(App_Prop.get(FONT_SIZE))));
            }
            if(cb.equals(cbFontStyle)){
                App_Prop.put(FONT_STYLE, (String)cbFontStyle.getSelectedItem());
                taPreview.setFont(new Font(App_Prop.get(FONT_TYPE), prop.getFontStyle(App_Prop.get(FONT_STYLE)), Integer.parseInt(App_Prop.get(FONT_SIZE))));
            }
            if(cb.equals(cbFontSize)){
                // A typed size arrives as a String and a listed one as an Integer; String.valueOf
                // stores both as text. Every preview refresh parses font_size with
                // Integer.parseInt, so it must hold a decimal whole number: other text is not
                // stored, and the combo shows the stored size again.
                try{
                    App_Prop.put(FONT_SIZE, String.valueOf(Integer.parseInt(String.valueOf(cbFontSize.getSelectedItem()))));
                }catch(NumberFormatException ex){
                    cbFontSize.setSelectedItem(Integer.valueOf(App_Prop.get(FONT_SIZE)));
                }
                // Runs after the try as well as after the catch, so the preview always shows
                // whatever size App_Prop now holds.
                taPreview.setFont(new Font(App_Prop.get(FONT_TYPE), prop.getFontStyle(App_Prop.get(FONT_STYLE)), Integer.parseInt(App_Prop.get(FONT_SIZE))));
            }
            if(cb.equals(cbBackground)){
                App_Prop.put(BACKGROUND_COLOR_NAME, (String)cbBackground.getSelectedItem());
                // The chooser opens only on the DESELECTED event, which comes first when switching
                // to "Custom...", so it appears once per switch. Picking "Custom..." while it is
                // already shown fires no event and opens nothing.
                if(App_Prop.get(BACKGROUND_COLOR_NAME).equals("Custom...")){
                    if(e.getStateChange() == ItemEvent.DESELECTED){
                        //Keep previous color when the chooser is cancelled.
                        Color c = JColorChooser.showDialog(OptionsFrame.this, prop.getLabel("options.customBackground"), Color.decode(App_Prop.get(BACKGROUND_COLOR)));
                        if(c != null){
                            // A chosen pure red gives getRGB 0xFFFF0000, stored as "-65536";
                            // Color.decode reads it back as red because only the low 24 bits are
                            // used.
                            App_Prop.put(BACKGROUND_COLOR, String.valueOf(c.getRGB()));
                        }
                    }
                }else{
                    // A named colour is converted by prop.getColor and stored in the same getRGB
                    // text form as a custom one.
                    App_Prop.put(BACKGROUND_COLOR, String.valueOf(prop.getColor(App_Prop.get(BACKGROUND_COLOR_NAME)).getRGB()));
                }
                // Runs on both events of the pair, and after the chooser returns, so the preview
                // shows the result.
                taPreview.setBackground(Color.decode(App_Prop.get(BACKGROUND_COLOR)));
            }
            if(cb.equals(cbForeground)){
                App_Prop.put(FAC_C1_FOREGROUND_COLOR_NAME, (String)cbForeground.getSelectedItem());
                // Same custom-or-named flow as the background branch, applied to the single
                // default category's foreground keys.
                if(App_Prop.get(FAC_C1_FOREGROUND_COLOR_NAME).equals("Custom...")){
                    if(e.getStateChange() == ItemEvent.DESELECTED){
                        Color c = JColorChooser.showDialog(OptionsFrame.this, prop.getLabel("options.customForeground"), Color.decode(App_Prop.get(FAC_C1_FOREGROUND_COLOR)));
                        if(c != null){
                            App_Prop.put(FAC_C1_FOREGROUND_COLOR, String.valueOf(c.getRGB()));
                        }
                    }
                }else{
                    App_Prop.put(FAC_C1_FOREGROUND_COLOR, String.valueOf(prop.getColor(App_Prop.get(FAC_C1_FOREGROUND_COLOR_NAME)).getRGB()));
                }
                taPreview.setForeground(Color.decode(App_Prop.get(FAC_C1_FOREGROUND_COLOR)));
            }
            if(cb.equals(cbHCategoryList)){
                // Category 0 loads both colours, category 1 only a foreground and category 2 only
                // a background; the other combo keeps whatever it last showed. The listener is
                // detached meanwhile, so a stored "Custom..." shows without opening the chooser.
                cbHForeground.removeItemListener(cbList);
                cbHBackground.removeItemListener(cbList);
                if(cbHCategoryList.getSelectedItem().equals(H_CATEGORIES[0])){
                    cbHForeground.setSelectedItem(App_Prop.get(H_C1_FOREGROUND_COLOR_NAME));
                    cbHBackground.setSelectedItem(App_Prop.get(H_C1_BACKGROUND_COLOR_NAME));
                }if(cbHCategoryList.getSelectedItem().equals(H_CATEGORIES[1])){
                    cbHForeground.setSelectedItem(App_Prop.get(H_C2_FOREGROUND_COLOR_NAME));
                }if(cbHCategoryList.getSelectedItem().equals(H_CATEGORIES[2])){
                    cbHBackground.setSelectedItem(App_Prop.get(H_C3_BACKGROUND_COLOR_NAME));
                }
                // Re-attached only after the programmatic selections above, so later user picks
                // are handled again as edits.
                cbHForeground.addItemListener(cbList);
                cbHBackground.addItemListener(cbList);
            }
            // The category decides which key is written: category 0 uses H_C1 and category 1 uses
            // H_C2. Category 2 has no foreground key, so while it is selected this combo stores
            // nothing.
            if(cb.equals(cbHForeground)){
                String colorName = (String)cbHForeground.getSelectedItem();
                if(cbHCategoryList.getSelectedItem().equals(H_CATEGORIES[0])){
                    App_Prop.put(H_C1_FOREGROUND_COLOR_NAME, colorName);
                    if(colorName.equals("Custom...")){
                        if(e.getStateChange() == ItemEvent.DESELECTED){
                            // The chooser starts at the category's current stored colour;
                            // cancelling returns null and keeps it.
                            Color c = JColorChooser.showDialog(OptionsFrame.this, prop.getLabel("options.customForeground"), Color.decode(App_Prop.get(H_C1_FOREGROUND_COLOR)));
                            if(c != null){
                                App_Prop.put(H_C1_FOREGROUND_COLOR, String.valueOf(c.getRGB()));
                            }
                        }
                    }else{
                         App_Prop.put(H_C1_FOREGROUND_COLOR, String.valueOf(prop.getColor(App_Prop.get(H_C1_FOREGROUND_COLOR_NAME)).getRGB()));
                    }
                }
                if(cbHCategoryList.getSelectedItem().equals(H_CATEGORIES[1])){
                    App_Prop.put(H_C2_FOREGROUND_COLOR_NAME, colorName);
                    if(colorName.equals("Custom...")){
                        if(e.getStateChange() == ItemEvent.DESELECTED){
                            Color c = JColorChooser.showDialog(OptionsFrame.this, prop.getLabel("options.customForeground"), Color.decode(App_Prop.get(H_C2_FOREGROUND_COLOR)));
                            if(c != null){
                                App_Prop.put(H_C2_FOREGROUND_COLOR, String.valueOf(c.getRGB()));
                            }
                        }
                    }else{
                         App_Prop.put(H_C2_FOREGROUND_COLOR, String.valueOf(prop.getColor(App_Prop.get(H_C2_FOREGROUND_COLOR_NAME)).getRGB()));
                    }
                }
            }
            // Category 0 writes H_C1 and category 2 writes H_C3. Category 1 has no background key,
            // so picks made while it is selected are not stored.
            if(cb.equals(cbHBackground)){
                String colorName = (String)cbHBackground.getSelectedItem();
                if(cbHCategoryList.getSelectedItem().equals(H_CATEGORIES[0])){
                    App_Prop.put(H_C1_BACKGROUND_COLOR_NAME, colorName);
                    if(colorName.equals("Custom...")){
                        if(e.getStateChange() == ItemEvent.DESELECTED){
                            Color c = JColorChooser.showDialog(OptionsFrame.this, prop.getLabel("options.customBackground"), Color.decode(App_Prop.get(H_C1_BACKGROUND_COLOR)));
                            if(c != null){
                                App_Prop.put(H_C1_BACKGROUND_COLOR, String.valueOf(c.getRGB()));
                            }
                        }
                    }else{
                         App_Prop.put(H_C1_BACKGROUND_COLOR, String.valueOf(prop.getColor(App_Prop.get(H_C1_BACKGROUND_COLOR_NAME)).getRGB()));
                    }
                }
                if(cbHCategoryList.getSelectedItem().equals(H_CATEGORIES[2])){
                    App_Prop.put(H_C3_BACKGROUND_COLOR_NAME, colorName);
                    if(colorName.equals("Custom...")){
                        if(e.getStateChange() == ItemEvent.DESELECTED){
                            // Same chooser handling as category 0, on the H_C3 keys.
                            Color c = JColorChooser.showDialog(OptionsFrame.this, prop.getLabel("options.customBackground"), Color.decode(App_Prop.get(H_C3_BACKGROUND_COLOR)));
                            if(c != null){
                                App_Prop.put(H_C3_BACKGROUND_COLOR, String.valueOf(c.getRGB()));
                            }
                        }
                    }else{
                         App_Prop.put(H_C3_BACKGROUND_COLOR, String.valueOf(prop.getColor(App_Prop.get(H_C3_BACKGROUND_COLOR_NAME)).getRGB()));
                    }
                }
            }
        }
    }
    /**
    * 
    * ItemListener class for check boxes.
    */
    private class CheckBoxesItemListener implements ItemListener{
        @Override
        public void itemStateChanged(ItemEvent e) {
            Object cb = e.getSource();
            if(cb.equals(chbToolBar)){
                // Stored as "true" or "false", which parseBoolean turns back into the checkbox
                // state the next time the dialog is built.
                App_Prop.put(SHOW_TOOLBAR, String.valueOf(chbToolBar.isSelected()));
            }if(cb.equals(chbStatusBar)){
                App_Prop.put(SHOW_STATUSBAR, String.valueOf(chbStatusBar.isSelected()));
            }
        }
    }
}
