/*
 * Presents the contents of a local directory as a sortable table, keeping the visible order as a
 * permutation of indexes into a raw file model. setData lists the directory, loads the files into
 * the raw model, rebuilds the permutation, decides whether a leading parent-directory row is shown
 * and re-sorts with the current column. getValueAt and getObject translate view rows through the
 * permutation, shifting by one past the parent row. The inner Row comparator puts directories
 * first, orders by the chosen column and breaks ties by name.
 */
package filemanager.userinterface;

import java.io.File;
import java.util.Arrays;

public class LocalTableModel extends SortedTableModel {

	private Row[] rows;
	private File currentDirectory;

	public LocalTableModel(File currentDirectory) {
		super();
		// listFiles may return null here, but setData lists the directory again at once and
		// substitutes an empty array, so the raw model ends up non-null.
		rawModel = new RawLocalTableModel(currentDirectory.listFiles());
		setData(currentDirectory);
	}

	public void setData(File currentDirectory) {
		this.currentDirectory = currentDirectory;
		File[] content = currentDirectory.listFiles();
		// listFiles returns null when the path is not a directory or cannot be read; an empty
		// array then yields zero rows instead of a failure.
		if (content == null) {
			content = new File[0];
		}
		((RawLocalTableModel) rawModel).setData(content);
		initRowsArray(rawModel.getRowCount());
		// getParentFile is null at a file-system root, so no parent row is shown there.
		if (currentDirectory.getParentFile() != null) {
			setHasParent(true);
		} else {
			setHasParent(false);
		}
		sort(sortColumn);
	}

	private void initRowsArray(int rowsNum) {
		rows = new Row[rowsNum];
		for (int i = 0; i < rowsNum; i++) {
			rows[i] = new Row(i);
		}
	}

	@Override
	public void sort(int column) {
		sortColumn = column;
		Arrays.sort(rows);
		fireTableDataChanged();
	}

	public File getCurrentDirectory() {
		return currentDirectory;
	}

	public long getAvailableSpace() {
		// -1 stands for an unknown amount when the space query throws.
		long freeSpace = -1;
		try {
			freeSpace = currentDirectory.getUsableSpace();
		} catch (Exception e) {
		}
		return freeSpace;
	}

	public File getObject(int rowIndex) {
		if (hasParent()) {
			if (rowIndex == 0) {
				// The parent row maps to the current directory object, not to an entry in the raw
				// model.
				return currentDirectory;
			} else {
				return ((RawLocalTableModel) rawModel).getObject(rows[rowIndex - 1].index);
			}
		} else {
			return ((RawLocalTableModel) rawModel).getObject(rows[rowIndex].index);
		}
	}

	public Object getValueAt(int rowIndex, int columnIndex)
	{
		if (hasParent()) {
			if (rowIndex == 0) {
				if (columnIndex == RawTableModel.NAME_COLUMN) {
					return PARENT_DIR_NAME;
				} else {
					return EMPTY_STRING;
				}
			}
			return rawModel.getValueAt(rows[rowIndex - 1].index, columnIndex);
		} else {
			return rawModel.getValueAt(rows[rowIndex].index, columnIndex);
		}
	}

	private class Row implements Comparable<Row> {

		public int index;

		public Row(int index) {
			this.index = index;
		}

		@Override
		public int compareTo(Row other) {
			int result = 0;
			// Directories precede files whatever the column; the column only orders two objects of
			// the same kind.
			boolean aDir = ((RawLocalTableModel) rawModel).getObject(this.index)
					.isDirectory();
			boolean bDir = ((RawLocalTableModel) rawModel).getObject(other.index)
					.isDirectory();

			if (aDir && !bDir) {
				result = -1;
			}
			if (!aDir && bDir) {
				result = 1;
			}
			if (result == 0) {
				Object a;
				Object b;
				long dif;
				switch (sortColumn) {
				case RawTableModel.NAME_COLUMN:
					a = rawModel.getValueAt(this.index, sortColumn);
					b = rawModel.getValueAt(other.index, sortColumn);
					result = coll.compare(a.toString(), b.toString());
					break;
				// Type strings use the same collator as names, so letter case and accents order as
				// they do for names.
				case RawTableModel.TYPE_COLUMN:
					a = rawModel.getValueAt(this.index, sortColumn);
					b = rawModel.getValueAt(other.index, sortColumn);
					result = coll.compare(a.toString(), b.toString());
					break;
				case RawTableModel.SIZE_COLUMN:
					long size1 = ((RawLocalTableModel) rawModel)
					.getObject(this.index).length();
					long size2 = ((RawLocalTableModel) rawModel)
					.getObject(other.index).length();
					dif = size1 - size2;
					if (dif < 0) {
						result = -1;
					}
					if (dif > 0) {
						result = 1;
					}
					break;
				case RawTableModel.DATE_COLUMN:
					// Older modification times sort first, e.g. 1000 against 5000 gives a negative
					// difference and -1.
					long lastModified1 = ((RawLocalTableModel) rawModel)
					.getObject(this.index).lastModified();
					long lastModified2 = ((RawLocalTableModel) rawModel)
					.getObject(other.index).lastModified();
					dif = lastModified1 - lastModified2;
					if (dif < 0) {
						result = -1;
					}
					if (dif > 0) {
						result = 1;
					}
					break;
				default:
					a = rawModel.getValueAt(this.index, sortColumn);
					b = rawModel.getValueAt(other.index, sortColumn);
					if (a instanceof Comparable) {
						result = ((Comparable) a).compareTo(b);
					} else {
						result = a.toString().compareTo(b.toString());
					}
					break;
				}
			}
			// Ties on any column other than name fall back to collator name order.
			if (result == 0 && sortColumn != RawTableModel.NAME_COLUMN) {
				Object a = rawModel.getValueAt(this.index, RawTableModel.NAME_COLUMN);
				Object b = rawModel.getValueAt(other.index, RawTableModel.NAME_COLUMN);
				result = coll.compare(a.toString(), b.toString());
			}
			return result;
		}
	}
}
