package filemanager.dialogs;

import javax.swing.table.DefaultTableModel;

/**
 * Table model whose cells cannot be edited in the table
 */
public class NotEditableTableModel extends DefaultTableModel {

    private static final long serialVersionUID = 1L;

    public NotEditableTableModel(Object[][] data, Object[] columnNames) {
        super(data, columnNames);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
