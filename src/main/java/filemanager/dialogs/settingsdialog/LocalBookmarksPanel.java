package filemanager.dialogs.settingsdialog;

import filemanager.properties.Bookmark;

import java.awt.Dialog;

/**
 * The Local bookmarks tab panel.
 */
public class LocalBookmarksPanel extends BaseBookmarksPanel {

	private static final String LOCALBM_TAB = loadString("SETTINGS_LOCALBM_TAB");
	private static final String LOCALBM_TAB_TIP = loadString("SETTINGS_LOCALBM_TAB_TIP");

	/**
	 * Creates Local bookmarks panel.
	 * @param bmArray array with bookmark items.
	 * @param ownerDialog owner dialog.
	 * @param spaces number of spaces for layout.
	 */
	public LocalBookmarksPanel(Bookmark[] bmArray, Dialog ownerDialog, int spaces) {
		// This class only supplies the local bookmarks tab title and tooltip to the base panel.
		super(LOCALBM_TAB, LOCALBM_TAB_TIP, bmArray, ownerDialog, spaces);
	}
	
}
