/*
 * Holds column order, column widths and sort column for the left and right file panels, loaded
 * from and saved to Properties. Arrays are stored as space-separated integers; missing keys keep
 * the built-in defaults, and bad numbers are replaced rather than rejected.
 */
package filemanager.properties;

import java.util.Properties;

public class FilePanelProperties {
	
	private static final String leftFilePanelPrefix = "FilePanelLeft";
	private static final String rightFilePanelPrefix = "FilePanelRight";

	private static final String columnsOrderKey = ".Order";
	private static final String columnsWidthKey = ".Width";
	private static final String sortByColumnKey = ".Sort";
	
	private int[] leftColumnsOrder = { 0, 1, 2, 3, 4 };
	/**
	 * Both panels start with the very same array object, so changing its elements through either
	 * getter affects both until a setter or parse replaces one.
	 */
	private int[] rightColumnsOrder = leftColumnsOrder;
	private int[] columnsWidth = { 115, 53, 72, 72, 36 };
	
	private int leftSortColumn = 0;
	private int rightSortColumn = 0;
	
	public FilePanelProperties() {
		super();
	}
	
	public void parseProperties(Properties properties) {
		String value = properties.getProperty(leftFilePanelPrefix + columnsOrderKey);
		if(value != null) {
			leftColumnsOrder = parseIntArray(value);
		}

		value = properties.getProperty(rightFilePanelPrefix + columnsOrderKey);
		if(value != null) {
			rightColumnsOrder = parseIntArray(value);
		}
		
		// One width array serves both panels and is kept under the left panel's key only.
		value = properties.getProperty(leftFilePanelPrefix + columnsWidthKey);
		if(value != null) {
			columnsWidth = parseIntArray(value);
		}
		
		value = properties.getProperty(leftFilePanelPrefix + sortByColumnKey);
		if(value != null) {
			// An unparsable value leaves the previous column in place; a negative one is clamped
			// to 0.
			try {
				leftSortColumn = Integer.parseInt(value);
			} catch (Exception e) {
			}
			if (leftSortColumn < 0)
				leftSortColumn = 0;
		}

		value = properties.getProperty(rightFilePanelPrefix + sortByColumnKey);
		if(value != null) {
			try {
				rightSortColumn = Integer.parseInt(value);
			} catch (Exception e) {
			}
			if (rightSortColumn < 0)
				rightSortColumn = 0;
		}
	}

	public void encodeProperties(Properties newProperties) {
		String value = encodeIntArray(leftColumnsOrder);
		newProperties.setProperty(leftFilePanelPrefix + columnsOrderKey, value);
		
		value = encodeIntArray(rightColumnsOrder);
		newProperties.setProperty(rightFilePanelPrefix + columnsOrderKey, value);
		
		value = encodeIntArray(columnsWidth);
		newProperties.setProperty(leftFilePanelPrefix + columnsWidthKey, value);
		
		newProperties.setProperty(leftFilePanelPrefix + sortByColumnKey, String.valueOf(leftSortColumn));
		newProperties.setProperty(rightFilePanelPrefix + sortByColumnKey, String.valueOf(rightSortColumn));
	}

	/**
	 * For example {0, 1, 2} becomes "0 1 2"; an empty array gives "".
	 */
	private String encodeIntArray(int[] arr) {
		StringBuilder sb = new StringBuilder(64);
		for(int i = 0; i < arr.length; i++) {
			if(i > 0) sb.append(' ');
			sb.append(arr[i]);
		}
		return sb.toString();
	}

	/**
	 * A token that cannot be parsed becomes 50; a number below 0 or above 10000 becomes its own
	 * index. For example "10 abc -3" yields {10, 50, 2}, and "" yields {50}.
	 */
	private int[] parseIntArray(String arrString) {
		String numbers[] = arrString.split(" ");
		int arr[] = new int[numbers.length];
		for(int i = 0; i < arr.length; i++) {
			int num = 50;
			try {
				num = Integer.parseInt(numbers[i]);
			} catch (Exception e) {}
			if(num < 0 || num > 10000) {
				num = i;
			}
			arr[i] = num;
		}
		return arr;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public int[] getLeftColumnsOrder() {
		return leftColumnsOrder;
	}

	public int[] getRightColumnsOrder() {
		return rightColumnsOrder;
	}

	public int getLeftSortMode() {
		return leftSortColumn;
	}

	public int getRightSortMode() {
		return rightSortColumn;
	}

	public int[] getColumnsWidth() {
		return columnsWidth;
	}

	public void setColumnsWidth(int[] columnsWidth) {
		this.columnsWidth = columnsWidth;
	}

	public void setLeftColumnsOrder(int[] columnsOrder) {
		leftColumnsOrder = columnsOrder;
	}
	
	public void setRightColumnsOrder(int[] columnsOrder) {
		rightColumnsOrder = columnsOrder;
	}
	
	public void setLeftSortMode(int sortByColumn) {
		leftSortColumn = sortByColumn;
	}
	
	public void setRightSortMode(int sortByColumn) {
		rightSortColumn = sortByColumn;
	}

}
