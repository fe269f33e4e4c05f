/*
 * Builds and runs a tabbed text editor window. The constructor loads settings, the language file
 * and the API list, creates the first tab and the frame, and hands both to a TextControler before
 * wiring the listeners. One shared action listener handles every menu item and toolbar button by
 * comparing the event source. The tabs list is kept index-aligned with view.tpTabs, so the tab
 * change listener can map the selected index to a SingleTab and reassign currentTab. Save, Save
 * As, Save All, close-tab and exit each write to a known path or fall back to the Save As dialog,
 * then clear the edited flag and refresh the buttons from all tabs.
 */
package gallano;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * A class that is responsible for the initialization of the main program window and program settings.
 *
 * This class initializes the main frame, tabs, and sets the listeners.
 *
 */
public class MainControler implements GlobalConstants {

	/**
	 * Singletons shared with the rest of the program; the constructor calls them in a fixed order
	 * before any frame exists.
	 */
	private final AppProp prop = AppProp.getInstance();
	private final Data data = Data.getInstance();
	private final XMLReader xml = XMLReader.getInstance();
	private final Files files = Files.getInstance();
	/**
	 * Carries changes made in OptionsFrame; an OptionsChangeListener is registered on it only
	 * around the call that shows that dialog.
	 */
	private final PropertyChangeSupport PCS = new PropertyChangeSupport(this);

	private MainFrame view;
	private TextControler tc;
	/**
	 * A single instance serves every menu item and toolbar button, which it tells apart by
	 * comparing the event source.
	 */
	private ActionListener menuAL = new MenuItemActionListener();
	/**
	 * Entry i is the SingleTab shown in tab i of view.tpTabs; each add follows view.addTab and
	 * each close removes from both, so indexOf and get(selectedIndex) stay valid.
	 */
	private ArrayList<SingleTab> tabs = new ArrayList<>();
	/**
	 * The tab whose text area the commands act on; TabsChangeListener reassigns it on every
	 * selection change, and closing a tab reassigns it directly.
	 */
	private SingleTab currentTab;
	/**
	 * Pre-incremented before use, so the second tab created by New is "new file 2". It never
	 * decreases when tabs close, so default names do not repeat.
	 */
	private int tabsCount = 1;

	/**
	 * The first tab is added to both view and tabs before setListeners runs, so the change event
	 * from the first addTab reaches no listener, and later events always find a matching list
	 * entry.
	 */
	public MainControler() {
		prop.loadPropFromFile();
		prop.readLanguageFile();
		data.loadApis(xml.readFileList());
		// Only the first tab uses this fixed size; New and Open copy the current tab's panel size
		// instead.
		currentTab = new SingleTab(new Dimension(979, 666));
		view = new MainFrame();
		view.addTab("new file", currentTab.getMyTextPanel());
		tabs.add(currentTab);
		view.setTitle(currentTab.currentFileName + " - " + view.APP_NAME);
		tc = new TextControler(view, currentTab);
		setListeners();

		currentTab.taMainTextArea.requestFocus();
	}

