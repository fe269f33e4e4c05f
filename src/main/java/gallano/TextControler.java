package gallano;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.Element;

/*
 * Klasa odpowiedzialna za wszystkie operacje zachodzące
 * po interakcji użytkownika z danym JTextArea, głównie
 * za zarządzanie panelem z zawartością (ContentPanel)
 */
public class TextControler implements GlobalConstants {

    /**
     * Both are shared singletons, so every tab's controller reads the same content data and
     * settings.
     */
    private final Data data = Data.getInstance();
    private final AppProp prop = AppProp.getInstance();

    /**
     * One listener set is reused for whichever tab is current; changeTab moves these same
     * instances from tab to tab.
     */
    private DocumentListener docList = new MainTextAreaDocumentListener();
    private ListSelectionListener listListener = new ContentListSelectionListener();
    private KeyListener keyList = new MainTextAreaKeyListener();
    private CaretListener caretList = new MainTextAreaCaretListener();
    private DocumentFilter docFilter = new MainDocumentFilter();
    private UndoableEditListener undoList = new MainUndoableEditListener();

    private MainFrame view;
    public SingleTab currentTab;
    private ContentPanel cp;
    private InfoPanel ip;

    private KeyboardFocusManager manager;

    private boolean contentPanelVisible = false, infoPanelVisible = false;

    /**
     * currentCursorPosition is kept up to date by the caret listener and set from the tab's caret in
     * setListeners; currentWordLenght is how many characters completeText replaces to the left of it.
     */
    private int currentCursorPosition = 0, currentWordLenght = 0;
    private String lastAddedApi = "", currentWord = "", separator = "";

    public LineNumbersPanel LNPanel;

    /**
     * Adds both pop-up panels to the tab's layered pane and registers a key dispatcher that passes
     * every key event in the application to keys().
     */
    public TextControler(MainFrame view, SingleTab st) {

        this.view = view;
        this.currentTab = st;

        this.ip = new InfoPanel();
        this.cp = new ContentPanel();

        currentTab.lp.add(cp);
        currentTab.lp.add(ip);

        LNPanel = new LineNumbersPanel();
        LNPanel.setComponent(currentTab.taMainTextArea);

        setListeners();

        // dodanie menadzera klawiatury
        manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        manager.addKeyEventDispatcher(new KeyEventDispatcher() {
            @Override
            public boolean dispatchKeyEvent(KeyEvent ke) {
                keys(ke);
                // Returning false lets the event carry on to its normal target, so keys() only
                // blocks an event by consuming it.
                return false;
            }

        });
    }

    private void setListeners() {
        // Refreshes the undo and redo controls from the new tab's undo manager before its
        // listeners are attached.
        updateUndoButtons();
        // ustawienie listenerow dla obecnie wybranej karty
        currentTab.taMainTextArea.getDocument().addDocumentListener(docList);
        currentTab.taMainTextArea.getDocument().addUndoableEditListener(undoList);
        ((AbstractDocument) currentTab.taMainTextArea.getDocument()).setDocumentFilter(docFilter);
        currentTab.taMainTextArea.addKeyListener(keyList);
        currentTab.taMainTextArea.addCaretListener(caretList);
        currentCursorPosition = currentTab.taMainTextArea.getCaretPosition();
        updateStatusBar(currentCursorPosition);
    }

    private void removeListeners() {
        // odpiecie listenerow dla obecnie wybranej karty
        currentTab.taMainTextArea.getDocument().removeDocumentListener(docList);
        currentTab.taMainTextArea.getDocument().removeUndoableEditListener(undoList);
        currentTab.taMainTextArea.removeKeyListener(keyList);
        currentTab.taMainTextArea.removeCaretListener(caretList);
    }

