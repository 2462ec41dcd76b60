package filemanager.dialogs.settingsdialog;

import filemanager.dialogs.BaseDialogClass;
import filemanager.properties.Bookmark;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * Base of the settings dialogs: tabs, always followed by the local and grid bookmarks tabs, and
 * the buttons below them.
 */
public abstract class BaseSettingsDialog extends BaseDialogClass {

	public static final String BUTTON_SAVE = loadString("BUTTON_SAVE");
	public static final String BUTTON_SET = loadString("BUTTON_SET");
	public static final String ERROR_TITLE = loadString("ERROR_TITLE");

	/**
	 * Set to true by the Save button.
	 */
	protected boolean result = false;

	private LocalBookmarksPanel localBookmarksPanel;
	private GridBookmarksPanel gridBookmarksPanel;

	protected BaseSettingsDialog(Component parent, String title) {
		super(parent, title);
	}

	/**
	 * Fills the dialog. tabs may be null; the first button is the default one and the last one
	 * cancels.
	 */
	protected void createContentPane(ArrayList<BaseTabPanel> tabs, Bookmark[] localBookmarks, Bookmark[] gridBookmarks, ArrayList<JButton> buttons) {
		bigPanel.removeAll();
		JTabbedPane tabbedPane = new JTabbedPane();
		if (tabs != null) {
			for (BaseTabPanel tab : tabs) {
				tabbedPane.addTab(tab.getTabTitle(), null, tab, tab.getTabTip());
			}
		}
		localBookmarksPanel = new LocalBookmarksPanel(localBookmarks, dialog, 5);
		tabbedPane.addTab(localBookmarksPanel.getTabTitle(), null, localBookmarksPanel, localBookmarksPanel.getTabTip());
		gridBookmarksPanel = new GridBookmarksPanel(gridBookmarks, dialog, 5);
		tabbedPane.addTab(gridBookmarksPanel.getTabTitle(), null, gridBookmarksPanel, gridBookmarksPanel.getTabTip());
		bigPanel.add(tabbedPane, BorderLayout.CENTER);
		addButtonsToPanel(buttons, false);
	}

	/**
	 * Shows the dialog until a button closes it.
	 * @return true if Save was pressed.
	 */
	protected boolean showDialog(JComponent focusObject) {
		setResizable(true);
		runDialog(focusObject);
		return result;
	}

	public LocalBookmarksPanel getLocalBookmarksPanel() {
		return localBookmarksPanel;
	}

	public GridBookmarksPanel getGridBookmarksPanel() {
		return gridBookmarksPanel;
	}
}
