/*
 * Builds the cached rows of the five-column table from an array of local files, in array order,
 * using system icons and type descriptions. The executable flag comes from File.canExecute, looked
 * up by reflection once in the constructor. When that lookup or a later call fails, a regular file
 * counts as executable and a directory does not.
 */
package filemanager.userinterface;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Date;

public class RawLocalTableModel extends RawTableModel {

	private File[] files;	
	private Method canExecuteMethod = null;
	
	public RawLocalTableModel(File[] files) {
		try {
			canExecuteMethod = File.class.getMethod("canExecute");
		} catch(Exception e) {
			canExecuteMethod = null;
		}
		setData(files);
	}
	
	private boolean getCanExecute(File file) {
		if (canExecuteMethod != null) {
			try {
				return ((Boolean)canExecuteMethod.invoke(file)).booleanValue();
			} catch(Exception e) {
				// ignore
			}
		}
		// Fallback: true for regular files, false for directories and anything else.
		return file.isFile();
	}
	
	public void setData(File[] files) {
		this.files = files;
		setCacheData(cacheData(files));
	}

	public File getObject(int rowIndex) {
		return files[rowIndex];
	}
	
	private Object[][] cacheData(File[] files) {
		Object[][] data = new Object[files.length][getColumnCount()];
		int rowIndex = 0;
		IconsSource fileView = new IconsSource();
		for (File file : files) {
			if (file.isDirectory()) {
				// Directories get a leading slash and an empty size cell, while files show their
				// length through formatFileSize.
				NameWithIcon nameLabel = new NameWithIcon("/" + file.getName(), fileView.getSystemIcon(file));
				data[rowIndex][NAME_COLUMN] =  nameLabel;
				data[rowIndex][SIZE_COLUMN] = EMPTY_STRING;
			}
			else {
				NameWithIcon nameLabel = new NameWithIcon(file.getName(), fileView.getSystemIcon(file));
				data[rowIndex][NAME_COLUMN] =  nameLabel;
				data[rowIndex][SIZE_COLUMN] = formatFileSize(file.length());
			}
			data[rowIndex][TYPE_COLUMN] = fileView.getSystemTypeDescription(file);
			data[rowIndex][ATTR_COLUMN] = formatFileAttributes(file.canRead(), file.canWrite(), getCanExecute(file));
			Date date = new Date(file.lastModified());
			if (date != null) {
				data[rowIndex][DATE_COLUMN] = formatFileDate(date);
			} else {
				data[rowIndex][DATE_COLUMN] = EMPTY_STRING;
			}
			rowIndex++;
		}
		return data;
	}
}