	/**
	 * The constructor builds Swing components, so it is run on the event dispatch thread.
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(MainControler::new);
	}

	/**
	 * Toolbar buttons get the shared listener only if the toolbar is on at startup; when it is
	 * switched on later, OptionsChangeListener attaches them.
	 */
	private void setListeners() {
		view.miAbout.addActionListener(menuAL);
		view.miExit.addActionListener(menuAL);
		view.miHelp.addActionListener(menuAL);
		view.miNewFile.addActionListener(menuAL);
		view.miOpenFile.addActionListener(menuAL);
		view.miOptions.addActionListener(menuAL);
		view.miSaveAs.addActionListener(menuAL);
		view.miSaveFile.addActionListener(menuAL);
		view.miSaveAll.addActionListener(menuAL);
		view.miShowLineNumb.addActionListener(menuAL);
		view.miUndo.addActionListener(menuAL);
		view.miRedo.addActionListener(menuAL);
		view.miCut.addActionListener(menuAL);
		view.miCopy.addActionListener(menuAL);
		view.miPaste.addActionListener(menuAL);
		view.miSelect.addActionListener(menuAL);
		view.miFind.addActionListener(menuAL);
		view.miReplace.addActionListener(menuAL);
		view.pmiExitCurrent.addActionListener(menuAL);

		// Boolean.parseBoolean yields false for null or any text other than "true" in any case, so
		// a missing setting counts as off.
		if (Boolean.parseBoolean(prop.getProperty(SHOW_TOOLBAR))) {
			view.bHelp.addActionListener(menuAL);
			view.bNewFile.addActionListener(menuAL);
			view.bOpenFile.addActionListener(menuAL);
			view.bSaveAs.addActionListener(menuAL);
			view.bSaveFile.addActionListener(menuAL);
			view.bSaveAll.addActionListener(menuAL);
			view.bUndo.addActionListener(menuAL);
			view.bRedo.addActionListener(menuAL);
			view.bOptions.addActionListener(menuAL);
			view.bCut.addActionListener(menuAL);
			view.bCopy.addActionListener(menuAL);
			view.bPaste.addActionListener(menuAL);
			view.bFind.addActionListener(menuAL);
			view.bReplace.addActionListener(menuAL);
		}

		view.tpTabs.addChangeListener(new TabsChangeListener());
		view.addWindowListener(new MainFrameWindowListener());
		view.addComponentListener(new MainFrameComponentListener());
	}

