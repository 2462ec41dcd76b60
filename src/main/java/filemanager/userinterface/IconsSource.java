/*
 * Supplies icons and type descriptions for local files from the platform file system view, falling
 * back to look-and-feel defaults when a file does not exist.
 */
package filemanager.userinterface;

import java.io.File;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

public class IconsSource {

	private static final String emptyString = "";

	/**
	 * One FileSystemView, created at class load, is shared by every instance.
	 */
	private static final FileSystemView fsv;
	static {
		fsv = FileSystemView.getFileSystemView();
	}
	
	public Icon getSystemIcon(File f) {
		// Only an existing file is passed to the platform view; otherwise a look-and-feel default
		// icon is used.
		if (f.exists()) {
			return fsv.getSystemIcon(f);
		} else {
			return UIManager.getIcon(f.isDirectory() ? "FileView.directoryIcon" : "FileView.fileIcon");
		}
	}

	public String getSystemTypeDescription(File f) {
		// on Linux the file system view gives no type (null)
		String type = f.exists() ? fsv.getSystemTypeDescription(f) : null;
		// A null description becomes an empty string so callers can display it directly.
		return type != null ? type : emptyString;
	}

	public Icon getDefaultDirIcon() {
		return UIManager.getIcon("FileView.directoryIcon");
	}

	public Icon getDefaultFileIcon() {
		return UIManager.getIcon("FileView.fileIcon");
	}

	/**
	 * There is no registry icon; callers receive null and must handle it.
	 */
	public Icon getDefaultRegistryIcon() {
		return null;
	}

	public Icon getDefaultSiteIcon() {
		return UIManager.getIcon("FileView.computerIcon");
	}

	public Icon getDefaultStorageIcon() {
		return UIManager.getIcon("FileView.hardDriveIcon");
	}
}
