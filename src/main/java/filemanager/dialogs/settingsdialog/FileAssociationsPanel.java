/*
 * Settings tab that edits a list of extension/program pairs plus one default viewer. The
 * constructor hands the incoming list to createPanel, which moves the entry with extension "."
 * into a text field and shows the rest, sorted, in a read-only table. The Add, Edit and Delete
 * buttons change only the table model, routing new and changed pairs through EditPairDialog and
 * checkExtensionFileExists. getFileAssociationsList later rebuilds a fresh list from the text
 * field and the table rows, so the incoming list is only read.
 */
package filemanager.dialogs.settingsdialog;

import filemanager.dialogs.NotEditableTableModel;
import filemanager.properties.ComparablePair;
import filemanager.properties.Pair;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;

public class FileAssociationsPanel extends BaseTabPanel {

    private static final String FILEEXTENSIONS_TAB = loadString(
            "SETTINGS_FILEEXTENSIONS_TAB");
    private static final String FILEEXTENSIONS_TAB_TIP = loadString(
            "SETTINGS_FILEEXTENSIONS_TAB_TIP");
    private static final String GROUP_SPECIALVIEWERS = loadString(
            "SETTINGS_GROUP_SPECIALVIEWERS");
    private static final String GROUP_DEFAULTVIEWER = loadString(
            "SETTINGS_GROUP_DEFAULTVIEWER");
    private static final String LABEL_DEFAULTVIEWER = loadString(
            "SETTINGS_LABEL_DEFAULTVIEWER");
    private static final String BUTTON_EDIT = loadString(
            "BUTTON_EDIT");
    private static final String BUTTON_ADD = loadString(
            "BUTTON_ADD");
    private static final String BUTTON_DELETE = loadString(
            "BUTTON_DELETE");
    private static final String BUTTON_SELECT = loadString(
            "BUTTON_SELECT");
    private static final String EDITOR_NEW_TITLE = loadString(
            "SETTINGS_EDITOR_NEW_TITLE");
    private static final String EDITOR_EDIT_TITLE = loadString(
            "SETTINGS_EDITOR_EDIT_TITLE");
    private static final String COLUMN_EXT_NAME = loadString(
            "SETTINGS_COLUMN_EXT_NAME");
    private static final String COLUMN_EDITOR = loadString(
            "SETTINGS_COLUMN_EDITOR");
    /**
     * Pseudo-extension under which the default viewer is stored alongside ordinary extensions.
     */
    private static final String DEFAULT_PSEUDOEXTENSION = ".";
    private static final String PROGRAM_NOT_FOUND = loadString(
            "SETTINGS_PROGRAM_NOT_FOUND");
    private static final String EXTENSION_IS_EMPTY = loadString(
            "SETTINGS_EXTENSION_IS_EMPTY");
    private static final String PROGRAM_IS_EMPTY = loadString(
            "SETTINGS_PROGRAM_IS_EMPTY");
    //отступ
    private int spaces;
    /**
     * Preferred width in pixels of the scroll pane that holds the table; its height is 100.
     */
    private final int preferredTableWidth = 500;
    //список пар расширение-программа
    private ArrayList<Pair<String, String>> fileExtensionsTable;
    //таблица
    private JTable extensionsTable;
    //данные таблицы
    private NotEditableTableModel tableModel;
    //используемое по умолчанию средство просмотра
    private JTextField defaultViewerField;
    //родительский диалог
    private Dialog ownerDialog;
    /**
     * Built on the first click of the default-viewer Select button and reused for later clicks on
     * this panel.
     */
    private JFileChooser fileChooser = null;

    /**
     * createPanel reads fileExtensionsTable, spaces and ownerDialog, so they must be assigned
     * before it runs.
     */
    public FileAssociationsPanel(ArrayList<Pair<String, String>> fileExtensionsTable,
            Dialog ownerDialog, int spaces) {
        super(new BorderLayout(), FILEEXTENSIONS_TAB, FILEEXTENSIONS_TAB_TIP);
        this.ownerDialog = ownerDialog;
        this.fileExtensionsTable = fileExtensionsTable;
        this.spaces = spaces;
        createPanel();
    }

    /**
     * Puts the default viewer first as a "." pair, then the table rows in their current order. A
     * field holding only spaces adds no "." pair, while a nonblank one is kept untrimmed. Rows
     * whose extension is "." are skipped, so the default viewer can only come from the text field.
     */
    public ArrayList<Pair<String, String>> getFileAssociationsList() {
        ArrayList<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
        String defaultViewer = defaultViewerField.getText();
        if (defaultViewer.trim().length() > 0) {
            list.add(new Pair<String, String>(DEFAULT_PSEUDOEXTENSION,
                    defaultViewer));
        }
        // Each row is read as the extension at index 0 and the program at index 1, matching the
        // column order built in createPanel.
        Vector<Vector<String>> tableData = tableModel.getDataVector();
        for (Vector<String> row : tableData) {
            String extension = row.get(0);
            String program = row.get(1);
            if (!DEFAULT_PSEUDOEXTENSION.equals(extension)) {
                list.add(new Pair<String, String>(extension, program));
            }
        }
        return list;
    }