	//saving all unsaved documents before exit
	private void saveBeforeExit() {
		// Only Cancel, or a file that cannot be written, stops the exit. No skips that file, and
		// the remaining files are still asked about.
		boolean close = true;
		// Unedited tabs get no dialog. Closing the dialog by its window button returns
		// CLOSED_OPTION, which matches neither YES nor CANCEL and so is handled like No.
		for (SingleTab st : tabs) {
			if (st.edited == false) {
				continue;
			}
			int answer = JOptionPane.showConfirmDialog(view, "Save file \"" + st.currentFileName + "\"?", "Save", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (answer == JOptionPane.YES_OPTION) {
				boolean saved;
				// An empty path means the tab was never saved. If its Save As dialog is cancelled,
				// saved is false but the path is still empty, so the exit goes on as if No had
				// been chosen.
				if (st.currentFilePath.equals("")) {
					saved = saveAs(st);
				} else {
					saved = files.saveDocumentToFile(st.taMainTextArea.getText(), st.currentFilePath);
				}
				if (saved) {
					st.edited = false;
					// The Edit16f icon and the plain file name mark the tab as saved; tabs.indexOf
					// gives the pane index because the two are aligned.
					view.tpTabs.setIconAt(tabs.indexOf(st), view.createImageIcon("Edit16f"));
					view.tpTabs.setTitleAt(tabs.indexOf(st), st.currentFileName);
				} else if (!st.currentFilePath.equals("")) {
					// The file has a path but could not be written, so the edits stay open.
					close = false;
					break;
				}
			}
			if (answer == JOptionPane.CANCEL_OPTION) {
				close = false;
				break;
			}
		}
		// Settings are written only when the program really exits; otherwise some tabs may have
		// been saved, so the buttons are recomputed.
		if (close) {
			prop.savePropToFile();
			System.exit(0);
		} else {
			updateButtonsState();
		}
	}

	// saving current document to the new file
	private boolean saveAs(SingleTab st) {
		// Returns false when the dialog is cancelled or the write fails. The dialog starts in the
		// tab's own directory, or DEF_SAVE_PATH when the tab has none. The tab's path and name are
		// updated before the write, so a failed write still leaves the new name.
		boolean saved = false;
		JFileChooser fcChooser = new JFileChooser(st.currentdirectoryPath.equals("") ? prop.getProperty(DEF_SAVE_PATH) : st.currentdirectoryPath);
		fcChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fcChooser.setDialogTitle("Save " + st.currentFileName);
		fcChooser.setMultiSelectionEnabled(false);
		fcChooser.setAcceptAllFileFilterUsed(false);
		// The accept-all filter is off. The filter with extension "" lists files that have no
		// extension.
		fcChooser.addChoosableFileFilter(new CustomFileFilter("", "no extension"));
		fcChooser.addChoosableFileFilter(new CustomFileFilter("lua", "*.lua"));
		// saving document to the file
		if (fcChooser.showSaveDialog(view) == JFileChooser.APPROVE_OPTION) {
			File f = fcChooser.getSelectedFile();
			String ext = fcChooser.getFileFilter().getDescription();
			// The chosen filter is recognised by its description, so it must stay "*.lua". With
			// that filter, typing "script" gives the path ".../script.lua", and "script.lua" stays.
			if (ext.equals("*.lua") && !f.getName().toLowerCase().endsWith(".lua")) {
				st.currentFilePath = f.getAbsolutePath() + ".lua";
				st.currentFileName = f.getName() + ".lua";
			} else {
				st.currentFilePath = f.getAbsolutePath();
				st.currentFileName = f.getName();
			}
			saved = files.saveDocumentToFile(st.taMainTextArea.getText(), st.currentFilePath);
			view.setTitle(currentTab.currentFileName + " - " + view.APP_NAME);
		}
		return saved;
	}

	// custom file filter for selecting a file
	private class CustomFileFilter extends FileFilter {

		/**
		 * Compared against a lowercased extension, so it must be given in lower case.
		 */
		private String extension;
		private String description;

		public CustomFileFilter(String extension, String description) {
			this.extension = extension;
			this.description = description;
		}

		@Override
		public boolean accept(File f) {
			String ext = "";
			String s = f.getName();
			// "Main.LUA" gives i = 4 and ext "lua". ".bashrc" (dot at 0) and "notes." (dot last)
			// both give ext "" and so match the "no extension" filter.
			int i = s.lastIndexOf('.');
			if (i > 0 && i < s.length() - 1) {
				ext = s.substring(i + 1).toLowerCase();
			}
			// Directories always pass, so the user can still move between folders.
			if (ext.equals(extension) || f.isDirectory()) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		public String getDescription() {
			return description;
		}
	}

	//listener for the following commands:
	//"New file", "Open File", "Save File", "Save As...", "Save All", "Exit"
	//"Undo", "Redo", "Cut", "Copy", "Paste", "Select All", "Find...", "Replace...", "Options...",
	//"Show line numbers", "Exit Current Tab", "User's Manual", "About"
	private class MenuItemActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			// The checks are separate ifs, not else-ifs; each source matches one block, and every
			// event ends by returning focus to the current tab.
			Object mi = e.getSource();

			if (mi.equals(view.miNewFile) || mi.equals(view.bNewFile)) {
				tabsCount++;
				// The new tab takes the current panel's size, so it fits the frame as it is now.
				SingleTab st = new SingleTab(currentTab.lp.getSize());
				st.currentFileName = "new file " + tabsCount;
				view.addTab("new file " + tabsCount, st.getMyTextPanel());
				tabs.add(st);
				// Selecting fires TabsChangeListener, which sets currentTab to st; this must come
				// after tabs.add, or the listener's tabs.get would be out of range.
				view.tpTabs.setSelectedComponent(st.lp);
				// There are now at least two tabs, so closing one is allowed.
				view.pmiExitCurrent.setEnabled(true);
			}

			// Save does nothing for an unedited tab. anyEdited records whether any tab still has
			// unsaved edits.
			if ((mi.equals(view.miSaveFile) || mi.equals(view.bSaveFile)) && currentTab.edited) {
				boolean saved;
				if (!currentTab.currentFilePath.equals("")) {
					saved = files.saveDocumentToFile(currentTab.taMainTextArea.getText(), currentTab.currentFilePath);
				} else {
					saved = saveAs(currentTab);
				}
				if (saved) {
					view.updateTabState(view.tpTabs.getSelectedIndex(), currentTab.currentFileName, saved);
					currentTab.edited = false;
					boolean anyEdited = false;
					for (SingleTab st : tabs) {
						if (st.edited) {
							anyEdited = true;
						}
					}
					view.updateButtonsState(false, false, anyEdited, anyEdited);
				}
			}

			// Runs even for an unedited tab, which writes a copy under the new name and renames
			// the tab.
			if (mi.equals(view.miSaveAs) || mi.equals(view.bSaveAs)) {
				boolean saved = saveAs(currentTab);
				if (saved) {
					currentTab.edited = false;
					view.updateTabState(view.tpTabs.getSelectedIndex(), currentTab.currentFileName, saved);
					updateButtonsState();
				}
			}

			if (mi.equals(view.miSaveAll) || mi.equals(view.bSaveAll)) {
				boolean saved;
				// Each never-saved tab opens its own dialog. A cancelled dialog or a failed write
				// skips only that tab, which stays edited while the loop goes on.
				for (SingleTab st : tabs) {
					if (st.edited) {
						if (!st.currentFilePath.equals("")) {
							saved = files.saveDocumentToFile(st.taMainTextArea.getText(), st.currentFilePath);
						} else {
							saved = saveAs(st);
						}
						if (saved) {
							view.tpTabs.setIconAt(tabs.indexOf(st), view.createImageIcon("Edit16f"));
							view.tpTabs.setTitleAt(tabs.indexOf(st), st.currentFileName);
							st.edited = false;
						}
					}
				}
				updateButtonsState();
			}

			// Every chosen file opens in a new tab, even if it is already open in another one.
			if (mi.equals(view.miOpenFile) || mi.equals(view.bOpenFile)) {
				JFileChooser fcChooser = new JFileChooser(currentTab.currentdirectoryPath.equals("") ? prop.getProperty(DEF_SAVE_PATH) : currentTab.currentdirectoryPath);
				fcChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				fcChooser.setMultiSelectionEnabled(false);
				fcChooser.setAcceptAllFileFilterUsed(false);
				fcChooser.addChoosableFileFilter(new CustomFileFilter("", "no extension"));
				fcChooser.addChoosableFileFilter(new CustomFileFilter("lua", "*.lua"));
				fcChooser.addChoosableFileFilter(new CustomFileFilter("txt", "*.txt"));
				if (fcChooser.showOpenDialog(view) == JFileChooser.APPROVE_OPTION) {
					File f = fcChooser.getSelectedFile();
					SingleTab st = new SingleTab(currentTab.lp.getSize());
					st.currentFileName = f.getName();
					// Stored so that later Save As and Open dialogs started from this tab begin in
					// the same folder.
					st.currentdirectoryPath = fcChooser.getCurrentDirectory().getAbsolutePath();
					st.currentFilePath = f.getAbsolutePath();
					view.addTab(st.currentFileName, st.getMyTextPanel());
					// Tabs in the file become four spaces each, so saving the file later writes
					// spaces where it had tabs.
					st.taMainTextArea.setText(files.readDocumentFromFile(st.currentFilePath).replaceAll("\t", "    "));
					// Puts the caret at the start so the view shows the top of the file.
					st.taMainTextArea.setCaretPosition(0);
					tabs.add(st);
					view.tpTabs.setSelectedComponent(st.lp);
					view.pmiExitCurrent.setEnabled(true);
				}
			}

			// The single line number panel can have only one parent, so turning numbers on
			// attaches it to the current tab only, while turning them off clears every tab. The
			// stored property lets later resize events reattach it.
			if (mi.equals(view.miShowLineNumb)) {
				if (!Boolean.parseBoolean(prop.getProperty(SHOW_LINE_NUMBERS))) {
					prop.setProperty(SHOW_LINE_NUMBERS, String.valueOf(true));
					tc.currentTab.spScroll.setRowHeaderView(tc.LNPanel);
				} else {
					prop.setProperty(SHOW_LINE_NUMBERS, String.valueOf(false));
					for (SingleTab st : tabs) {
						st.spScroll.setRowHeaderView(null);
					}
				}
			}

			if (mi.equals(view.miExit)) {
				saveBeforeExit();
			}

			if (mi.equals(view.miCut) || mi.equals(view.bCut)) {
				currentTab.taMainTextArea.cut();
				currentTab.taMainTextArea.requestFocusInWindow();
			}

			if (mi.equals(view.miCopy) || mi.equals(view.bCopy)) {
				currentTab.taMainTextArea.copy();
				currentTab.taMainTextArea.requestFocusInWindow();
			}

			if (mi.equals(view.miPaste) || mi.equals(view.bPaste)) {
				currentTab.taMainTextArea.paste();
				currentTab.taMainTextArea.requestFocusInWindow();
			}

			if (mi.equals(view.miSelect)) {
				currentTab.taMainTextArea.selectAll();
			}

			if (mi.equals(view.miFind) || mi.equals(view.bFind)) {
				new FindReplaceDialog(view, "Find text", currentTab, 0).setVisible(true);
			}

			if (mi.equals(view.miReplace) || mi.equals(view.bReplace)) {
				new FindReplaceDialog(view, "Replace text", currentTab, 1).setVisible(true);
			}

			// Undo and redo act on the UndoManager of the tab held by tc, then tc refreshes the
			// undo and redo buttons; with nothing to undo, the exception is only printed.
			if (mi.equals(view.miUndo) || mi.equals(view.bUndo)) {
				try {
					tc.currentTab.uManager.undo();
					tc.updateUndoButtons();
				} catch (CannotUndoException ex) {
					System.out.println("There is no edits that can be undone. " + ex);
				}
			}

			if (mi.equals(view.miRedo) || mi.equals(view.bRedo)) {
				try {
					tc.currentTab.uManager.redo();
					tc.updateUndoButtons();
				} catch (CannotRedoException ex) {
					System.out.println("There is no edits that can be redone. " + ex);
				}
			}

			if (mi.equals(view.miOptions) || mi.equals(view.bOptions)) {
				PropertyChangeListener PCL = new OptionsChangeListener();
				PCS.addPropertyChangeListener(PCL);
				new OptionsFrame(view, "Options", PCS).setVisible(true);
				PCS.removePropertyChangeListener(PCL);
			}

			if (mi.equals(view.miHelp) || mi.equals(view.bHelp)) {
				new HTMLViewer(MainControler.class.getResource("/gallano/files/help/usage.html")).setVisible(true);
			}

			if (mi.equals(view.miAbout)) {
				new AboutFrame(view).setVisible(true);
			}

			if (mi.equals(view.pmiExitCurrent)) {
				// The selected index is read before the selection is moved below, because it names
				// the tab to remove.
				int ind = view.tpTabs.getSelectedIndex();
				boolean saved = false;
				// No closes the tab without saving. Cancel, a cancelled Save As dialog or a failed
				// write leaves saved false, so an edited tab stays open.
				if (currentTab.edited) {
					int answer = JOptionPane.showConfirmDialog(view, "Save file \"" + currentTab.currentFileName + "\"?", "Save", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
					if (answer == JOptionPane.YES_OPTION) {
						if (!currentTab.currentFilePath.equals("")) {
							saved = files.saveDocumentToFile(currentTab.taMainTextArea.getText(), currentTab.currentFilePath);
						} else {
							saved = saveAs(currentTab);
						}
					} else if (answer == JOptionPane.NO_OPTION) {
						saved = true;
					}
				}
				// An unedited tab closes without a dialog. Closing needs at least two tabs,
				// because index 0 or 1 is selected first; the menu item is disabled once only one
				// tab remains.
				if (saved || !currentTab.edited) {
					if (ind != 0) {
						// Removing any index above 0 leaves tab 0 in place, so it stays the
						// selection after the removal.
						currentTab = tabs.get(0);
						tc.changeTab(currentTab);
						view.tpTabs.setSelectedIndex(0);
					} else {
						currentTab = tabs.get(1);
						tc.changeTab(currentTab);
						view.tpTabs.setSelectedIndex(1);
					}
					// The entry goes first, because removing tab 0 moves the selection and the
					// tab change listener reads the list at once.
					tabs.remove(ind);
					view.tpTabs.removeTabAt(ind);
					if (view.tpTabs.getTabCount() == 1) {
						view.pmiExitCurrent.setEnabled(false);
					}
					updateButtonsState();
				}
			}
			currentTab.taMainTextArea.requestFocusInWindow();
		}
	}

	/**
	 * Checks every tab, not only the current one, so save-related buttons stay on while any tab
	 * has unsaved edits.
	 */
	private void updateButtonsState() {
		boolean anyEdited = false;
		for (SingleTab st : tabs) {
			if (st.edited) {
				anyEdited = true;
			}
		}
		view.updateButtonsState(anyEdited);
	}

	//listener for changing tabs
	private class TabsChangeListener implements ChangeListener {

		@Override
		public void stateChanged(ChangeEvent e) {
			// Relies on tabs and tpTabs sharing indices; each New, Open or close fires this and
			// sets currentTab before tc switches to it.
			currentTab = tabs.get(view.tpTabs.getSelectedIndex());
			view.validate();
			tc.changeTab(currentTab);
			view.setTitle(currentTab.currentFileName + " - " + view.APP_NAME);
			// Save is enabled only when the newly selected tab has unsaved edits.
			view.miSaveFile.setEnabled(currentTab.edited);
			if (Boolean.parseBoolean(prop.getProperty(SHOW_TOOLBAR))) {
				view.bSaveFile.setEnabled(currentTab.edited);
			}
		}
	}

	//listener that can save changes before exit
	private class MainFrameWindowListener extends WindowAdapter {

		@Override
		public void windowClosing(WindowEvent e) {
			saveBeforeExit();
		}
	}

	//listener for resize window
	//fits the scroll pane of every tab to its panel and restores the line number panel
	private class MainFrameComponentListener extends ComponentAdapter {

		@Override
		public void componentResized(ComponentEvent e) {
			for (SingleTab st : tabs) {
				st.spScroll.setBounds(0, 0, st.lp.getWidth(), st.lp.getHeight());
				// Sets the text area as the viewport view again after the scroll pane is resized.
				st.spScroll.setViewportView(st.taMainTextArea);
				if (Boolean.parseBoolean(prop.getProperty(SHOW_LINE_NUMBERS)) && st == currentTab) {
					// tc.LNPanel is one component, and a Swing component has only one parent, so
					// it goes to the current tab's scroll pane only.
					st.spScroll.setRowHeaderView(tc.LNPanel);
					// Keeps the menu check mark in step with the stored property.
					view.miShowLineNumb.setSelected(true);
				}
				view.validate();
			}
		}
	}

	//listener for changes in Options
	private class OptionsChangeListener implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent pce) {
			// Each property name selects one block, and every new value arrives as a String.
			// Colors go through Color.decode, so "#FF0000" or "0xFF0000" gives red.
			if (pce.getPropertyName().equals(FONT_TYPE)) {
				for (SingleTab st : tabs) {
					Font f = st.taMainTextArea.getFont();
					// Only the font family changes; each tab keeps its own style and size.
					st.taMainTextArea.setFont(new Font((String) pce.getNewValue(), f.getStyle(), f.getSize()));
					tc.LNPanel.updateFont();
				}
			}

