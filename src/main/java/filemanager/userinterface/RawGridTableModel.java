/*
 * Turns a list of grid objects into the cached rows of a five-column file table, one row per
 * object in list order, so a row index also indexes the original list through getObject. setData
 * replaces the list and the cached rows together, which keeps those two indexes in step. Which
 * icon a row gets and which columns hold values depend on the object's concrete wrapper type.
 */
package filemanager.userinterface;

import filemanager.gridobjects.DirectoryInterface;
import filemanager.gridobjects.FileDirWrapper;
import filemanager.gridobjects.RegistryWrapper;
import filemanager.gridobjects.StorageWrapper;
import filemanager.gridobjects.TargetSystemWrapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Icon;

public class RawGridTableModel extends RawTableModel {

	private ArrayList<DirectoryInterface> gridObjects;

	public RawGridTableModel(ArrayList<DirectoryInterface> gridObjects) {
		setData(gridObjects);
	}

	public void setData(ArrayList<DirectoryInterface> gridObjects) {
		this.gridObjects = gridObjects;
		setCacheData(cacheData(gridObjects));
	}

	public DirectoryInterface getObject(int rowIndex) {
		return gridObjects.get(rowIndex);
	}

	private Object[][] cacheData(ArrayList<DirectoryInterface> gridObjects) {
		Object[][] data = new Object[gridObjects.size()][getColumnCount()];
		int rowIndex = 0;
		IconsSource fileView = new IconsSource();
		// Rows are filled in list order and rowIndex advances once per object, so row i always
		// describes gridObjects.get(i).
		for (DirectoryInterface gridObject : gridObjects) {
			String sizeResult = EMPTY_STRING;
			if (gridObject instanceof FileDirWrapper) {
				if (gridObject.isDirectory()) {
					// A leading slash marks directories in the name column, and their size cell
					// stays empty.
					NameWithIcon nameLabel = new NameWithIcon("/" + gridObject.getName(), fileView.getDefaultDirIcon());
					data[rowIndex][NAME_COLUMN] = nameLabel;
					sizeResult = EMPTY_STRING;
				} else {
					NameWithIcon nameLabel = new NameWithIcon(gridObject.getName(), fileView.getDefaultFileIcon());
					data[rowIndex][NAME_COLUMN] = nameLabel;
					sizeResult = formatFileSize(gridObject.getSize());
				}
			} else {
				// Objects that are not FileDirWrapper get an icon by type; any other type keeps a
				// null icon.
				Icon objectIcon = null;
				if (gridObject instanceof RegistryWrapper) {
					objectIcon = fileView.getDefaultRegistryIcon();
				} else if (gridObject instanceof TargetSystemWrapper) {
					objectIcon = fileView.getDefaultSiteIcon();
				} else if (gridObject instanceof StorageWrapper) {
					objectIcon = fileView.getDefaultStorageIcon();
				}
				data[rowIndex][NAME_COLUMN] = new NameWithIcon(gridObject.getName(), objectIcon);
				sizeResult = EMPTY_STRING;
			}
			data[rowIndex][SIZE_COLUMN] = sizeResult;
			// Only FileDirWrapper rows carry rwx attributes, and a null time gives an empty date
			// cell.
			if (gridObject instanceof FileDirWrapper) {
				data[rowIndex][ATTR_COLUMN] = formatFileAttributes(gridObject.isReadable(), gridObject.isWritable(), gridObject.isExecutable());
			} else {
				data[rowIndex][ATTR_COLUMN] = EMPTY_STRING;
			}
			data[rowIndex][TYPE_COLUMN] = gridObject.getResourceTypeName();
			Calendar date = gridObject.getTime();
			if (date != null) {
				data[rowIndex][DATE_COLUMN] = formatFileDate(new Date(date.getTimeInMillis()));
			} else {
				data[rowIndex][DATE_COLUMN] = EMPTY_STRING;
			}
			rowIndex++;
		}
		return data;
	}
}
