package gallano;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

/**
 * Find/replace dialog for one SingleTab. Matches are cached in ocurrences and rescanned only after
 * a field or the tab's text changes, after a switch between Find and Replace, or on Replace all.
 */
public class FindReplaceDialog extends JDialog {

    private MainFrame main;
    private JTabbedPane tpTabs;
    private JPanel pFind;
    private JPanel pReplace;
    private SingleTab curTab;
    /*Buttons*/
    private JButton bFindNext;
    private JButton bFindNext2;
    private JButton bReplace;
    private JButton bReplaceAll;
    private JButton bCancel;
    private JButton bCancel2;
    /*Labels*/
    private JLabel lFind;
    private JLabel lReplace;
    /*TextFields*/
    private JTextField tfFind;
    private JTextField tfFind2;
    private JTextField tfReplace;
    /*Others*/
    private int mode; //0- only Find, 1- Replace panel
    private ArrayList<Token> ocurrences; //all ocurrences of pattern such as textbegin and end
    private int currentOcurrence;
    private boolean patternChanged = false;
    private boolean onceReplaced = true;
    private ButtonsActionListener bList = new ButtonsActionListener();
    private TextFieldsDocumentListener tfList = new TextFieldsDocumentListener();

    public FindReplaceDialog(MainFrame frame, String title, SingleTab tab, int mode) {
        // Passing false makes the dialog non-modal, so the editor stays usable while it is open.
        super(frame, title, false);
        main = frame;
        curTab = tab;
        this.mode = mode;
        currentOcurrence = 0;
        curTab.setHighlighter();
        createAndShowGUI();
        // Edits made in the editor while the dialog is open move the cached offsets.
        curTab.taMainTextArea.getDocument().addDocumentListener(tfList);
        // Closing the window only hides it, so the listener comes off the text there as on Cancel.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                curTab.taMainTextArea.getDocument().removeDocumentListener(tfList);
            }
        });
    }

    private void createAndShowGUI() {
        setSize(500, 200);
        setLocationRelativeTo(main);
        setResizable(false);
        tpTabs = new JTabbedPane();
        tpTabs.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        //Add tabs
        tpTabs.addTab("Find", null, getFindPanel(), null);
        tpTabs.setMnemonicAt(0, KeyEvent.VK_F);
        tpTabs.addTab("Replace", null, getReplacePanel(), null);
        tpTabs.setMnemonicAt(1, KeyEvent.VK_R);
        // mode is used directly as the tab index, so only 0 (Find) and 1 (Replace) are valid.
        tpTabs.setSelectedIndex(mode);
        // The two Find fields share one cache, so it is rescanned after a switch of tabs.
        tpTabs.addChangeListener(e -> patternChanged = true);
        add(tpTabs, BorderLayout.CENTER);

    }

    private JPanel getFindPanel() {
        pFind = new JPanel(null);
        //Label 1
        lFind = new JLabel("Find:");
        lFind.setBounds(10, 10, 50, 20);
        pFind.add(lFind);
        //Text field 1
        tfFind = new JTextField();
        tfFind.setBounds(80, 10, 390, 20);
        tfFind.getDocument().addDocumentListener(tfList);
        pFind.add(tfFind);
        //Button FindNext
        bFindNext = new JButton("Find next");
        bFindNext.setBounds(275, 100, 100, 25);
        // Starts disabled. The document listener enables it once the field has text, so search
        // never gets an empty pattern.
        bFindNext.setEnabled(false);
        bFindNext.addActionListener(bList);
        pFind.add(bFindNext);
        //Button Cancel
        bCancel = new JButton("Cancel");
        bCancel.setBounds(390, 100, 80, 25);
        bCancel.addActionListener(bList);
        pFind.add(bCancel);
        pFind.setVisible(true);
        return pFind;
    }

    private JPanel getReplacePanel() {
        pReplace = new JPanel(null);
        //Label 1
        lFind = new JLabel("Find:");
        lFind.setBounds(10, 10, 50, 20);
        pReplace.add(lFind);
        //Text field 2
        tfFind2 = new JTextField();
        tfFind2.setBounds(80, 10, 390, 20);
        tfFind2.getDocument().addDocumentListener(tfList);
        pReplace.add(tfFind2);
        //Label 2
        lReplace = new JLabel("Replace with:");
        lReplace.setBounds(10, 50, 70, 20);
        pReplace.add(lReplace);
        //Text field 3
        tfReplace = new JTextField();
        tfReplace.setBounds(80, 50, 390, 20);
        tfReplace.getDocument().addDocumentListener(tfList);
        pReplace.add(tfReplace);
        //Button Replace
        bReplace = new JButton("Replace");
        bReplace.setBounds(70, 100, 80, 25);
        bReplace.addActionListener(bList);
        bReplace.setEnabled(false);
        pReplace.add(bReplace);
        //Button ReplaceAll
        bReplaceAll = new JButton("Replace all");
        bReplaceAll.setBounds(165, 100, 100, 25);
        bReplaceAll.setEnabled(false);
        bReplaceAll.addActionListener(bList);
        pReplace.add(bReplaceAll);
        //Button FindNext
        bFindNext2 = new JButton("Find next");
        bFindNext2.setBounds(275, 100, 100, 25);
        bFindNext2.setEnabled(false);
        bFindNext2.addActionListener(bList);
        pReplace.add(bFindNext2);
        //Button Cancel
        bCancel2 = new JButton("Cancel");
        bCancel2.setBounds(390, 100, 80, 25);
        bCancel2.addActionListener(bList);
        pReplace.add(bCancel2);
        pReplace.setVisible(true);
        return pReplace;
    }
    
    /*Get the whole text and a searched fragment*/

    private void getAllOcurrences(String source, String pattern) {
        ocurrences = search(source, pattern);
        patternChanged = false;
    }
    /*Fill fields for controling and interactively highlights and shifts focus*/

    private void markOcurrence() {
        if (!ocurrences.isEmpty()) {
            curTab.hilit.removeAllHighlights();
            try {
                curTab.hilit.addHighlight(ocurrences.get(currentOcurrence).getInd_begin(), ocurrences.get(currentOcurrence).getInd_end(), curTab.painter);
                curTab.taMainTextArea.setCaretPosition(ocurrences.get(currentOcurrence).getInd_end());
            } catch (BadLocationException ex) {
                Logger.getLogger(FindReplaceDialog.class.getName()).log(Level.SEVERE, null, ex);
            }
            //get next token
            if (currentOcurrence < (ocurrences.size() - 1)) {
                currentOcurrence++;
            } else {
                currentOcurrence = 0;
            }
        } else {
            JOptionPane.showMessageDialog(this, "Not found any ocurrence.", "Nothing found", JOptionPane.INFORMATION_MESSAGE);
        }
    }
    
    /*Replace one by one with shifting */

    private void replaceOcurrence() {
        if (!ocurrences.isEmpty()) {
            curTab.hilit.removeAllHighlights();
            //Mark Ocurrence when not marked before
            if (ocurrences.get(currentOcurrence).highlighted == false) {
                try {
                    curTab.hilit.addHighlight(ocurrences.get(currentOcurrence).getInd_begin(), ocurrences.get(currentOcurrence).getInd_end(), curTab.painter);
                    ocurrences.get(currentOcurrence).highlighted = true;
                } catch (BadLocationException ex) {
                    Logger.getLogger(FindReplaceDialog.class.getName()).log(Level.SEVERE, null, ex);
                }
            } else {
                curTab.taMainTextArea.select(ocurrences.get(currentOcurrence).getInd_begin(), ocurrences.get(currentOcurrence).getInd_end());
                curTab.taMainTextArea.replaceSelection(tfReplace.getText());
                // Rescanned because the replacement shifts every later offset by the length
                // difference.
                getAllOcurrences(curTab.taMainTextArea.getText(), tfFind2.getText()); //get all ocurr.
                // The index is kept only if it is below the new last index. Example: with 4
                // matches and index 1, 3 remain after the replacement, and index 1 is now the
                // former third match.
                if (currentOcurrence >= (ocurrences.size() - 1)) {
                    currentOcurrence = 0;
                }
                if (!ocurrences.isEmpty()) {
                    try {
                        curTab.hilit.removeAllHighlights();
                        curTab.hilit.addHighlight(ocurrences.get(currentOcurrence).getInd_begin(), ocurrences.get(currentOcurrence).getInd_end(), curTab.painter);
                        // Marked as highlighted so the next press replaces this match directly.
                        ocurrences.get(currentOcurrence).highlighted = true;
                    } catch (BadLocationException ex) {
                        Logger.getLogger(FindReplaceDialog.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
            if (ocurrences.isEmpty()) {
                JOptionPane.showMessageDialog(this, "Replaced all occurrences.", "All replaced", JOptionPane.INFORMATION_MESSAGE);
            }
        } else {
            JOptionPane.showMessageDialog(this, "Not found any occurrence.", "Nothing found", JOptionPane.INFORMATION_MESSAGE);
        }
    }
    
    /*Replace all in text of searched fragmet with pattern*/

    private void replaceAllOcurrences() {        
        if (!ocurrences.isEmpty()) {
            // A match that overlaps the one kept before it is dropped, so no replacement runs
            // over text that another one has already changed.
            for (int i = 1; i < ocurrences.size(); i++) {
                if (ocurrences.get(i).getInd_begin() < ocurrences.get(i - 1).getInd_end()) {
                    ocurrences.remove(i--);
                }
            }
            // Replaces from last to first so the offsets of earlier matches stay valid. Replacing
            // earlier text first would move everything after it.
            for (int i = (ocurrences.size() - 1); i >= 0; i--) {
                curTab.taMainTextArea.select(ocurrences.get(i).getInd_begin(), ocurrences.get(i).getInd_end());
                curTab.taMainTextArea.replaceSelection(tfReplace.getText());
            }
            JOptionPane.showMessageDialog(this, "Replaced "+ocurrences.size()+" occurrences.", "All replaced", JOptionPane.INFORMATION_MESSAGE);
        } else {
            JOptionPane.showMessageDialog(this, "Not found any occurrence.", "Nothing found", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Knuth-Morris-Pratt search for all matches. Each Token holds a 0-based begin and an exclusive
     * end, so "ab" in "xab" gives (1, 3, "ab"). The pattern must not be empty, since prefix[1]
     * needs m >= 1.
     */
    private ArrayList<Token> search(String source, String pattern) //KMP string matching
    {
        ArrayList<Token> result = new ArrayList<>();
        // define and compute length of text and pattern
        final int n = source.length();
        final int m = pattern.length();

        // declare and init prefix function
        int[] prefix = new int[m + 1];
        // prefix[j] is the length of the longest proper border of the pattern's first j chars. For
        // "abab" it is [0, 0, 0, 1, 2].
        prefix[0] = 0;
        prefix[1] = 0;

        // temporary index for prefix function
        int t = 0;

        // compute prefix function
        for (int j = 2; j <= m; j++) {
            while ((t > 0) && (pattern.charAt(t) != pattern.charAt(j - 1))) {
                t = prefix[t];
            }

            if (pattern.charAt(t) == pattern.charAt(j - 1)) {
                t++;
            }

            prefix[j] = t;
        }

        // temporary index for pattern
        int j = 0;

        // text index
        int i;

        // find all occurrences
        i = 1;
        // i is a 1-based window start, so i - 1 is the 0-based offset of the candidate match.
        while (i <= (n - m + 1)) {
            // pattern index
            j = prefix[j];

            while ((j < m) && (pattern.charAt(j) == source.charAt(i + j - 1))) {
                j++;
            }

            if (j == m) {
                result.add(new Token((i - 1), (i + m - 1), source.substring((i - 1), (i + m - 1))));
            }


            // Shifts by at least 1 and keeps the border, so overlapping matches are all found.
            // "aa" in "aaa" gives (0, 2) and (1, 3).
            i += Math.max(1, j - prefix[j]);
        }
        return result;
    }

    /*Set all actions for buttons in this dialog*/
    private class ButtonsActionListener implements ActionListener {

        /**
         * Find and Replace reuse the cached list unless a field, the text or the tab changed, and
         * start again from the first match after a rescan. Replace all always rescans.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            Object o = e.getSource();
            if (o.equals(bCancel) || o.equals(bCancel2)) {
                // Highlights are removed before closing so none stay in the editor.
                curTab.hilit.removeAllHighlights();
                curTab.taMainTextArea.getDocument().removeDocumentListener(tfList);
                dispose();
            }
            if (o.equals(bFindNext)) {
                if (patternChanged) {
                    getAllOcurrences(curTab.taMainTextArea.getText(), tfFind.getText());
                    currentOcurrence = 0;
                }
                markOcurrence();
            }
            if (o.equals(bFindNext2)) {
                if (patternChanged) {
                    getAllOcurrences(curTab.taMainTextArea.getText(), tfFind2.getText());
                    currentOcurrence = 0;
                }
                markOcurrence();
            }
            if (o.equals(bReplace)) {
                if (patternChanged) {
                    getAllOcurrences(curTab.taMainTextArea.getText(), tfFind2.getText());
                    currentOcurrence = 0;
                }
                replaceOcurrence();
            }
            if (o.equals(bReplaceAll)) {
                getAllOcurrences(curTab.taMainTextArea.getText(), tfFind2.getText());
                replaceAllOcurrences();
            }
        }
    }

    /*Set all actions for text fields in this dialog*/
    private class TextFieldsDocumentListener implements DocumentListener {

        /**
         * One listener serves all three fields, so every event rechecks them all. Inserting only
         * enables buttons, and removing only disables them.
         */
        @Override
        public void insertUpdate(DocumentEvent e) {
            if (tfFind.getText().length() != 0) {
                bFindNext.setEnabled(true);
            }
            if (tfFind2.getText().length() != 0) {
                bFindNext2.setEnabled(true);
            }
            // Replace buttons need both a pattern and non-empty replacement text.
            if (tfReplace.getText().length() != 0 && tfFind2.getText().length() != 0) {
                bReplace.setEnabled(true);
                bReplaceAll.setEnabled(true);
            }
            // Any edit, even to the replacement text or to the tab's text, forces a rescan on
            // the next button press.
            patternChanged = true;
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            if (tfFind.getText().length() == 0) {
                bFindNext.setEnabled(false);
            }
            if (tfFind2.getText().length() == 0) {
                bFindNext2.setEnabled(false);
                bReplace.setEnabled(false);
                bReplaceAll.setEnabled(false);
            }
            if (tfReplace.getText().length() == 0) {
                bReplace.setEnabled(false);
                bReplaceAll.setEnabled(false);
            }
            patternChanged = true;
        }

        /**
         * Plain text fields fire no attribute changes, so there is nothing to do.
         */
        @Override
        public void changedUpdate(DocumentEvent e) {
        }
    }
}
