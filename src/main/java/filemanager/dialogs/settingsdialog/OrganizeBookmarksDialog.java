package filemanager.dialogs.settingsdialog;

import filemanager.properties.Bookmark;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;

/**
 * Dialog for organize bookmarks.
 */
public class OrganizeBookmarksDialog extends BaseSettingsDialog {

	//static constants
	private static final String ORGANIZEBM_DIALOG_TITLE = loadString("SETTINGS_ORGANIZEBM_DIALOG_TITLE");

	/**
	 * Constructor.
	 * @param parent parent component.
	 */
	public OrganizeBookmarksDialog(Component parent) {
		super(parent, ORGANIZEBM_DIALOG_TITLE);
	}

	// creates content pane
	private void createContentPane(Bookmark[] localBookmarks, Bookmark[] gridBookmarks) {
		ArrayList<JButton> buttons = createButtons();
		// The Save and Cancel buttons are built here and passed to the base class, which lays out
		// the content pane.
		createContentPane(null, localBookmarks, gridBookmarks, buttons);
	}
	
	//creates buttons
	private ArrayList<JButton> createButtons(){
		ArrayList<JButton> buttonsList = new ArrayList<JButton>(2);
		//OK button
		JButton okButton = new JButton(BUTTON_SAVE);
		buttonsList.add(okButton);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Only Save sets result to true. Cancel just hides the dialog and leaves result
				// unchanged.
				result = true;
				dialog.setVisible(false);
			}
		});
		//Cancel button
		JButton cancelButton = new JButton(BUTTON_CANCEL);
		buttonsList.add(cancelButton);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				dialog.setVisible(false);
			}
		});
		return buttonsList;
	}

	/**
	 * Shows dialog.
	 * @param localBookmarks local bookmarks list.
	 * @param gridBookmarks grid bookmarks list.
	 * @return true if result is OK.
	 */
	public boolean showDialog(Bookmark[] localBookmarks, Bookmark[] gridBookmarks) {
		// A new content pane and a new pair of buttons are created on every call, using the given
		// arrays.
		createContentPane(localBookmarks, gridBookmarks);
		return showDialog(null);
	}
	

}
