/*
 * Shows a list of bookmarks as a read-only, single-selection table beside Edit and Delete buttons,
 * and keeps an editable copy of them for getBookmarks to return. The constructor copies the given
 * array into a list and decides from the bookmarks whether a registry column is needed. It then
 * fills the table model row by row from that list. Both button handlers work on the selected row
 * index, which must mean the same bookmark in the list and in the model, so each change is made to
 * both.
 */
package filemanager.dialogs.settingsdialog;

import filemanager.dialogs.BookmarkDialog;
import filemanager.dialogs.NotEditableTableModel;
import filemanager.properties.Bookmark;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Base of the bookmarks tab panels: a table of the bookmarks with Edit and Delete buttons.
 */
public abstract class BaseBookmarksPanel extends BaseTabPanel {

	private static final long serialVersionUID = 1L;

	private static final String BUTTON_EDIT = loadString("BUTTON_EDIT");
	private static final String BUTTON_DELETE = loadString("BUTTON_DELETE");
	private static final String COLUMN_BM_NAME = loadString("SETTINGS_COLUMN_BM_NAME");
	private static final String COLUMN_BM_REGISTRY = loadString("SETTINGS_COLUMN_BM_REGISTRY");
	private static final String COLUMN_BM_PATH = loadString("SETTINGS_COLUMN_BM_PATH");
	private static final String TITLE_DELETEBM = loadString("SETTINGS_TITLE_DELETEBM");
	private static final String MESSAGE_DELETEBM = loadString("SETTINGS_MESSAGE_DELETEBM");

	/**
	 * The bookmarks in table order; Edit and Delete change it together with the table.
	 */
	private ArrayList<Bookmark> bookmarks;
	/**
	 * Set once in the constructor; the column headers and toRow both depend on it, so every row
	 * has as many cells as the table has columns.
	 */
	private boolean withRegistry = false;
	private JTable bmTable;
	private NotEditableTableModel tableModel;
	private Dialog ownerDialog;

	protected BaseBookmarksPanel(String tabTitle, String tabTip, Bookmark[] bmArray, Dialog ownerDialog, int spaces) {
		super(new BorderLayout(), tabTitle, tabTip);
		this.ownerDialog = ownerDialog;
		// Arrays.asList alone gives a fixed-size list, on which the remove done by Delete would
		// throw UnsupportedOperationException; the ArrayList copy can shrink.
		bookmarks = new ArrayList<Bookmark>(Arrays.asList(bmArray));
		// The registry column is shown only for bookmarks that have a registry (grid ones).
		for (Bookmark bm : bmArray) {
			// One bookmark with a non-empty registry switches on the registry column for the whole
			// table; null and "" both count as no registry.
			if (bm.registry != null && bm.registry.length() > 0) withRegistry = true;
		}
		// With a registry there are three columns (name, registry, path), otherwise two (name,
		// path).
		String[] columns = withRegistry ? new String[] {COLUMN_BM_NAME, COLUMN_BM_REGISTRY, COLUMN_BM_PATH} : new String[] {COLUMN_BM_NAME, COLUMN_BM_PATH};
		tableModel = new NotEditableTableModel(new Object[0][], columns);
		for (Bookmark bm : bookmarks) {
			tableModel.addRow(toRow(bm));
		}
		bmTable = new JTable(tableModel);
		bmTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		bmTable.setDragEnabled(false);
		// The first row starts selected so Edit and Delete have a target at once; an empty table
		// has no selection, and both handlers skip a negative row.
		if (bookmarks.size() > 0) bmTable.setRowSelectionInterval(0, 0);
		JScrollPane scrollPane = new JScrollPane(bmTable);
		scrollPane.getViewport().setBackground(bmTable.getBackground());
		scrollPane.setPreferredSize(new Dimension(500, 100));
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
		add(scrollPane, BorderLayout.CENTER);
		add(makeButtonsPanel(), BorderLayout.EAST);
		setBorder(BorderFactory.createEmptyBorder(spaces, spaces, spaces, spaces));
	}

	/**
	 * Gets the bookmarks as edited.
	 */
	public Bookmark[] getBookmarks() {
		return bookmarks.toArray(new Bookmark[0]);
	}

	private String[] toRow(Bookmark bm) {
		return withRegistry ? new String[] {bm.name, bm.registry, bm.path} : new String[] {bm.name, bm.path};
	}

	// creates right side buttons panel
	private JPanel makeButtonsPanel() {
		JPanel buttonsPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 3, 3, 0);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 0;
		JButton editButton = new JButton(BUTTON_EDIT);
		editButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				int rowSelected = bmTable.getSelectedRow();
				if (rowSelected >= 0) {
					// The edited bookmark is taken out of a copy, so the dialog gets all the other
					// bookmarks while the real list keeps its order until the edit is accepted.
					ArrayList<Bookmark> others = new ArrayList<Bookmark>(bookmarks);
					Bookmark bm = others.remove(rowSelected);
					Bookmark newBm = BookmarkDialog.showEditBookmark(ownerDialog, bm, others.toArray(new Bookmark[0]));
					// A null result means the edit was not accepted, and nothing changes.
					if (newBm != null) {
						bookmarks.set(rowSelected, newBm);
						tableModel.setValueAt(newBm.name, rowSelected, 0);
					}
				}
			}
		});
		buttonsPanel.add(editButton, c);
		JButton deleteButton = new JButton(BUTTON_DELETE);
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				int rowSelected = bmTable.getSelectedRow();
				if (rowSelected >= 0) {
					// MESSAGE_DELETEBM is a MessageFormat pattern whose first argument receives
					// the bookmark name.
					String msg = MessageFormat.format(MESSAGE_DELETEBM, bookmarks.get(rowSelected).name);
					int result = JOptionPane.showConfirmDialog(ownerDialog, msg, TITLE_DELETEBM, JOptionPane.YES_NO_OPTION);
					if (result == JOptionPane.YES_OPTION) {
						// The list and the model lose the same index, so row n of the table stays
						// matched to element n of the list.
						bookmarks.remove(rowSelected);
						tableModel.removeRow(rowSelected);
					}
				}
			}
		});
		c.gridy++;
		buttonsPanel.add(deleteButton, c);
		return buttonsPanel;
	}
}
