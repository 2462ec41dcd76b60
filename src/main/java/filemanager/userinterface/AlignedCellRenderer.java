/*
 * Renders table cells with a horizontal alignment chosen per model column, and with the icon of
 * any NameWithIcon value. The alignment array is static, so setColumnsAlignment on one renderer
 * changes it for every instance.
 */
package filemanager.userinterface;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class  AlignedCellRenderer extends DefaultTableCellRenderer {
    /**
     * Entry i holds the alignment for model column i; any model column at or beyond the array's
     * length uses defaultAlignment.
     */
    private static int[] columnAlignment = new int[0];
    private static final int defaultAlignment = SwingConstants.LEFT;

    public void setColumnsAlignment(int[] newColumnAlignment){
        columnAlignment = newColumnAlignment;
    }    

    public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row,int column) {
    	// Using the model column keeps each alignment with its data column after the user drags
    	// columns into a new order; e.g. with {LEFT, RIGHT}, model column 1 renders RIGHT and
    	// model column 3 falls back to LEFT.
    	int modelColumn = table.convertColumnIndexToModel(column);
    	int currentAlignment = super.getHorizontalAlignment();
    	
    	boolean specialAlign = false;
    	for(int i=0; i<columnAlignment.length; i++) {
    		if(i == modelColumn) {
    			specialAlign = true;
       			if(currentAlignment != columnAlignment[i]) {
       				super.setHorizontalAlignment(columnAlignment[i]);
       			}
    			break;
    		}
    	}
    	
    	if(!specialAlign) {
    		if(currentAlignment != defaultAlignment) {
    			super.setHorizontalAlignment(defaultAlignment);
    		}
    	}
    	
    	Component retObject = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if(retObject instanceof JLabel ) {
        	// Show the file icon when the value is a NameWithIcon
            if( value instanceof NameWithIcon ) {
            	((JLabel)retObject).setIcon(((NameWithIcon)value).getIcon());
            } else {
            	((JLabel)retObject).setIcon(null);
            }
        }

        return ( retObject );
    }
}
