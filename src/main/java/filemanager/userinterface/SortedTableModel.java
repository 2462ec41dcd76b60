/*
 * Base for table models that present a RawTableModel in a chosen order, taking column count,
 * titles and classes from it. The sort column's title gets an arrow prefix, and when hasParent is
 * set the row count is one more than the raw model's. Cells are never editable.
 */
package filemanager.userinterface;

import java.text.Collator;

import javax.swing.table.AbstractTableModel;

/**
 * <code>SortedTableModel</code> sorts underlying source of data by user's choice.
 * Data is stored in <code>RawTableModel</code>.
 */
public abstract class SortedTableModel extends AbstractTableModel {

	private static final String sortNamePrefix = "\u2191 ";
	
	protected static final String PARENT_DIR_NAME = "..";
	protected static final String EMPTY_STRING = "";
	
	protected int sortColumn = RawTableModel.NAME_COLUMN;
	protected RawTableModel rawModel;
	private boolean hasParent = false;
	protected static Collator coll;
	
	static {
		// Tertiary strength keeps case and accent differences significant, and canonical
		// decomposition makes composed and decomposed forms of a character compare alike.
		coll = Collator.getInstance();
		coll.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
		coll.setStrength(Collator.TERTIARY);
	}
	
	public boolean hasParent() {
		return hasParent;
	}
	
	protected void setHasParent(boolean parent) {
		this.hasParent = parent;
	}
	
	public abstract void sort(int sortColumn);
	
	public int getSortColumn() {
		return sortColumn;
	}
	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	@Override
	public String getColumnName(int columnIndex) {
		// Returns an empty title until a raw model is attached.
		if (rawModel == null) {
			return EMPTY_STRING;
		}
		if (columnIndex != sortColumn) {
			return rawModel.getColumnName(columnIndex);
		}
		return sortNamePrefix + rawModel.getColumnName(columnIndex);
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return rawModel.getColumnClass(columnIndex);
	}	
	
	public int getColumnCount() {
		return rawModel.getColumnCount();
	}

	public int getRowCount() {
		if (hasParent) {
			return rawModel.getRowCount() + 1;
		} else {
			return rawModel.getRowCount();
		}
	}
}
