/*
 * Holds a precomputed grid of cell values, serves it to Swing tables, and supplies the formatters
 * that subclasses use while filling that grid. Subclasses build an Object[rows][getColumnCount()]
 * array and hand it over through setCacheData, after which getValueAt and getRowCount read
 * straight from it. Column indexes are the constants NAME to ATTR, 0 to 4, and getColumnCount must
 * stay 5 to match them. Column titles are read from the locale bundle when the class loads.
 */
package filemanager.userinterface;

import filemanager.properties.PropertiesLoader;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

/**
 * <code>RawTableModel</code> stores data of table to be shown. 
 * To get data from source (such as <code>File[]</code>), singular
 * <code>RawTableModel</code> extending classes are used.
 */
public abstract class RawTableModel extends AbstractTableModel {

	public static final int NAME_COLUMN = 0;
	public static final int TYPE_COLUMN = 1;
	public static final int SIZE_COLUMN = 2;
	public static final int DATE_COLUMN = 3;
	public static final int ATTR_COLUMN = 4;
	private static final String NAME_COLUMN_NAME = PropertiesLoader.localeProperties.getBundle().getString("NAME_COLUMN_NAME");
	private static final String SIZE_COLUMN_NAME = PropertiesLoader.localeProperties.getBundle().getString("SIZE_COLUMN_NAME");
	private static final String TYPE_COLUMN_NAME = PropertiesLoader.localeProperties.getBundle().getString("TYPE_COLUMN_NAME");
	private static final String ATTR_COLUMN_NAME = PropertiesLoader.localeProperties.getBundle().getString("ATTR_COLUMN_NAME");
	private static final String DATE_COLUMN_NAME = PropertiesLoader.localeProperties.getBundle().getString("DATE_COLUMN_NAME");
	
	/**
	 * Reused by every formatFileAttributes call and cleared at the start of each one.
	 */
	private StringBuilder attributesBuilder = new StringBuilder(8);
	private static final char R_ATTRIBUTE_CHAR = 'r';
	private static final char W_ATTRIBUTE_CHAR = 'w';
	private static final char X_ATTRIBUTE_CHAR = 'x';
	
	public static final String EMPTY_STRING = "";
	public static final String DIRECTORY_STRING = PropertiesLoader.localeProperties.getBundle().getString("DIRECTORY_STRING");

	// formatting for date and size of directory entries
	private static final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
	private static final long KB_DIVISOR = 1024;
	/**
	 * Sizes below this many bytes are shown as plain grouped byte counts; the threshold is
	 * decimal, not a power of 1024.
	 */
	private static final long START_KB = 1000000;
	private static final long START_DOUBLE_WITHOUT_FRAC = 10;
	private static final int FRACTIONAL_DIGITS = 3;
	private static final NumberFormat integerFormat = NumberFormat.getIntegerInstance();
	static {
		integerFormat.setGroupingUsed(true);
	}
	private static final NumberFormat floatFormat = NumberFormat.getInstance();
	static {
		floatFormat.setMaximumFractionDigits(FRACTIONAL_DIGITS);
		floatFormat.setMinimumFractionDigits(FRACTIONAL_DIGITS);
	}
	private static final String[] SIZE_SUFFIX = {"\u041a", "M", "G", "T"};
	
	private Object[][] data;
	
	public int getColumnCount() {
		return 5;
	}

	public int getRowCount() {
		return data.length;
	}
 
	public Object getValueAt(int rowIndex, int columnIndex) {
		return data[rowIndex][columnIndex];
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return Object.class;
	}
	
	@Override
	public String getColumnName(int columnIndex) {
		switch (columnIndex) {
		case NAME_COLUMN:
			return NAME_COLUMN_NAME;
		case TYPE_COLUMN:
			return TYPE_COLUMN_NAME;
		case SIZE_COLUMN:
			return SIZE_COLUMN_NAME;
		case DATE_COLUMN:
			return DATE_COLUMN_NAME;
		case ATTR_COLUMN:
			return ATTR_COLUMN_NAME;
		}
		// Any index outside 0 to 4 gets an empty title.
		return EMPTY_STRING;
	}
	
	protected void setCacheData(Object[][] data) {
		this.data = data;
	}
	
	public String formatFileDate(Date date) {
		// The result always starts with a space before the short date and time text.
		return ' ' + dateFormat.format(date);
	}
	
	/**
	 * Builds a three-character rwx string with a dash for each missing right: readable true,
	 * writable false and executable true give r-x.
	 */
	public String formatFileAttributes(boolean readable, boolean writable, boolean executable) {
		attributesBuilder.setLength(0);
		if (readable) {
			attributesBuilder.append(R_ATTRIBUTE_CHAR);
		} else {
			attributesBuilder.append('-');
		}
		if (writable) {
			attributesBuilder.append(W_ATTRIBUTE_CHAR);
		} else {
			attributesBuilder.append('-');
		}
		if (executable) {
			attributesBuilder.append(X_ATTRIBUTE_CHAR);
		} else {
			attributesBuilder.append('-');
		}
		return  attributesBuilder.toString();
	}
	
	public String formatFileSize(long size) {
		if (size < START_KB) {
			return integerFormat.format(size) + ' ';
		}
		String suffixLetter = SIZE_SUFFIX[0];
		double formattedSize = size;
		// The loop never stops early. Each pass divides the last accepted value by 1024 and keeps
		// the result only if it still rounds above 1, so it settles on the largest unit whose
		// rounded value is 2 or more. Example: 5,000,000 gives 4882.8 with the first suffix, then
		// 4.768 with M; the later passes round to 0 and are dropped.
		for (int i = 0; i < SIZE_SUFFIX.length; i++) {
			double newSize = formattedSize / KB_DIVISOR;
			long newIntSize = Math.round(newSize);
			if (newIntSize > 1) {
				formattedSize = newSize;
				suffixLetter = SIZE_SUFFIX[i];
			}
		}
		StringBuilder sb = new StringBuilder();
		long newIntSize = Math.round(formattedSize);
		// Rounded values above 10 drop the fraction, and smaller ones keep exactly three fraction
		// digits, so 4.768 M is printed as is, followed by a space.
		if (newIntSize > START_DOUBLE_WITHOUT_FRAC) {
			sb.append(integerFormat.format(newIntSize)).append(' ').append(suffixLetter);
		} else {
			sb.append(floatFormat.format(formattedSize)).append(' ').append(suffixLetter);
		}
		return sb.append(' ').toString();
	}	
}