    /**
     * Order matters here: listeners are detached while currentTab still points at the old tab, and
     * only then is currentTab switched and the listeners attached to the new one.
     */
    public void changeTab(SingleTab tab) {
        // The panels are closed first, as Escape closes them, so keys does not treat the next
        // Enter in the new tab as choosing an entry of a list that is not shown there.
        cp.hideContentPanel();
        ip.hideInfoPanel();
        contentPanelVisible = false;
        infoPanelVisible = false;
        // odpiecie natychmiastowych pomocy
        currentTab.lp.remove(cp);
        currentTab.lp.remove(ip);

        // odpiecie listenerow
        removeListeners();

        // wierzaca zmienna currentTab wskarzuje na wybrana karte
        this.currentTab = tab;

        // podlaczenie nowych listenerow
        setListeners();

        // dodanie natychmiastowych pomocy do aktualnego obiektu kart
        currentTab.lp.add(cp);
        currentTab.lp.add(ip);

        // dodanie lineCounter do nowej karty
        LNPanel.setComponent(currentTab.taMainTextArea);
        // The line number panel becomes the row header only when the show_line_numbers setting is
        // true.
        if (Boolean.parseBoolean(prop.getProperty(SHOW_LINE_NUMBERS))) {
            currentTab.spScroll.setRowHeaderView(LNPanel);
        }

        currentTab.taMainTextArea.requestFocusInWindow();
    }

    /**
     * Metoda uaktualnia przyciski paska narzędziowego oraz ikonę karty,
     * jeśli plik na karcie nie był jeszcze oznaczony jako edytowany
     */
    public void updateButtons(String icName) {
        // Runs only on the first change after the tab was last marked unedited, so the buttons and
        // the tab icon are not reset on every keystroke.
        if (!currentTab.edited) {
            this.view.updateButtonsState(true);
            this.view.tpTabs.setIconAt(view.tpTabs.getSelectedIndex(), view.createImageIcon(icName));
        }
    }

    /*
     * Klasa informująca o zmianie pozycji kursora
     */
    private class MainTextAreaCaretListener implements CaretListener {

        @Override
        public void caretUpdate(CaretEvent e) {
            currentCursorPosition = e.getDot();
            updateStatusBar(e.getDot());
        }
    }

    /*
     * Metoda uaktualnia pasek stanu dla obecnie wybranej karty
     */
    private void updateStatusBar(int dot) {
        Element root = currentTab.taMainTextArea.getDocument().getDefaultRootElement();
        int line = root.getElementIndex(dot);
        view.updateValues(currentTab.taMainTextArea.getDocument().getLength(), root.getElementCount(),
                line + 1, dot - root.getElement(line).getStartOffset() + 1);
    }

    /*
     * Klasa informująca o zmianie zawartości JTexArea
     */
    private class MainTextAreaDocumentListener implements DocumentListener {

        @Override
        public void insertUpdate(DocumentEvent e) {
            LNPanel.documentChanged();
            // updateButtons has to run before edited is set to true, because it does nothing once
            // edited is true.
            updateButtons("Edit16t");
            currentTab.edited = true;
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            LNPanel.documentChanged();
            updateButtons("Edit16t");
            currentTab.edited = true;
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            LNPanel.documentChanged();
            updateButtons("Edit16t");
            currentTab.edited = true;
        }
    }

    /*
     * Klasa informująca o naciśnięciu klawisza w JTextArea
     */
    private class MainTextAreaKeyListener extends KeyAdapter {

        @Override
        public void keyPressed(KeyEvent e) {
            // Fires only for Ctrl+Space with no other modifier, because the modifiers must equal
            // CTRL_DOWN_MASK exactly.
            if (e.getKeyCode() == KeyEvent.VK_SPACE && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                // The info panel's direction is read from cp.direction, so the content panel is
                // positioned first.
                cp.setPosition(getCursorCoordinates(), establishContentPanelDirection());
                ip.setPosition(getCursorCoordinates(), establishInfoPanelDirection());

                findLastKeyWord();
                // A list closed by neither Enter nor Escape is never cleared, so the entries are
                // dropped here to keep them in step with the new rows.
                data.currentContentList.clear();
                String[] suggestions;

                // With no api prefix before the caret the lookup uses "unreleated". If the
                // prefixed lookup throws NullPointerException, it retries with "unspecified" and
                // then falls back to an empty list.
                if (lastAddedApi.equals("")) {
                    suggestions = data.findContent("unreleated", currentWord, separator);
                } else {
                    try {
                        suggestions = data.findContent(lastAddedApi, currentWord, separator);
                    } catch (NullPointerException ex) {
                        try {
                            suggestions = data.findContent("unspecified", currentWord, separator);
                        } catch (NullPointerException exe) {
                            suggestions = new String[0];
                        }
                    }
                }

                if (suggestions.length != 0) {
                    // The selection listener is detached while the list is refilled, and
                    // setDescription is then called once for the new content.
                    cp.content.removeListSelectionListener(listListener);
                    cp.setContent(suggestions);
                    cp.content.addListSelectionListener(listListener);
                    setDescription();
                    cp.enabled(true);
                    ip.showInfoPanel();
                    currentTab.lp.moveToFront(ip);
                    infoPanelVisible = true;
                } else {
                    // When nothing matches, the panel is still shown but empty and disabled, and
                    // the info panel stays hidden.
                    cp.content.removeListSelectionListener(listListener);
                    cp.setContent(null);
                    cp.content.addListSelectionListener(listListener);
                    cp.enabled(false);
                }
                cp.showContentPanel();
                currentTab.lp.moveToFront(cp);

                // Focus moves to the content panel so that the arrow keys go to its list.
                manager.focusNextComponent(cp);

                contentPanelVisible = true;
            }
        }
    }

