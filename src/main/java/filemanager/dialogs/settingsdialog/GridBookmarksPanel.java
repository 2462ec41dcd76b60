/*
 * Bookmarks settings tab that passes its localized tab title and tip, along with the given
 * bookmarks, owner and spacing, to BaseBookmarksPanel.
 */
package filemanager.dialogs.settingsdialog;

import filemanager.properties.Bookmark;

import java.awt.Dialog;

public class GridBookmarksPanel extends BaseBookmarksPanel {

    private static final String GRIDBM_TAB = loadString(
            "SETTINGS_GRIDBM_TAB");
    private static final String GRIDBM_TAB_TIP = loadString(
            "SETTINGS_GRIDBM_TAB_TIP");

    public GridBookmarksPanel(Bookmark[] bmArray, Dialog ownerDialog, int spaces) {
        super(GRIDBM_TAB, GRIDBM_TAB_TIP, bmArray, ownerDialog, spaces);
    }
}