    private void createPanel() {
        // Stays null if the incoming list has no "." entry; if it has several, the last one wins.
        String defaultViewer = null;
        //Панель, на которой расположена таблица
        JPanel specialViewersPanel = new JPanel(new BorderLayout());
        TitledBorder titBorder = BorderFactory.createTitledBorder(
                GROUP_SPECIALVIEWERS);
        specialViewersPanel.setBorder(BorderFactory.createCompoundBorder(
                titBorder, BorderFactory.createEmptyBorder(spaces / 2, spaces,
                spaces, spaces)));

        String[] columns = new String[]{COLUMN_EXT_NAME, COLUMN_EDITOR};
        ArrayList<ComparablePair<String, String>> sortedList =
                new ArrayList<ComparablePair<String, String>>();
        // Splits the incoming pairs: the "." entry goes to the default-viewer field, and every
        // other pair goes into sortedList for the table.
        for (Pair<String, String> pair : fileExtensionsTable) {
            if (DEFAULT_PSEUDOEXTENSION.equals(pair.getFirst())) {
                defaultViewer = pair.getSecond();
            } else {
                sortedList.add(new ComparablePair<String, String>(
                        pair.getFirst(), pair.getSecond()));
            }
        }
        // Order comes from ComparablePair's natural ordering; rows added later are appended at the
        // end and not re-sorted.
        Collections.sort(sortedList);
        // Copies the sorted pairs into a rows-by-2 array, with the extension in column 0 and the
        // program in column 1, matching the column headers.
        String[][] rows = new String[sortedList.size()][2];
        int rowIndex = 0;
        for (ComparablePair<String, String> pair : sortedList) {
            rows[rowIndex][0] = pair.getFirst();
            rows[rowIndex][1] = pair.getSecond();
            rowIndex++;
        }

        tableModel = new NotEditableTableModel(rows, columns);
        extensionsTable = new JTable(tableModel);
        extensionsTable.getColumn(COLUMN_EXT_NAME).setPreferredWidth(100);
        extensionsTable.getColumn(COLUMN_EDITOR).setPreferredWidth(400);
        extensionsTable.setColumnSelectionAllowed(false);
        extensionsTable.setCellSelectionEnabled(false);
        extensionsTable.setRowSelectionAllowed(true);
        extensionsTable.setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
        extensionsTable.setShowGrid(true);
        extensionsTable.setDragEnabled(false);
        extensionsTable.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        // Preselects the first row so Edit and Delete have a target right away; with an empty
        // table nothing is selected and both buttons do nothing.
        if (sortedList.size() > 0) {
            extensionsTable.setRowSelectionInterval(0, 0);
        }

        JScrollPane scrollPane = new JScrollPane(extensionsTable);
        // Painting the viewport in the table's background color keeps the area below the last row
        // matching the table.
        scrollPane.getViewport().setBackground(extensionsTable.getBackground());
        scrollPane.setPreferredSize(new Dimension(preferredTableWidth,
                100));
        scrollPane.setVerticalScrollBarPolicy(
                ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setBorder(
                BorderFactory.createLoweredBevelBorder());
        specialViewersPanel.add(scrollPane, BorderLayout.CENTER);
        specialViewersPanel.add(makeButtonsPanel(), BorderLayout.EAST);

        //Панель внизу - используемый по умолчанию просмотрщик
        JPanel defaultViewerPanel = new JPanel(new GridBagLayout());
        titBorder = BorderFactory.createTitledBorder(GROUP_DEFAULTVIEWER);
        defaultViewerPanel.setBorder(titBorder);
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(spaces / 2, spaces, spaces, spaces);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridy = 0;
        c.gridx = 0;
        c.weightx = 0.0;
        JLabel label = new JLabel(LABEL_DEFAULTVIEWER);
        defaultViewerPanel.add(label, c);
        c.gridx++;
        c.weightx = 0.5;
        defaultViewerField = new JTextField(10);
        if (defaultViewer != null) {
            defaultViewerField.setText(defaultViewer);
        }
        defaultViewerPanel.add(defaultViewerField, c);

        c.gridx++;
        c.weightx = 0.0;
        JButton selectDefaultViewer = new JButton(BUTTON_SELECT);
        selectDefaultViewer.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                if (fileChooser == null) {
                    fileChooser = new JFileChooser();
                    fileChooser.setFileSelectionMode(
                            JFileChooser.FILES_ONLY);
                    fileChooser.setAcceptAllFileFilterUsed(false);
                    fileChooser.setFileFilter(new ExecutableFileFilter());
                }
                int returnVal = fileChooser.showOpenDialog(
                        ownerDialog);
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    File file = fileChooser.getSelectedFile();
                    // Passing "." as the extension makes the blank-extension test pass, so only
                    // the empty-path and existence tests decide whether the field is updated.
                    if (checkExtensionFileExists(DEFAULT_PSEUDOEXTENSION,
                            file.getAbsolutePath())) {
                        defaultViewerField.setText(file.getAbsolutePath());
                    }
                }
            }
        });
        defaultViewerPanel.add(selectDefaultViewer, c);
        /*
         * Собираем на этом уровне
         */
        setLayout(new GridBagLayout());
        c.insets = new Insets(spaces / 2, spaces, spaces / 2, spaces);
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.5;
        c.weighty = 0.5;
        c.gridy = 0;
        c.gridx = 0;
        this.add(specialViewersPanel, c);
        c.gridy++;
        c.insets = new Insets(0, spaces, spaces / 2, spaces);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weighty = 0.0;
        this.add(defaultViewerPanel, c);
    }

    /**
     * Stacks Add, Edit and Delete vertically in column 0, each filling the column width.
     */
    private JPanel makeButtonsPanel() {
        JPanel buttonsPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.insets = new Insets(5, 3, 3, 0);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.0;

        JButton addNewButton = new JButton(BUTTON_ADD);
        addNewButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                Pair<String, String> newExtFile =
                        EditPairDialog.showFileExtensionEditDialog(
                        ownerDialog, EDITOR_NEW_TITLE, null, null);
                if (newExtFile != null) {
                    String extension = newExtFile.getFirst();
                    String path = newExtFile.getSecond();
                    // Valid pairs are appended as a new last row; an extension already in the
                    // table is not detected, so two rows may share it.
                    if (checkExtensionFileExists(extension, path)) {
                        tableModel.addRow(new String[]{extension, path});
                    }
                }
            }
        });
        buttonsPanel.add(addNewButton, c);

        JButton editButton = new JButton(BUTTON_EDIT);
        editButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                // No row sorter is set on the table, so the selected view index is used directly
                // as the model row.
                int rowSelected = extensionsTable.getSelectedRow();
                if (rowSelected >= 0) {
                    Pair<String, String> newExtFile =
                            EditPairDialog.showFileExtensionEditDialog(
                            ownerDialog, EDITOR_EDIT_TITLE,
                            (String) tableModel.getValueAt(rowSelected, 0),
                            (String) tableModel.getValueAt(rowSelected, 1));
                    if (newExtFile != null) {
                        String extension = newExtFile.getFirst();
                        String path = newExtFile.getSecond();
                        // On a failed check the row keeps its old values; the error has already
                        // been shown.
                        if (checkExtensionFileExists(extension, path)) {
                            tableModel.setValueAt(extension, rowSelected, 0);
                            tableModel.setValueAt(path, rowSelected, 1);
                        }
                    }
                }
            }
        });
        c.gridy++;
        buttonsPanel.add(editButton, c);

        JButton deleteButton = new JButton(BUTTON_DELETE);
        deleteButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                int rowSelected = extensionsTable.getSelectedRow();
                if (rowSelected >= 0) {
                    // The row is removed at once, with no confirmation.
                    tableModel.removeRow(rowSelected);
                }
            }
        });
        c.gridy++;
        buttonsPanel.add(deleteButton, c);
        return buttonsPanel;
    }

    /**
     * Returns true only when both strings are nonblank and the path names an existing file,
     * showing one error box per failed test. For extension "" and path "", two boxes appear and
     * the existence test is skipped. For "txt" with a missing path, one box shows
     * PROGRAM_NOT_FOUND formatted with the path as argument 0.
     */
    private boolean checkExtensionFileExists(String extension, String path) {
        boolean result = true;
        if (extension.trim().length() == 0) {
            result = false;
            JOptionPane.showMessageDialog(ownerDialog,
                    EXTENSION_IS_EMPTY,
                    SettingsDialog.ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
        }
        if (path.trim().length() == 0) {
            result = false;
            JOptionPane.showMessageDialog(ownerDialog,
                    PROGRAM_IS_EMPTY,
                    SettingsDialog.ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
        }
        // The existence test runs only if both blank tests passed, so a blank path never produces
        // a second, not-found message.
        File testFile = new File(path);
        if (result && !testFile.exists()) {
            JOptionPane.showMessageDialog(ownerDialog,
                    MessageFormat.format(PROGRAM_NOT_FOUND, path),
                    SettingsDialog.ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
            result = false;
        }
        return result;
    }
}