    private class MainDocumentFilter extends DocumentFilter {

        @Override
        public void insertString(DocumentFilter.FilterBypass fb, int offset,
                String text, AttributeSet attr) throws BadLocationException {

            // Tabs are stored as four spaces, whether they are typed or pasted.
            super.insertString(fb, offset, text.replace("\t", "    "), attr);

        }

        @Override
        public void replace(DocumentFilter.FilterBypass fb, int offset,
                int lenght, String text, AttributeSet attr) throws BadLocationException {

            super.replace(fb, offset, lenght, text.replace("\t", "    "), attr);

        }

    }

    /*
     * Klasa informująca o możliwości cofnięcia/ponowienia akcji w JTextArea
     */
    private class MainUndoableEditListener implements UndoableEditListener {

        @Override
        public void undoableEditHappened(UndoableEditEvent e) {
            currentTab.uManager.addEdit(e.getEdit());
            updateUndoButtons();
        }
    }

    /*
     * Klasa informująca o wybraniu konkretnej wartości na liście panelu
     * zawartości
     */
    private class ContentListSelectionListener implements ListSelectionListener {

        @Override
        public void valueChanged(ListSelectionEvent e) {
            setDescription();
        }
    }

    /*
     * Metoda odpowiedzialna za uaktualnienie przycisków paska narzędzi 
     * i informacji w menu odnoszących się do możliwości i typu cofnięcia 
     * lub ponowienia akcji 
     *
     * @return void
     */
    public void updateUndoButtons() {
        view.miUndo.setText(currentTab.uManager.getUndoPresentationName());
        view.miRedo.setText(currentTab.uManager.getRedoPresentationName());
        view.miUndo.setEnabled(currentTab.uManager.canUndo());
        view.miRedo.setEnabled(currentTab.uManager.canRedo());

        // The toolbar buttons are updated only while the toolbar is shown. The menu items are
        // always updated.
        if (Boolean.parseBoolean(prop.getProperty(SHOW_TOOLBAR))) {
            view.bUndo.setToolTipText(currentTab.uManager.getUndoPresentationName());
            view.bRedo.setToolTipText(currentTab.uManager.getRedoPresentationName());

            view.bUndo.setEnabled(currentTab.uManager.canUndo());
            view.bRedo.setEnabled(currentTab.uManager.canRedo());
        }
    }

    /*
     * Metoda powoduje uaktualnienie treci panelu z opisem zawartości 
     *
     * @return void
     */
    public void setDescription() {
        ip.setDescription(data.getContentByIndex(cp.content.getSelectedIndex()));
    }

