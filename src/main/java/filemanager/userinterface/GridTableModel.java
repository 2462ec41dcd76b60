/*
 * Presents a list of directory objects as a sortable table, where the visible order is a
 * permutation of indexes into a raw grid model, not a reordering of the data itself. setData
 * replaces the raw contents, rebuilds that permutation in identity order, decides whether a
 * leading parent-directory row is shown, and re-sorts with the current column. getValueAt and
 * getObject translate each view row through the permutation, shifting by one when the parent row
 * is present. The inner Row comparator puts directories before files, then orders by the chosen
 * column, then falls back to names.
 */
package filemanager.userinterface;

import filemanager.gridobjects.DirectoryInterface;
import filemanager.gridobjects.FileDirWrapper;

import java.util.ArrayList;
import java.util.Arrays;

public class GridTableModel extends SortedTableModel {

	/**
	 * View-order permutation: entry k holds the raw-model index shown at view row k, or at view
	 * row k+1 when a parent row is shown; Arrays.sort reorders these wrappers and leaves the raw
	 * data untouched.
	 */
	private Row[] rows;
	private DirectoryInterface currentDirectory;

	public GridTableModel (DirectoryInterface currentDirectory, ArrayList<DirectoryInterface> gridObjects) {
		super();
		// rawModel must exist before setData runs, because setData casts it and loads the objects
		// into it.
		rawModel = new RawGridTableModel(gridObjects);
		setData(currentDirectory, gridObjects);
	}

	public void setData (DirectoryInterface currentDirectory, ArrayList<DirectoryInterface> gridObjects) {
		this.currentDirectory = currentDirectory;
		((RawGridTableModel)rawModel).setData(gridObjects);
		// Rebuilt from the raw row count on every call so indexes from the previous directory are
		// never reused; entries start in identity order until the sort below.
		initRowsArray(rawModel.getRowCount());
        if (currentDirectory.getParentObj() != null) {
            setHasParent(true);
        } else {
            setHasParent(false);
        }
		// Re-sorting with the stored column keeps the user's chosen order when the directory
		// changes.
		sort(sortColumn);
	}

	private void initRowsArray(int rowsNum) {
		rows = new Row[rowsNum];
		for (int i=0; i<rowsNum; i++) {
			rows[i] = new Row(i);
		}
	}

	@Override
	public void sort(int column) {
		// Stored before sorting because Row.compareTo reads sortColumn on every comparison.
		sortColumn = column;
		Arrays.sort(rows);
		fireTableDataChanged();
	}

    public DirectoryInterface getObject(int rowIndex) {
        if (hasParent()) {
            // The parent row maps to the current directory object itself rather than to a
            // raw-model entry.
            if (rowIndex == 0) {
                return currentDirectory;
            } else {
                // With a parent row, view row 3 reads rows[2].index, so row indexes never go past
                // the permutation's end.
                return ((RawGridTableModel)rawModel).getObject(rows[rowIndex-1].index);
            }
        } else {
            return ((RawGridTableModel)rawModel).getObject(rows[rowIndex].index);
        }
    }

	public DirectoryInterface getCurrentDirectory() {
		return currentDirectory;
	}

    public Object getValueAt(int rowIndex, int columnIndex) {
        if (hasParent()) {
            if (rowIndex == 0) {
                if (columnIndex == RawTableModel.NAME_COLUMN) {
                    return PARENT_DIR_NAME;
                }
                return EMPTY_STRING;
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
			// Directories precede files whatever the column: directory against file gives -1, file
			// against directory gives 1, and the column only decides between two objects of the
			// same kind.
			boolean aDir = ((RawGridTableModel)rawModel).getObject(this.index).isDirectory();
			boolean bDir = ((RawGridTableModel)rawModel).getObject(other.index).isDirectory();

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
					case RawTableModel.SIZE_COLUMN:
						long size1 = ((RawGridTableModel)rawModel).getObject(this.index).getSize();
						long size2 = ((RawGridTableModel)rawModel).getObject(other.index).getSize();
						// Only the sign of the difference is used, e.g. sizes 100 and 250 give
						// -150 and so -1.
						dif = size1 - size2;
						if (dif < 0) {
							result = -1;
						}
						if (dif > 0) {
							result = 1;
						}
						break;
					// Dates are compared only when both objects are FileDirWrapper. Otherwise
					// result stays 0 and the name tie-break below decides.
					case RawTableModel.DATE_COLUMN:
						if (((RawGridTableModel)rawModel).getObject(this.index) instanceof FileDirWrapper
								&& ((RawGridTableModel)rawModel).getObject(other.index) instanceof FileDirWrapper) {
							result =
								((RawGridTableModel)rawModel).getObject(this.index).getTime().compareTo(
								((RawGridTableModel)rawModel).getObject(other.index).getTime());
						}
						break;
					default:
						a = rawModel.getValueAt(this.index, sortColumn);
						b = rawModel.getValueAt(other.index, sortColumn);
						if (a instanceof Comparable) {
							result = ((Comparable)a).compareTo(b);
						} else {
							result = a.toString().compareTo(b.toString());
						}
						break;
				}
			}
			// Ties on any other column fall back to collator name order, so two files of equal
			// size are listed alphabetically.
			if (result == 0 && sortColumn != RawTableModel.NAME_COLUMN) {
				Object a = rawModel.getValueAt(this.index, RawTableModel.NAME_COLUMN);
				Object b = rawModel.getValueAt(other.index, RawTableModel.NAME_COLUMN);
				result = coll.compare(a.toString(), b.toString());
			}
			return result;
		}
	}
}