			if (pce.getPropertyName().equals(FONT_STYLE)) {
				for (SingleTab st : tabs) {
					Font f = st.taMainTextArea.getFont();
					// prop.getFontStyle turns the style text into the int style that deriveFont
					// takes, and the size stays as it was.
					st.taMainTextArea.setFont(f.deriveFont(prop.getFontStyle((String) pce.getNewValue())));
				}
			}

			if (pce.getPropertyName().equals(FONT_SIZE)) {
				for (SingleTab st : tabs) {
					Font f = st.taMainTextArea.getFont();
					// "14" becomes a 14-point font in the tab's current style.
					st.taMainTextArea.setFont(f.deriveFont(f.getStyle(), Integer.parseInt((String) pce.getNewValue())));
				}
				tc.LNPanel.updateFont();
			}

			if (pce.getPropertyName().equals(FAC_C1_FOREGROUND_COLOR)) {
				for (SingleTab st : tabs) {
					st.taMainTextArea.setForeground(Color.decode((String) pce.getNewValue()));
				}
			}

			if (pce.getPropertyName().equals(BACKGROUND_COLOR)) {
				for (SingleTab st : tabs) {
					st.taMainTextArea.setBackground(Color.decode((String) pce.getNewValue()));
				}
			}

			if (pce.getPropertyName().equals(H_C1_BACKGROUND_COLOR)) {
				tc.LNPanel.setBackground(Color.decode((String) pce.getNewValue()));
			}