    /*
     * Metoda reaguje na naciśnięty klawisz
     *
     * @return void
     */
    private void keys(KeyEvent ke) {
        int key = ke.getKeyCode();
        if (ke.getID() == KeyEvent.KEY_PRESSED) {
            if (contentPanelVisible) {
                // Enter closes both panels and inserts the selected entry only when the panel is
                // enabled. It is consumed so it does not also go to the component that has focus.
                if (key == KeyEvent.VK_ENTER) {
                    cp.hideContentPanel();
                    currentTab.lp.moveToBack(cp);
                    ip.hideInfoPanel();
                    currentTab.lp.moveToBack(ip);
                    contentPanelVisible = false;
                    infoPanelVisible = false;
                    if (cp.isEnable()) {
                        completeText(data.getContentByIndex(cp.content.getSelectedIndex()).getText());
                        lastAddedApi = "";
                        data.currentContentList.clear();
                    }
                    currentTab.taMainTextArea.requestFocusInWindow();
                    ke.consume();
                }
                // Escape closes the panels as well but is not consumed, and it inserts nothing.
                if (key == KeyEvent.VK_ESCAPE) {
                    cp.hideContentPanel();
                    ip.hideInfoPanel();
                    contentPanelVisible = false;
                    infoPanelVisible = false;
                    lastAddedApi = "";
                    data.currentContentList.clear();
                    currentTab.taMainTextArea.requestFocusInWindow();
                }
                if (key == KeyEvent.VK_DOWN) {
                    int listSize = cp.content.getModel().getSize();
                    int currentSelection = cp.content.getSelectedIndex();
                    // At the last entry, Down wraps to index 0 and is consumed so the list does
                    // not handle it as well. Anywhere else the list moves the selection itself.
                    if (currentSelection == listSize - 1) {
                        cp.content.setSelectedIndex(0);
                        cp.content.ensureIndexIsVisible(0);
                        ke.consume();
                    }
                }
                if (key == KeyEvent.VK_UP) {
                    int listSize = cp.content.getModel().getSize();
                    int currentSelection = cp.content.getSelectedIndex();
                    // At index 0, Up wraps to the last entry, for example index 4 in a list of 5.
                    if (currentSelection == 0) {
                        cp.content.setSelectedIndex(listSize - 1);
                        cp.content.ensureIndexIsVisible(listSize - 1);
                        ke.consume();
                    }
                }
            }
        }

        // While either panel is open, the released and typed events for Down, Up and Enter are
        // consumed too.
        if (contentPanelVisible || infoPanelVisible) {
            if ((ke.getID() == KeyEvent.KEY_RELEASED || ke.getID() == KeyEvent.KEY_TYPED)
                    && (key == KeyEvent.VK_DOWN || key == KeyEvent.VK_UP || key == KeyEvent.VK_ENTER)) {
                ke.consume();
            }
        }
    }

    /*
     * Metoda ustalająca pozycję kursora
     *
     * @return Point
     */
    private Point getCursorCoordinates() {
        Rectangle rect = null;
        int aX = 0;
        int aY = 0;
        try {
            rect = this.currentTab.taMainTextArea.getUI().modelToView(this.currentTab.taMainTextArea, currentCursorPosition);
            aX = this.currentTab.spScroll.getHorizontalScrollBar().getValue();
            aY = this.currentTab.spScroll.getVerticalScrollBar().getValue();
        } catch (BadLocationException ex) {
            StringBuilder sb = new StringBuilder("Błąd przy ustalaniu pozycji kursora.\n");
            sb.append(ex.fillInStackTrace());
            ErrorFrame.getInstance().append(sb.toString(), ex.getStackTrace(), JFrame.HIDE_ON_CLOSE);
        }
        // Before the text is laid out, or for a position that cannot be mapped, there is no
        // rectangle, and the panels are placed from the text's top-left corner.
        if (rect == null) {
            rect = new Rectangle();
        }
        return new Point(rect.x - aX, rect.y - aY);
    }

    /*
     * Metoda szukająca ostatnio wpisanej specjalnej frazy
     * do dowolnego znaku na lewo od kursora
     *
     * @return void
     */
    private void findLastKeyWord() {
        String w = "";
        String text = "";

        try {
            text = this.currentTab.taMainTextArea.getDocument().getText(0, this.currentTab.taMainTextArea.getDocument().getLength());
        } catch (BadLocationException ex) {
            Logger.getLogger(TextControler.class.getName()).log(Level.SEVERE, null, ex);
        }
        int lenght = 0;
        boolean stop = false;
        if (currentCursorPosition > 0) {
            for (int i = currentCursorPosition - 1; i >= 0 && stop == false; i--) {
                if (String.valueOf(text.charAt(i)).matches("[A-Za-z0-9.:\"]{1}")) {
                    lenght++;
                } else {
                    stop = true;
                }
            }
            w = text.substring(currentCursorPosition - lenght, currentCursorPosition).trim();
        }
        // The string is split at the first '.', and ':' is tried only when there is no '.'. So
        // "a.b.c" gives api "a" and word "b.c".
        if (w.contains(".")) {
            int ind = w.indexOf(".");
            lastAddedApi = w.substring(0, ind);
            currentWord = w.substring(ind + 1, w.length());
            currentWordLenght = currentWord.length();
            separator = ".";
        } else if (w.contains(":")) {
            int ind = w.indexOf(":");
            lastAddedApi = w.substring(0, ind);
            currentWord = w.substring(ind + 1, w.length());
            currentWordLenght = currentWord.length();
            separator = ":";
        } else {
            lastAddedApi = "";
            currentWordLenght = w.length();
            currentWord = w;
            separator = "";
        }
    }

