/*
 * Shows registry name/URL pairs in a single-selection, non-editable table and lets the user add,
 * edit or delete rows through buttons on the right. The caller's list only seeds the table; from
 * then on the table model is the single store, and getRegistryList rebuilds pairs from it. Add and
 * Edit take a pair from EditPairDialog, drop it unless checkUrlSyntax accepts the URL, and fill a
 * blank name from the URL before writing the row. Delete asks for confirmation first.
 */
package filemanager.dialogs.settingsdialog;

import filemanager.dialogs.NotEditableTableModel;
import filemanager.properties.Pair;
import filemanager.properties.Utils;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * The Registries tab panel.
 */
public class RegistriesPanel extends BaseTabPanel {

	private static final String REGISTRIES_TAB = loadString("SETTINGS_REGISTRIES_TAB");
	private static final String REGISTRIES_TAB_TIP = loadString("SETTINGS_REGISTRIES_TAB_TIP");
	private static final String BUTTON_EDIT = loadString("BUTTON_EDIT");
	private static final String BUTTON_ADD = loadString("BUTTON_ADD");
	private static final String BUTTON_DELETE = loadString("BUTTON_DELETE");
	private static final String REGISTRY_NEW_TITLE = loadString("SETTINGS_REGISTRY_NEW_TITLE");
	private static final String REGISTRY_EDIT_TITLE = loadString("SETTINGS_REGISTRY_EDIT_TITLE");
	private static final String COLUMN_REGISTRY_NAME = loadString("SETTINGS_COLUMN_REGISTRY_NAME");
	private static final String COLUMN_REGISTRY_URL = loadString("SETTINGS_COLUMN_REGISTRY_URL");
	private static final String URL_SYNTAX_ERROR_MESSAGE = loadString("SETTINGS_URL_SYNTAX_ERROR_MESSAGE");
	private static final String TITLE_DELETEREGISTRY = loadString("SETTINGS_TITLE_DELETEREGISTRY");
	private static final String MESSAGE_DELETEREGISTRY = loadString("SETTINGS_MESSAGE_DELETEREGISTRY");
	
	private int spaces;

	private final int preferredTableWidth = 500;

	/**
	 * Read once to fill the table; later edits change only tableModel, never this list.
	 */
	private ArrayList<Pair<String, String>> registries;
	private JTable registryTable;
	private NotEditableTableModel tableModel;
	private Dialog ownerDialog;
	
	/**
	 * Creates instance of panel.
	 * @param registryList list panel with pair of registry name and url.
	 * @param ownerDialog owner dialog
	 * @param spaces number of spaces.
	 */
	public RegistriesPanel(ArrayList<Pair<String, String>> registryList, Dialog ownerDialog, int spaces) {
		super(new BorderLayout(), REGISTRIES_TAB, REGISTRIES_TAB_TIP);
		this.ownerDialog = ownerDialog;
		registries = registryList;
		this.spaces = spaces;
		createPanel(registries);
	}
	
	/**
	 * Gets registry list.
	 * @return registry list.
	 */
	public ArrayList<Pair<String, String>> getRegistryList() {
		ArrayList<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
		// Built fresh from the model on each call, so the result follows the rows as currently
		// shown, including additions, edits and deletions; column 0 is the name and column 1 the
		// URL.
		Vector<Vector<String>> tableData = tableModel.getDataVector();
		for (Vector<String> row: tableData) {
			String registryName = row.get(0);
			String registryUrl = row.get(1);
			list.add(new Pair<String, String>(registryName, registryUrl));
		}
		return list;
	}

	// creates panel for dialog
	private void createPanel(ArrayList<Pair<String, String>> registryList) {
		// set model to table
		String[] columns = new String[] {COLUMN_REGISTRY_NAME, COLUMN_REGISTRY_URL};
		// One row per pair in list order: a list of two pairs gives a 2x2 array, with names in
		// column 0 and URLs in column 1.
		String[][] rows = new String[registryList.size()][2];
        int rowIndex = 0;
		for (Pair<String, String> pair : registryList) {
			rows[rowIndex][0] = pair.getFirst();
			rows[rowIndex][1] = pair.getSecond();
			rowIndex++;
		}
		tableModel = new NotEditableTableModel(rows, columns);
		registryTable = new JTable(tableModel);
		registryTable.getColumn(COLUMN_REGISTRY_NAME).setPreferredWidth(100);
		registryTable.getColumn(COLUMN_REGISTRY_URL).setPreferredWidth(400);
		
		registryTable.setColumnSelectionAllowed(false);
		registryTable.setCellSelectionEnabled(false);
		registryTable.setRowSelectionAllowed(true);
		registryTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		registryTable.setShowGrid(true);
		registryTable.setDragEnabled(false);
		// Dragging a column border resizes only the neighbouring column, so the total table width
		// stays fixed.
		registryTable.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		// Preselects the first row so Edit and Delete work without a click; skipped for an empty
		// list, where selecting row 0 would throw an IllegalArgumentException.
		if (registryList.size() > 0) registryTable.setRowSelectionInterval(0, 0); 
		// make scroll pane for table
		JScrollPane scrollPane = new JScrollPane(registryTable);
		scrollPane.getViewport().setBackground(registryTable.getBackground());
		scrollPane.setPreferredSize(new Dimension(preferredTableWidth, 100));
		// An always-present scrollbar keeps the table width stable as rows are added or removed.
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
		add(scrollPane, BorderLayout.CENTER);
		//add buttons
		add(makeButtonsPanel(), BorderLayout.EAST);
		// create border
		setBorder(BorderFactory.createEmptyBorder(spaces, spaces, spaces, spaces));
	}
	