			if (pce.getPropertyName().equals(H_C1_FOREGROUND_COLOR)) {
				tc.LNPanel.setForeground(Color.decode((String) pce.getNewValue()));
			}

			if (pce.getPropertyName().equals(H_C2_FOREGROUND_COLOR)) {
				for (SingleTab st : tabs) {
					st.taMainTextArea.setCaretColor(Color.decode((String) pce.getNewValue()));
				}
			}

			if (pce.getPropertyName().equals(SHOW_TOOLBAR)) {
				if (Boolean.parseBoolean((String) pce.getNewValue())) {
					// Showing the bar takes 35 pixels from each tab's scroll pane, so a height of
					// 600 becomes 565; hiding it adds the 35 back. The status bar below uses 20
					// the same way.
					view.add(view.getMyToolBar(), BorderLayout.PAGE_START);
					for (SingleTab st : tabs) {
						Dimension d = st.spScroll.getSize();
						st.spScroll.setBounds(0, 0, d.width, d.height - 35);
						view.validate();
					}
					// Outside the constructor, this is the one place where toolbar buttons get the
					// shared listener, which covers a toolbar that was off at startup.
					view.bHelp.addActionListener(menuAL);
					view.bNewFile.addActionListener(menuAL);
					view.bOpenFile.addActionListener(menuAL);
					view.bSaveAs.addActionListener(menuAL);
					view.bSaveFile.addActionListener(menuAL);
					view.bSaveAll.addActionListener(menuAL);
					view.bUndo.addActionListener(menuAL);
					view.bRedo.addActionListener(menuAL);
					view.bOptions.addActionListener(menuAL);
					view.bCut.addActionListener(menuAL);
					view.bCopy.addActionListener(menuAL);
					view.bPaste.addActionListener(menuAL);
					view.bFind.addActionListener(menuAL);
					view.bReplace.addActionListener(menuAL);
				} else {
					view.remove(view.toolBar);
					for (SingleTab st : tabs) {
						Dimension d = st.spScroll.getSize();
						st.spScroll.setBounds(0, 0, d.width, d.height + 35);
						view.validate();
					}
				}
			}

			if (pce.getPropertyName().equals(SHOW_STATUSBAR)) {
				if (Boolean.parseBoolean((String) pce.getNewValue())) {
					view.add(view.getMyStatusBar(), BorderLayout.PAGE_END);
					for (SingleTab st : tabs) {
						Dimension d = st.spScroll.getSize();
						st.spScroll.setBounds(0, 0, d.width, d.height - 20);
						view.validate();
					}
				} else {
					view.remove(view.pStatus);
					for (SingleTab st : tabs) {
						Dimension d = st.spScroll.getSize();
						st.spScroll.setBounds(0, 0, d.width, d.height + 20);
						view.validate();
					}
				}
			}
		}
	}
}
