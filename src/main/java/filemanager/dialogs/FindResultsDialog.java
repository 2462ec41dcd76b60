/*
 * Shows the results of a file search in a three-column table of path relative to the search base,
 * size and modification time, for either grid files or local files, and reports which button the
 * user chose. Each constructor stores one array, and showDialog calls createContentPane, which
 * turns that array into rows, preselects the first row and wires the buttons before the dialog
 * runs. Go-to, new-find and cancel set dialogResult and hide the dialog; go-to also stores the
 * selected file's full path, which the caller reads through getSelectedPath after showDialog
 * returns. View opens a file viewer and leaves this dialog open.
 */
package filemanager.dialogs;

import filemanager.gridobjects.StorageWrapper;
import filemanager.viewer.ExternalEditor;
import filemanager.viewer.FileViewer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;

import org.unigrids.services.atomic.types.GridFileType;

/**
 * Dialog showing the results of a file search
 * 
 */
public class FindResultsDialog extends BaseDialogClass {

    private static final String FINDR_TITLE = loadString("FINDR_TITLE");
    private static final String BUTTON_GOTO_FILE = loadString("BUTTON_GOTO_FILE");
    private static final String BUTTON_VIEW_FILE = loadString("BUTTON_VIEW_FILE");
    private static final String BUTTON_NEW_FIND = loadString("BUTTON_NEW_FIND");
    private static final String FINDR_COLUMN_PATH = loadString("FINDR_COLUMN_PATH");
    private static final String FINDR_COLUMN_SIZE = loadString("FINDR_COLUMN_SIZE");
    private static final String FINDR_COLUMN_DATE = loadString("FINDR_COLUMN_DATE");

    /**
     * Preferred column widths in pixels for path, size and date. Auto-resize is turned off, so the
     * columns keep these widths. The scroll pane is their sum plus 15, which is 555 pixels wide.
     */
    private static final int column1width = 350;
    private static final int column2width = 70;
    private static final int column3width = 120;
    private static final int tableHeight = 300;

    /**
     * Codes returned by showDialog. RES_CANCEL is also the starting value of dialogResult, so the
     * caller gets it unless a button handler sets another code.
     */
    public static final int RES_GOTO_FILE = 0;
    public static final int RES_VIEW_FILE = 1;
    public static final int RES_NEW_FIND = 2;
    public static final int RES_CANCEL = -1;

    private int dialogResult = RES_CANCEL;

    private NotEditableTableModel tableModel;
    private JTable fileTable;

    private String basePath = "";
    /**
     * Only one of gridFileArray and localFileArray is set, by whichever constructor ran. The
     * handlers test gridFileArray for null to pick a branch. They use a table row number directly
     * as an index into the set array, because rows follow array order and no row sorter is
     * installed.
     */
    private GridFileType[] gridFileArray = null;
    private File[] localFileArray = null;
    /**
     * Set only by the grid constructor, and read only when a grid file is viewed.
     */
    private StorageWrapper storage = null;

    /**
     * Full, untrimmed path of the chosen result, unlike the relative path shown in the table. Only
     * the go-to handler sets it; it stays null for every other outcome.
     */
    private String selectedPath = null;

    /**
     * In this case list of files in grid
     */
    public FindResultsDialog(Component parent,
            StorageWrapper storage, String basePath, String findWord, GridFileType[] fileArray) {
        super(parent);
        setTitle(FINDR_TITLE + " " + findWord);
        this.basePath = basePath;
        this.storage = storage;
        this.gridFileArray = fileArray;
    }
    
    /**
     * In this case list of local files
     */
    public FindResultsDialog(Component parent, String basePath, String findWord, File[] fileArray) {
        super(parent);
        setTitle(FINDR_TITLE + " " + findWord);
        this.basePath = basePath;
        this.localFileArray = fileArray;
    }

    /**
     * Builds one row per grid file: the path relative to basePath, the size, and the last-modified
     * time. The time uses a medium date and short time with two leading spaces. Row i matches
     * fileArray[i], and an empty array gives no rows.
     */
    private Object[][] processFileArray(GridFileType[] fileArray) {
        Object[][] res = new Object[fileArray.length][3];
        int i = 0;
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        for (GridFileType file : fileArray) {
            res[i][0] = removeBasePath(file.getPath());
            res[i][1] = file.getSize();
            res[i][2] = "  " + format.format(new Date(file.getLastModified().getTimeInMillis()));
            i++;
        }

        return res;
    }

    /**
     * Same row layout for local files, taken from the absolute path, File.length and
     * File.lastModified.
     */
    private Object[][] processFileArray(File[] fileArray) {
        Object[][] res = new Object[fileArray.length][3];
        int i = 0;
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        for (File file : fileArray) {
            res[i][0] = removeBasePath(file.getAbsolutePath());
            res[i][1] = file.length();
            res[i][2] = "  " + format.format(new Date(file.lastModified()));
            i++;
        }

        return res;
    }