	// creates right side buttons panel
	private JPanel makeButtonsPanel() {
		JPanel buttonsPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		// Buttons stack in one column (gridx 0, gridy incremented per button) and stretch
		// horizontally to a common width.
		c.insets = new Insets(5, 3, 3, 0);
		c.fill = GridBagConstraints.HORIZONTAL;
		//1-st button
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.0;
		JButton addNewButton = new JButton(BUTTON_ADD);
		addNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				Pair<String, String> newNameUrl = 
					EditPairDialog.showRegistryEditDialog(ownerDialog, REGISTRY_NEW_TITLE, null, null);
				if (newNameUrl != null) {
					String url = newNameUrl.getSecond();
					if (checkUrlSyntax(url)) {
						String name = newNameUrl.getFirst();
						// A name that is empty or only whitespace, such as "  ", is replaced by a
						// name Utils.nameHostPortSiteFromURL derives from the URL.
						if (name.trim().length() == 0) name = Utils.nameHostPortSiteFromURL(url);
						tableModel.addRow(new String[] {name, url});
					}
				}
			}
		});
		buttonsPanel.add(addNewButton, c);
		//2-nd button
		JButton editButton = new JButton(BUTTON_EDIT);
		editButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// -1 when no row is selected, in which case the click does nothing.
				int rowSelected = registryTable.getSelectedRow();
				if (rowSelected >= 0) {
					Pair<String, String> newNameUrl = 
						EditPairDialog.showRegistryEditDialog(ownerDialog, REGISTRY_EDIT_TITLE, 
								(String)tableModel.getValueAt(rowSelected, 0), (String)tableModel.getValueAt(rowSelected, 1));
					if (newNameUrl != null) {
						String url = newNameUrl.getSecond();
						if (checkUrlSyntax(url)) {
							String name = newNameUrl.getFirst();
							if (name.trim().length() == 0) name = Utils.nameHostPortSiteFromURL(url);
							// The row is updated in place, so its position in the table and in
							// getRegistryList is kept.
							tableModel.setValueAt(name, rowSelected, 0);
							tableModel.setValueAt(url, rowSelected, 1);
						}
					}
				}
			}
		});
		c.gridy = c.gridy + 1;
		buttonsPanel.add(editButton, c);
		//3-d button		
		JButton deleteButton = new JButton(BUTTON_DELETE);
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				int rowSelected = registryTable.getSelectedRow();
				if (rowSelected >= 0) {
					// The confirmation text is MESSAGE_DELETEREGISTRY formatted with the selected
					// row's name as its argument.
					String msg = MessageFormat.format(MESSAGE_DELETEREGISTRY, registryTable.getValueAt(rowSelected, 0));
					int result = JOptionPane.showConfirmDialog(ownerDialog, msg, TITLE_DELETEREGISTRY, JOptionPane.YES_NO_OPTION);
					if (result == JOptionPane.YES_OPTION) {		
						// Only an explicit Yes removes the row; No or closing the confirm box
						// keeps it.
						tableModel.removeRow(rowSelected);
					}
				}
			}
		});
		c.gridy = c.gridy + 1;
		buttonsPanel.add(deleteButton, c);		
		return buttonsPanel;
	}
	
	// checks syntax of registry URL
	private boolean checkUrlSyntax(String url) {
    	boolean result = false;
    	try {
	    	new URL(url);
	    	new URI(url);
	    	result = true;
    	} catch (Exception e) {
			// Any parse exception shows the error with the URL filled into the message and yields
			// false, so the Add and Edit handlers discard the entered pair.
			JOptionPane.showMessageDialog(ownerDialog, MessageFormat.format(URL_SYNTAX_ERROR_MESSAGE, url), SettingsDialog.ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
			result = false;
    	}
    	return result;
	}
}