    /**
     * Replaces the typed fragment before the caret. With the caret at 12 and "fo" typed,
     * characters 10 to 12 become w.
     */
    private void completeText(String w) {
        this.currentTab.taMainTextArea.select(currentCursorPosition - currentWordLenght, currentCursorPosition);
        this.currentTab.taMainTextArea.replaceSelection(w);
    }

    private int establishContentPanelDirection() {
        Point p = getCursorCoordinates();
        int frameWidth = this.view.getWidth();
        int frameHeight = this.view.getHeight();
        int dir = -1;
        // Picks a quadrant by comparing the cursor with half the frame size, where y grows
        // downward: the panel opens up and left of a cursor in the lower right, and so on. A point
        // exactly on a half line gives -1.
        if (p.x > frameWidth / 2 && p.y > frameHeight / 2) {
            dir = ContentPanel.UP_LEFT;
        }
        if (p.x < frameWidth / 2 && p.y > frameHeight / 2) {
            dir = ContentPanel.UP_RIGHT;
        }
        if (p.x > frameWidth / 2 && p.y < frameHeight / 2) {
            dir = ContentPanel.DOWN_LEFT;
        }
        if (p.x < frameWidth / 2 && p.y < frameHeight / 2) {
            dir = ContentPanel.DOWN_RIGHT;
        }
        return dir;
    }

    /**
     * The result depends on cp.direction and on how far the cursor is from the top or bottom edge.
     * At y exactly 250, DOWN_LEFT and DOWN_RIGHT give -1.
     */
    private int establishInfoPanelDirection() {
        Point p = getCursorCoordinates();
        int frameHeight = this.view.getHeight();
        int contentPanelDirection = this.cp.direction;
        int dir = -1;
        if (contentPanelDirection == ContentPanel.DOWN_RIGHT && p.y < 250) {
            dir = InfoPanel.BENEATH_PANEL + InfoPanel.DOWN_RIGHT;
        }
        if (contentPanelDirection == ContentPanel.DOWN_RIGHT && p.y > 250) {
            dir = InfoPanel.ABOWE_CURSOR + InfoPanel.DOWN_RIGHT;
        }
        // For UP_RIGHT and UP_LEFT the two ranges overlap, and the later check wins. With
        // frameHeight 800 and y=520, both tests hold and dir ends as ABOWE_PANEL + UP_RIGHT.
        if (contentPanelDirection == ContentPanel.UP_RIGHT && p.y < frameHeight - 250) {
            dir = InfoPanel.BENEATH_CURSOR + InfoPanel.UP_RIGHT;
        }
        if (contentPanelDirection == ContentPanel.UP_RIGHT && p.y > frameHeight - 300) {
            dir = InfoPanel.ABOWE_PANEL + InfoPanel.UP_RIGHT;
        }
        if (contentPanelDirection == ContentPanel.DOWN_LEFT && p.y < 250) {
            dir = InfoPanel.BENEATH_PANEL + InfoPanel.DOWN_LEFT;
        }
        if (contentPanelDirection == ContentPanel.DOWN_LEFT && p.y > 250) {
            dir = InfoPanel.ABOWE_CURSOR + InfoPanel.DOWN_LEFT;
        }
        if (contentPanelDirection == ContentPanel.UP_LEFT && p.y < frameHeight - 250) {
            dir = InfoPanel.BENEATH_CURSOR + InfoPanel.UP_LEFT;
        }
        if (contentPanelDirection == ContentPanel.UP_LEFT && p.y > frameHeight - 300) {
            dir = InfoPanel.ABOWE_PANEL + InfoPanel.UP_LEFT;
        }
        return dir;
    }
}