    private void createContentPane() {

        // Cleared first so that calling showDialog again rebuilds the panel instead of adding a
        // second table and button row.
        bigPanel.removeAll();

        String columnNames[] = {FINDR_COLUMN_PATH, FINDR_COLUMN_SIZE, FINDR_COLUMN_DATE};
        Object data[][] = null;
        if (gridFileArray != null)
            data = processFileArray(gridFileArray);
        if (localFileArray != null)
            data = processFileArray(localFileArray);
        // With neither array set, the table gets a single blank row rather than no data.
        if (data == null) {
            data = new String[1][3];
            data[0][0] = "";
            data[0][1] = "";
            data[0][2] = "";
        }

        // Create table
        tableModel = new NotEditableTableModel(data, columnNames);
        fileTable = new JTable(tableModel);
        fileTable.getColumn(FINDR_COLUMN_PATH).setPreferredWidth(column1width);
        fileTable.getColumn(FINDR_COLUMN_SIZE).setPreferredWidth(column2width);
        fileTable.getColumn(FINDR_COLUMN_DATE).setPreferredWidth(column3width);

        // Columns select is not allowed
        fileTable.setColumnSelectionAllowed(false);
        // Cells select is not allowed
        fileTable.setCellSelectionEnabled(false);
        // Rows select is allowed. Only one row can be selected
        fileTable.setRowSelectionAllowed(true);
        fileTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        fileTable.setShowGrid(false);
        fileTable.setDragEnabled(false);
        // Disable auto resizing
        fileTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // An empty result array gives zero rows, and selecting row 0 in an empty table would
        // throw. So the first row is preselected only when one exists.
        if (data.length > 0) fileTable.setRowSelectionInterval(0, 0);

        JScrollPane scrollPane = new JScrollPane(fileTable);
        scrollPane.setPreferredSize(new Dimension(column1width + column2width + column3width + 15,
                tableHeight));
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        Border border = BorderFactory.createLoweredBevelBorder();
        scrollPane.setBorder(border);
        // Paints the empty viewport area below the last row in the table's own background colour.
        scrollPane.getViewport().setBackground(fileTable.getBackground());

        // Adding components
        bigPanel.add(scrollPane, BorderLayout.CENTER);

        // Adding buttons
        ArrayList<JButton> buttonsList = new ArrayList<JButton>();
        // goto File button
        final JButton gotoButton = new JButton(BUTTON_GOTO_FILE);
        buttonsList.add(gotoButton);
        gotoButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                if (fileTable.getRowCount() == 0) return; // nothing found, nothing to go to
                dialogResult = RES_GOTO_FILE;
                // With no selection getSelectedRow returns -1, so the first result is used
                // instead.
                int selRow = fileTable.getSelectedRow();
                if (selRow < 0) selRow = 0;
                if (gridFileArray != null)
                    selectedPath = gridFileArray[selRow].getPath();
                else
                    selectedPath = localFileArray[selRow].getAbsolutePath();
                
                dialog.setVisible(false);
            }
        });
        // view File button
        final JButton viewButton = new JButton(BUTTON_VIEW_FILE);
        buttonsList.add(viewButton);
        viewButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                if (fileTable.getRowCount() == 0) return; // nothing found, nothing to view
                // The viewer opens while this dialog stays visible. The code stays RES_VIEW_FILE
                // only until another button replaces it.
                dialogResult = RES_VIEW_FILE;
                int selRow = fileTable.getSelectedRow();
                if (selRow < 0) selRow = 0;
                if (gridFileArray != null) {
                    GridFileType selFile = gridFileArray[selRow];
                    // A grid file is opened through the storage client of the StorageWrapper given
                    // to the grid constructor, with ExternalEditor.tempDirectory passed along.
                    FileViewer.showViewer(owner, selFile.getPath(), 
                            ExternalEditor.tempDirectory, storage.getStorageClient());
                } else {
                    FileViewer.showViewer(owner, new File(localFileArray[selRow].getAbsolutePath()));
                }
            }
        });
        // Find button
        final JButton findButton = new JButton(BUTTON_NEW_FIND);
        buttonsList.add(findButton);
        findButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                dialogResult = RES_NEW_FIND;
                dialog.setVisible(false);
            }
        });
        // Cancel button
        final JButton cancelButton = new JButton(BUTTON_CANCEL);
        buttonsList.add(cancelButton);
        cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                dialogResult = RES_CANCEL;
                dialog.setVisible(false);
            }
        });

        addButtonsToPanel(buttonsList, false);

        // Empty borders
        bigPanel.add(Box.createVerticalStrut(7), BorderLayout.NORTH);
        bigPanel.add(Box.createRigidArea(new Dimension(15, 0)), BorderLayout.EAST);
        bigPanel.add(Box.createRigidArea(new Dimension(15, 0)), BorderLayout.WEST);
    }

    /**
     * Returns the path relative to the base path of the search
     */
    private String removeBasePath(String path) {
        // Skips the base path plus one separator and accepts either slash kind at both edges.
        // Example: basePath "/home/u" (length 7) and path "/home/u/a.txt" both start with a slash,
        // so nothing changes there; basePath has no trailing separator, so beg becomes 8 and
        // "a.txt" is returned. With basePath "home/u/" and the same path, only path has a leading
        // slash, which adds 1; the trailing slash adds none, so beg is again 8. Each path is
        // expected to begin with basePath.
        int beg = basePath.length();
        if (basePath.startsWith("/") || basePath.startsWith("\\")) {
            if (!path.startsWith("/") && !path.startsWith("\\")) beg--;
        } else {
            if (path.startsWith("/") || path.startsWith("\\")) beg++;
        }
        if (!basePath.endsWith("/") && !basePath.endsWith("\\")) beg++;
        if (beg < 0) beg = 0;
        return path.substring(beg);
    }

    /**
     * Builds the content, makes the window resizable and runs it. It then returns the code the
     * last handler left in dialogResult, or RES_CANCEL if no handler set one.
     */
    public int showDialog() {
        createContentPane();
        setResizable(true);

        runDialog(null);

        return dialogResult;
    }
    
    public String getSelectedPath() {
        return selectedPath;
    }
}
