/*
 * A two-pane file manager panel: a toolbar with root and up buttons, a drive combo box and a
 * free-space readout, a path text field, and a JTable listing one directory. The combo's first
 * item "GRID" switches the table to a GridTableModel over the grid hierarchy, and the other items,
 * the file system roots, switch it to a LocalTableModel. Public action methods queue their work
 * with SwingUtilities.invokeLater, read the current selection, call FileController, FindController
 * or the viewers, then reload the model and restore the selection by name through selectFiles.
 * UIController links two panels: the opposite panel is the copy target, receives column width
 * changes, and is dimmed when this one gains focus.
 */
package filemanager.userinterface;

import filemanager.dialogs.BookmarkDialog;
import filemanager.dialogs.SelectFilesDialog;
import filemanager.gridobjects.DirectoryInterface;
import filemanager.gridobjects.FileController;
import filemanager.gridobjects.FileDirWrapper;
import filemanager.gridobjects.FileOperationsInterface;
import filemanager.gridobjects.FindController;
import filemanager.gridobjects.GRIDWrapper;
import filemanager.gridobjects.LifetimeMonitor;
import filemanager.gridobjects.RegistryWrapper;
import filemanager.gridobjects.StorageWrapper;
import filemanager.gridobjects.TargetSystemWrapper;
import filemanager.properties.Bookmark;
import filemanager.properties.PropertiesLoader;
import filemanager.viewer.ExternalEditor;
import filemanager.viewer.FileViewer;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.net.URI;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class FilePanel extends JPanel 
{
	/**
	 * Label fields are initialized before the constructor body runs, so
	 * PropertiesLoader.localeProperties must already be loaded when a FilePanel is created; a
	 * missing key makes getString throw and construction fails.
	 */
	private final String POPUP_MENUITEM_DELETE = loadString("MENUITEM_DELETE");
	private final String POPUP_MENUITEM_RENAME = loadString("MENUITEM_RENAME");
	private final String POPUP_MENUITEM_COPY = loadString("MENUITEM_COPY");
	private final String POPUP_MENUITEM_INSERT = loadString("MENUITEM_INSERT");
	private final String POPUP_MENUITEM_CREATESHORTCUT = loadString("MENUITEM_CREATESHORTCUT");
	private final String POPUP_MENUITEM_ORGANIZESHORTCUTS = loadString("MENUITEM_ORGANIZESHORTCUTS");
	private final String POPUP_MENUITEM_SHORTCUTS = loadString("MENUITEM_SHORTCUTS");
	private final String POPUP_MENUITEM_SIZE = loadString("MENUITEM_SIZE");
	private final String POPUP_MENUITEM_PERMIT = loadString("MENUITEM_PERMISSIONS");
	private final String POPUP_MENUITEM_PROPERTIES = loadString("MENUITEM_PROPERTIES");

	/**
	 * Parent window for the viewer, find, select-files and bookmark dialogs.
	 */
	private JFrame owner;
	/**
	 * Root of the grid hierarchy. Its child list seeds the GridTableModel, and gotoPath searches
	 * it for registries.
	 */
	private GRIDWrapper grid;
	
	private JToolBar jToolBar = null; 
	private JButton jButtonRoot = null;
	private JButton jButtonUp = null;
	
	private JTable jTable = null;
	private JScrollPane jScrollPane = null;
	/**
	 * Each model is created on first use and then kept, so switching the combo away from GRID and
	 * back returns to the grid directory that was shown before.
	 */
	private LocalTableModel modelLocal = null;
	private GridTableModel modelGrid = null;

	private JTextField jTextField = null;
	private JLabel jSpaceLabel = null;
	private JLabel jAvailableSpace = null;
	
	/**
	 * Created in getJScrollPane; its monitors are stopped whenever the table switches to a local
	 * drive.
	 */
	private LifetimeMonitor lifetimeMonitor;
	private JComboBox jComboBox = null;
	/**
	 * Combo index restored when a newly chosen root does not exist, so the combo keeps matching
	 * the table.
	 */
	private int lastComboSelection = 0;

	/**
	 * Raised while setColumnsWidth runs, so that widths set in code are not copied to the opposite
	 * panel again and passed back and forth.
	 */
	private boolean lockColumnWidthListener = false;
	/**
	 * Width change still owed to the first column after changeColumnWidth refused to shrink it to
	 * 20 or less; it is added to the next request.
	 */
	private int reqDeltaWidth = 0;

	private Cursor cursorWait = new Cursor(Cursor.WAIT_CURSOR);
	private Cursor cursorDefault = new Cursor(Cursor.DEFAULT_CURSOR);
	
	/**
	 * Relative weights per model column, summing to 1.9; setDefaultColumnsWidth scales them to a
	 * third of the screen width.
	 */
	private final double[] defaultColumnsWidth = {0.6, 0.4, 0.3, 0.4, 0.2};
	/**
	 * Horizontal alignment per model column, handed to AlignedCellRenderer; the third column is
	 * right-aligned and the fifth centred.
	 */
	private final int[] columnsAlignment = 
		{SwingConstants.LEFT, SwingConstants.LEFT, 
		SwingConstants.RIGHT, SwingConstants.LEFT, SwingConstants.CENTER};
	
	
	/**
	 * Table's default selection background, captured in getJTable and restored in focusGained;
	 * colorNonActive replaces it while the other panel is active.
	 */
	private Color colorSelection=null; 
	private Color colorNonActive=new Color(0xE6,0xE6,0xE6); 
	private Color colorWhite=new Color(0xFF,0xFF,0xFF);  
	private Color colorBlack=new Color(0x00,0x00,0x00);  

	/**
	 * True while this panel is the active one. focusGained acts only on the change from false to
	 * true, and looseFocus clears it.
	 */
	private boolean focus=false;
	
	/**
	 * Reference to this panel for anonymous listeners, where this names the listener, and for
	 * passing to uiController.
	 */
	private FilePanel myPanel;
	private UIController uiController;

	/**
	 * URI schemes that actionSetTableToPath accepts as grid addresses, compared ignoring case.
	 */
	private String u6SchemeShort = "u6";
	private String u6SchemeLong = "unicore6";
	
    private static final long KB_DIVISOR = 1024;

	/**
	 * Byte counts below this are shown as plain grouped integers with no suffix.
	 */
	private static final long START_KB = 1000000;
	/**
	 * Scaled sizes whose rounded value is above this are shown without fraction digits.
	 */
	private static final long START_DOUBLE_WITHOUT_FRAC = 10;
    /**
     * Both formats are static and shared by every panel; the constructor changes floatFormat for
     * all of them.
     */
    private static final NumberFormat integerFormat = NumberFormat.getIntegerInstance();
    private static final NumberFormat floatFormat = NumberFormat.getInstance();
    /**
     * Entry i is used after i+1 divisions by 1024, so four levels are available.
     */
    private static final String[] SIZE_SUFFIX = new String[]{"\u041a","M","G","T"};

	/**
	 * File.getUsableSpace looked up by reflection; when the lookup fails it stays null, local free
	 * space stays -1 and the space labels are hidden.
	 */
	private Method getUsableSpaceMethod = null;
	
	/**
	 * setToGrid chooses the starting model. columnsOrder and columnsWidth restore a saved layout
	 * and may be null; widths are indexed by model column.
	 */
	public FilePanel(UIController uiController, JFrame owner, GRIDWrapper grid, boolean setToGrid,
			int[] columnsOrder, int[] columnsWidth)
	{
		// Minimum fraction digits are raised to the maximum, so scaled sizes always show the same
		// number of decimals; with a maximum of three, 2.5 prints as 2.500 in the locale's
		// notation.
		floatFormat.setMinimumFractionDigits(floatFormat.getMaximumFractionDigits());
		
		myPanel = this;
		this.uiController = uiController;

		this.grid=grid;
		this.owner=owner;

		// Rows 0 and 1 (toolbar and path field) fill horizontally only; row 2 (the table) fills
		// both ways and takes all extra height through weighty.
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;		
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.gridx = 0;

		this.setLayout(new GridBagLayout());
		// Order matters: the toolbar creates the combo box whose selected root getJTable reads,
		// and the text field must exist before getJScrollPane writes to it.
		this.add(getJToolBar(setToGrid), gridBagConstraints1);

		gridBagConstraints1.gridy = 1;
		this.add(getJTextField(), gridBagConstraints1);
		
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.gridy = 2;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.weighty = 1.0;
		gridBagConstraints2.gridx = 0;
		
		this.add(getJScrollPane(setToGrid), gridBagConstraints2);
		
		if(columnsWidth!=null) setColumnsWidth(columnsWidth);
		if(columnsOrder!=null) setColumnsOrder(columnsOrder);
		
		// For a local start the field shows the root's absolute path; in grid mode it stays empty
		// and disabled as getJScrollPane left it.
		Object path = getCurrentDirectory();
		if(path instanceof File) {
			jTextField.setText(((File)path).getAbsolutePath());
		}

		// If the method cannot be found the catch leaves it null, and updateAvailableSpace then
		// reports an unknown size.
		try {
			getUsableSpaceMethod = File.class.getMethod("getUsableSpace");
		}
		catch(Exception e) {
			getUsableSpaceMethod = null;
		}
		
		// Run last because it needs both the table model and the space labels.
		updateAvailableSpace();
	}

	
	/**
	 * Built once. The space labels are created here, before setAvailableSpace can use them.
	 */
	private JToolBar getJToolBar(boolean setToGrid) {
		if (jToolBar == null) {
			jToolBar = new JToolBar();
			jToolBar.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
			jToolBar.setFloatable(false);

			jToolBar.add(getJButtonRoot());
			jToolBar.add(getJButtonUp());
			// Root button takes the up button's preferred size, so both buttons have the same
			// size.
			jButtonRoot.setPreferredSize(jButtonUp.getPreferredSize());
			jToolBar.add(Box.createRigidArea(new Dimension(6, 0)));
			
			jToolBar.add(getJComboBox(setToGrid));

			jToolBar.add(Box.createRigidArea(new Dimension(6, 0)));
			jSpaceLabel = new JLabel(loadString("AVAILABLE_SPACE"));
			jToolBar.add(jSpaceLabel);
			jToolBar.add(Box.createRigidArea(new Dimension(6, 0)));
			jAvailableSpace = new JLabel();
			jAvailableSpace.setText("?");
			jToolBar.add(jAvailableSpace);

			// Glue takes the remaining width, keeping the items packed to the left.
			jToolBar.add(Box.createHorizontalGlue());
		}
		return jToolBar;
	}

	/**
	 * Turns a byte count into display text. Example: 5,000,000,000 passes START_KB; divisions give
	 * about 4,882,812 (SIZE_SUFFIX[0]), 4,768 (SIZE_SUFFIX[1]) and 4.657 (SIZE_SUFFIX[2]); the
	 * fourth gives about 0.0045, which rounds to 0 and is rejected. Rounded 5 is not above 10, so
	 * the text is "4.657 " plus SIZE_SUFFIX[2] plus a space.
	 */
	private void setAvailableSpace(long size) 
	{
		// a negative size means the free space is unknown
		if(size<0) {
			jSpaceLabel.setVisible(false);
			jAvailableSpace.setVisible(false);
			return;
		}
		
		String sizeString;
		// Example: 999,999 stays below the limit and prints as 999,999 in the locale's grouping,
		// with no suffix.
		if(size<START_KB) {
			sizeString = integerFormat.format(size);
		}
		else {
			String suffixLetter = SIZE_SUFFIX[0];
			double formattedSize = size;
			// The loop does not stop early: once a division is rejected, formattedSize is
			// unchanged, so every later pass repeats the same rejected division.
			for(int i=0; i<SIZE_SUFFIX.length; i++) {
				double newSize = formattedSize / KB_DIVISOR;
				long newIntSize = Math.round(newSize);
				if(newIntSize>1) {
					formattedSize=newSize;
					suffixLetter = SIZE_SUFFIX[i];
				}
			}
			StringBuilder sb = new StringBuilder();
			long newIntSize = Math.round(formattedSize);
			// Example: 4,768.37 rounds to 4,768, above 10, so it is shown as the integer 4,768.
			if(newIntSize > START_DOUBLE_WITHOUT_FRAC) {
				sb.append(integerFormat.format(newIntSize)).append(' ').append(suffixLetter);
			}
			else {
				sb.append(floatFormat.format(formattedSize)).append(' ').append(suffixLetter);
			}
			sizeString = sb.append(' ').toString();
		}
		
		jAvailableSpace.setText(sizeString);
		// Both labels are hidden and shown together, so checking one of them is enough.
		if(!jSpaceLabel.isVisible()) {
			jSpaceLabel.setVisible(true);
			jAvailableSpace.setVisible(true);
		}
	}
	
	/**
	 * Besides the table, creates the lifetime monitor and clears and disables the path field;
	 * getJTable re-enables the field when it starts in local mode.
	 */
	private JScrollPane getJScrollPane(boolean setToGrid)
	{
		if (jScrollPane == null)
		{
			jScrollPane = new JScrollPane();
			lifetimeMonitor = new LifetimeMonitor();
			jTextField.setText("");
			jTextField.setEnabled(false);

			jScrollPane.setViewportView(getJTable(setToGrid));
			// Viewport takes the table background, so the empty area below the last row matches
			// the rows.
			jScrollPane.getViewport().setBackground(jTable.getBackground());
			jScrollPane.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		}
		return jScrollPane;
	}


	/**
	 * Built again for every right-click from the current model. File items (size, delete, rename,
	 * permissions) appear for local tables and for grid directories with file operations enabled;
	 * Properties appears only for grid tables.
	 */
	private JPopupMenu getJPopupFileMenu() 
	{
		JPopupMenu p = new JPopupMenu();
		JMenuItem item;

		TableModel model = jTable.getModel();
		
		boolean filedir = false;
		if(model instanceof LocalTableModel) {
			filedir = true;
		}
		if(model instanceof GridTableModel) {
			if(((GridTableModel)model).getCurrentDirectory().getFileOperationsEnabled()) {
				filedir = true;
			}
		}
		

		if(filedir) {
			item = new JMenuItem(POPUP_MENUITEM_SIZE);
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					actionShowSize();
				}
			});
			p.add(item);			
			item = new JMenuItem(POPUP_MENUITEM_DELETE);
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					actionDeleteFile();
				}
			});
			p.add(item);
			item = new JMenuItem(POPUP_MENUITEM_RENAME);
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					actionRenameFileDir();
				}
			});
			p.add(item);
			p.add(new JSeparator());
			item = new JMenuItem(POPUP_MENUITEM_PERMIT);
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					actionChangePermissions();
				}
			});
			p.add(item);
		}

		if(model instanceof GridTableModel) {
			if(filedir) p.add(new JSeparator());
			
			item = new JMenuItem(POPUP_MENUITEM_PROPERTIES);
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					actionShowObjectProperties();
				}
			});
			p.add(item);
		}
		
		return p;
	}


	/**
	 * Works on getSelectedRow, the first selected row. A grid row is measured only if that row's
	 * own object has file operations enabled.
	 */
	public void actionShowSize()
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				TableModel sourceModel = null;
				int index = -1;
				int rowCount = 0;
				
				sourceModel = jTable.getModel();
				index = jTable.getSelectedRow();
				rowCount = jTable.getRowCount();
				if (index < rowCount && index >= 0) {
					if(sourceModel instanceof LocalTableModel) {
						LocalTableModel model = (LocalTableModel) sourceModel;
						File fileObject = model.getObject(index);
						FileController.showSize(fileObject);
					}
					if(sourceModel instanceof GridTableModel) {
						GridTableModel model = (GridTableModel) sourceModel;
						DirectoryInterface gridObject = model.getObject(index);
						if(gridObject.getFileOperationsEnabled()) {
							FileController.showSize((FileOperationsInterface)gridObject);
						}
					}
				}
				jTable.requestFocusInWindow();
			}
		});
	}
	
	/**
	 * Row 0 is left out when the model has a parent row. The array is created with the runtime
	 * class of the first selected object, and toArray fills it. The table is reloaded only when
	 * fewer items failed than were requested, that is when at least one was deleted; the failed
	 * names are then selected again, or else the first previously selected row index.
	 */
	public void actionDeleteFile()
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				int index = -1;
				int rowCount = 0;
	
				if (jTable == null)
					return;
				jTable.setCursor(cursorWait);
	
				int[] selectedRows = jTable.getSelectedRows();
	
				index = jTable.getSelectedRow();
				rowCount = jTable.getRowCount();
				
				TableModel model = jTable.getModel();
				if (index < rowCount && index >= 0) {
					
					if(model instanceof LocalTableModel) {
						LocalTableModel localModel = (LocalTableModel) model;
						if (selectedRows.length <= 0)
							return;
						File[] files=null;

						ArrayList<File> list = new ArrayList<File>();
						for (int rowIndex : selectedRows) {
							if(rowIndex > 0 || !localModel.hasParent()) {
								list.add(localModel.getObject(rowIndex));
							}
						}
						if(list.size()>0) {
							files = (File[]) Array.newInstance(list.get(0).getClass(), list.size());
							files = list.toArray(files);
						}
						
						// Only the parent row was selected, so nothing is deleted and the cursor
						// is reset.
						if(files==null) { jTable.setCursor(cursorDefault); return; }
						
						File[] badResultArray = FileController.delete(files);
						if(badResultArray.length != files.length) {
							refreshTable();
							jTable.requestFocusInWindow();
							if (badResultArray != null) {
								String[] badNames = new String[badResultArray.length];
								for (int i = 0; i < badResultArray.length; i++) {
									badNames[i] = badResultArray[i].getName();
								}
								selectFiles(badNames, selectedRows[0]);
							} else {
								selectFiles(null, selectedRows[0]);
							}
						}
					}

					if(model instanceof GridTableModel) {
						
						DirectoryInterface currentObject = ((GridTableModel) model).getCurrentDirectory(); 
						if(currentObject.getFileOperationsEnabled()) {

							GridTableModel gridModel = (GridTableModel) model;
							if (selectedRows.length <= 0)
								return;
							DirectoryInterface gridObject = gridModel.getCurrentDirectory();
							FileOperationsInterface[] gridFiles = null;

							if(gridObject.getFileOperationsEnabled()) {
								ArrayList<DirectoryInterface> list = new ArrayList<DirectoryInterface>();
								for (int rowIndex : selectedRows) {
									if(rowIndex > 0 || !gridModel.hasParent()) {
										list.add(gridModel.getObject(rowIndex));
									}
								}
								if(list.size()>0) {
									gridFiles = (FileOperationsInterface[]) 
										Array.newInstance(list.get(0).getClass(), list.size());
									gridFiles = list.toArray(gridFiles);
								}
							}

							if(gridFiles==null) { jTable.setCursor(cursorDefault); return; }

							FileOperationsInterface[] badResultArray = FileController.delete(gridFiles);

							if(badResultArray.length != gridFiles.length) {
								refreshTable();
								jTable.requestFocusInWindow();
								if (badResultArray != null) {
									String[] badNames = new String[badResultArray.length];
									for (int i = 0; i < badResultArray.length; i++) {
										badNames[i] = badResultArray[i].getName();
									}
									selectFiles(badNames, selectedRows[0]);
								} else {
									selectFiles(null, selectedRows[0]);
								}
							}
						}
					}
				}
				jTable.setCursor(cursorDefault);
			}
		});
	}


	/**
	 * Copies or moves the selected rows into the opposite panel's current directory. The source
	 * kind (local or grid) and target kind pick one of four FileController calls. With moveFiles
	 * the source disappears, so this panel is reloaded; the opposite panel is always reloaded so
	 * the new items appear there. Names that failed are selected again.
	 */
	public void actionCopyFile(boolean moveFiles)
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				
				File[] localFileFrom = null;
				FileOperationsInterface[] gridFileFrom = null;
				
				File localDirectoryTo = null;
				FileOperationsInterface gridDirectoryTo = null;
				
				TableModel sourceModel = jTable.getModel();
				int index = jTable.getSelectedRow();
				int rowCount = jTable.getRowCount();
				int[] selectedRows = jTable.getSelectedRows();

				if (index < rowCount && index >= 0) {

					if(sourceModel instanceof LocalTableModel) {
						LocalTableModel model = (LocalTableModel) sourceModel;
						if (selectedRows.length <= 0)
							return;

						ArrayList<File> list = new ArrayList<File>();
						for (int rowIndex : selectedRows) {
							if(rowIndex > 0 || !model.hasParent()) {
								list.add(model.getObject(rowIndex));
							}
						}
						if(list.size()>0) {
							localFileFrom = (File[]) Array.newInstance(list.get(0).getClass(), list.size());
							localFileFrom = list.toArray(localFileFrom);
						}
					}

					if(sourceModel instanceof GridTableModel) {
						GridTableModel model = (GridTableModel) sourceModel;
						if (selectedRows.length <= 0)
							return;
						
						DirectoryInterface gridObject = model.getCurrentDirectory();
						if(gridObject.getFileOperationsEnabled()) {
							ArrayList<DirectoryInterface> list = new ArrayList<DirectoryInterface>();
							for (int rowIndex : selectedRows) {
								if(rowIndex > 0 || !model.hasParent()) {
									list.add(model.getObject(rowIndex));
								}
							}
							if(list.size()>0) {
								gridFileFrom = (FileOperationsInterface[]) Array.newInstance(list.get(0).getClass(), list.size());
								gridFileFrom = list.toArray(gridFileFrom);
							}
						}
					}

					// A File target means local and a grid directory with file operations means
					// remote; any other target leaves both null and nothing is copied, though
					// selection and refresh still run.
					Object targetDirectory = uiController.getOppositePanel(myPanel).getCurrentDirectory();
					if(targetDirectory instanceof File) {
						localDirectoryTo = (File) targetDirectory;
					}
					if(targetDirectory instanceof DirectoryInterface) {
						DirectoryInterface gridObject = (DirectoryInterface) targetDirectory;
						if(gridObject.getFileOperationsEnabled()) {
							gridDirectoryTo = (FileOperationsInterface) gridObject;
						}
					}

					if(localFileFrom != null) {
						File[] badResultArray = null;
						if(localDirectoryTo != null) 
							badResultArray = 
								FileController.copyLocalToLocal(localFileFrom, localDirectoryTo, moveFiles);
						if(gridDirectoryTo != null) 
							badResultArray = 
								FileController.copyLocalToRemote(localFileFrom, gridDirectoryTo, moveFiles);
						
						if(moveFiles) 
							refreshTable();
							
						if (badResultArray != null) {
							String[] badNames = new String[badResultArray.length];
							for (int i = 0; i < badResultArray.length; i++) {
								badNames[i] = badResultArray[i].getName();
							}
							selectFiles(badNames, selectedRows[0]);
						} else {
							selectFiles(null, selectedRows[0]);
						}
					}

					if(gridFileFrom != null) {
						FileOperationsInterface[] badResultArray = null;
						if(localDirectoryTo != null) 
							badResultArray = 
								FileController.copyRemoteToLocal(gridFileFrom, localDirectoryTo, moveFiles);
						if(gridDirectoryTo != null) 
							badResultArray = 
								FileController.copyRemoteToRemoteFetch(gridFileFrom, gridDirectoryTo, moveFiles);
						
						if(moveFiles) 
							refreshTable();

						if (badResultArray != null) {
							String[] badNames = new String[badResultArray.length];
							for (int i = 0; i < badResultArray.length; i++) {
								badNames[i] = badResultArray[i].getName();
							}
							selectFiles(badNames, selectedRows[0]);
						} else {
							selectFiles(null, selectedRows[0]);
						}
					}

					uiController.getOppositePanel(myPanel).refreshTable();
				}

				jTable.requestFocusInWindow();
			}
		});
	}


	/**
	 * Acts only in grid mode, showing the dialog of the first selected row's object.
	 */
	public void actionShowObjectProperties()
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				
				int index = jTable.getSelectedRow();
				TableModel currentModel = jTable.getModel();

				if(currentModel instanceof GridTableModel) {
					GridTableModel model = (GridTableModel)currentModel;
					DirectoryInterface gridObject = model.getObject(index);
					gridObject.showPropertiesDialog();
				}

				jTable.requestFocusInWindow();
			}
		});
	}

	 
	/**
	 * The parent row cannot be renamed. The table is reloaded only when FileController reports
	 * success, so a cancelled rename keeps the current listing.
	 */
	private void actionRenameFileDir()
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				TableModel sourceModel = null;
				int index = -1;
				int rowCount = 0;

				sourceModel = jTable.getModel();
				index = jTable.getSelectedRow();
				rowCount = jTable.getRowCount();
				if (sourceModel != null && index < rowCount && index >= 0) {

					boolean result=false;
					if (sourceModel instanceof LocalTableModel) {
						LocalTableModel model = (LocalTableModel) sourceModel;
						if (model.hasParent() && index == 0)
							return;
						
						File fileObject = model.getObject(index);
						result = FileController.rename(fileObject);
					}
					
					if (sourceModel instanceof GridTableModel) {
						GridTableModel model = (GridTableModel) sourceModel;
						if (model.hasParent() && index == 0)
							return;
						
						DirectoryInterface gridObject = model.getObject(index);
						if(gridObject.getFileOperationsEnabled()) {
							result = FileController.rename((FileOperationsInterface) gridObject);
						}
					}
					if(result) refreshTable();
				}
				jTable.requestFocusInWindow();
			}
		});
	}


	/**
	 * Creates a subdirectory in the current directory; the grid case runs only when file
	 * operations are enabled there. The table is always reloaded.
	 */
	public void actionMkDir() 
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				TableModel sourceModel = jTable.getModel();
				
				if(sourceModel instanceof LocalTableModel) {
					LocalTableModel model = (LocalTableModel) sourceModel;
					File dir = model.getCurrentDirectory();
					FileController.createSubDir(dir);
				}
				
				if(sourceModel instanceof GridTableModel) {
					GridTableModel model = (GridTableModel) sourceModel;
					DirectoryInterface gridObject = model.getCurrentDirectory();
					if(gridObject.getFileOperationsEnabled()) {
						FileController.createSubDir((FileOperationsInterface)gridObject);
					}
				}
				
				refreshTable();
				jTable.requestFocusInWindow();
				jTable.setCursor(cursorDefault);
			}
		});
	}
 

	/**
	 * Same flow as rename: the parent row is refused, and the table is reloaded only when chmod
	 * reports success.
	 */
	public void actionChangePermissions()
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				TableModel sourceModel = null;
				int index = -1;
				int rowCount = 0;
				
				sourceModel = jTable.getModel();
				index = jTable.getSelectedRow();
				rowCount = jTable.getRowCount();
				if (index < rowCount && index >= 0) {
					boolean result = false;
					if(sourceModel instanceof LocalTableModel) {
						LocalTableModel model = (LocalTableModel) sourceModel;
						if (model.hasParent() && index == 0)
							return;
						
						File fileObject = model.getObject(index);
						result = FileController.chmod(fileObject);
					}
					if(sourceModel instanceof GridTableModel) {
						GridTableModel model = (GridTableModel) sourceModel;
						if (model.hasParent() && index == 0)
							return;

						DirectoryInterface gridObject = model.getObject(index);
						if(gridObject.getFileOperationsEnabled()) {
							result = FileController.chmod((FileOperationsInterface)gridObject);
						}
					}
					if(result) refreshTable();
				}
				jTable.requestFocusInWindow();
			}
		});
	}


	public void actionRefreshTable() 
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				refreshTable();
			}
		});
	}


    /**
     * In local mode, selected rows that are directories become the search roots, built as base
     * directory plus the name column and leaving out the parent row; with no selection the roots
     * are null. In grid mode search runs only inside storages and file directories, and row 0 is
     * always skipped. A non-null result is a path to open in this panel.
     */
    public void actionFindFiles()
    {
    	SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				TableModel currentModel = jTable.getModel();
				if(currentModel instanceof LocalTableModel) {
					LocalTableModel model = (LocalTableModel)currentModel;
					String baseDirectory = model.getCurrentDirectory().getAbsolutePath();

					File[] selectedDirectories = null;
					
					int[] selectedRows = jTable.getSelectedRows();
					if(selectedRows.length > 0) {
						Vector<File> directories = new Vector<File>(selectedRows.length);
						for(int i=0; i< selectedRows.length; i++) {
							String path = null;
							if(model.hasParent()) {
								if(selectedRows[i]>0) {
									path = baseDirectory + File.separator + model.getValueAt(selectedRows[i], RawTableModel.NAME_COLUMN).toString();
								}
							}
							else {
								path = baseDirectory + File.separator + model.getValueAt(selectedRows[i], RawTableModel.NAME_COLUMN).toString();
							}
							
							if(path != null) { 
								File object = new File(path);
								if(object.isDirectory()) directories.add(object);
							}
						}
						selectedDirectories = directories.toArray(new File[0]);
					}
					
					String gotoFile = FindController.findFiles(owner, new File(baseDirectory), selectedDirectories);
					if(gotoFile!=null) gotoPath(gotoFile);
				}
				
				if(currentModel instanceof GridTableModel) {
					GridTableModel model = (GridTableModel)currentModel;
					DirectoryInterface gridObject = model.getCurrentDirectory();
					
					if(gridObject.getFileOperationsEnabled()) {
						if(gridObject instanceof FileDirWrapper || gridObject instanceof StorageWrapper) {
							
							FileOperationsInterface[] selectedDirectories = null;
							
							int[] selectedRows = jTable.getSelectedRows();
							if(selectedRows.length > 0) {
								Vector<FileOperationsInterface> directories = new Vector<FileOperationsInterface>(selectedRows.length);
								for(int i=0; i< selectedRows.length; i++) {
									if(selectedRows[i]>0) {
										FileOperationsInterface object = (FileOperationsInterface) model.getObject(selectedRows[i]);
										if(object.isDirectory()) directories.add(object);
									}
								}
								selectedDirectories = directories.toArray(new FileOperationsInterface[0]);
							}
							
							String gotoFile = FindController.findFiles(owner, (FileOperationsInterface)gridObject, selectedDirectories);
							// Grid results are resolved inside the storage of the directory that
							// was searched.
							if(gotoFile!=null) gotoPath(((FileOperationsInterface)gridObject).getStorageWrapper(), gotoFile);
						}
					}
				}
				jTable.requestFocusInWindow();
			}
		});

    }


	/**
	 * Grid tables allow this only inside storages and file directories. The mask history is shared
	 * with find, and FindController turns the mask into a regular expression; an empty one does
	 * nothing. A name must match completely (matches(), not find()). Deselect removes matching
	 * rows and leaves the others selected.
	 */
	public void actionFileSelectionByMask(boolean select) 
	{
    	SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				TableModel model = jTable.getModel();
				if(model instanceof GridTableModel) {
					GridTableModel gModel = (GridTableModel)model;
					DirectoryInterface headObject = gModel.getCurrentDirectory();
					if(!(headObject instanceof StorageWrapper) && !(headObject instanceof FileDirWrapper)) return;
				}

				Vector<Integer> selectIndexes = new Vector<Integer>();
				String[] selectHistory = 
					PropertiesLoader.fileProperties.getFindHistory().toArray( new String[0]);

				if(select)
				{
					String fileMask = SelectFilesDialog.showSelectFilesDialog(owner, selectHistory);
					if( fileMask != null) {
						
						PropertiesLoader.fileProperties.addFindHistory(fileMask);
						String regexp = FindController.convertStringToRegexp(fileMask);

						if(regexp.length()>0) {
							Pattern p = Pattern.compile(regexp);
							// The ".." row is never matched. The selection is cleared only when at least
							// one row matches, so a mask with no matches keeps the current
							// selection.
							for (int rowIndex = ((SortedTableModel)jTable.getModel()).hasParent() ? 1 : 0; rowIndex < jTable.getRowCount(); rowIndex++) {
								String filename = jTable.getModel().getValueAt(rowIndex, RawTableModel.NAME_COLUMN).toString();
								Matcher m = p.matcher(filename);
								if (m.matches()) {
									selectIndexes.add(rowIndex);
								}
							}
							if (selectIndexes.size() > 0) {
								jTable.clearSelection();
							}
							for (int ind : selectIndexes) {
								jTable.addRowSelectionInterval(ind, ind);
							}
						}
					}
				}
				else
				{
					String fileMask = SelectFilesDialog.showDeselectFilesDialog(owner, selectHistory);
					if(fileMask != null) {
						
						PropertiesLoader.fileProperties.addFindHistory(fileMask);
						String regexp = FindController.convertStringToRegexp(fileMask);

						if(regexp.length()>0) {
							Pattern p = Pattern.compile(regexp);
							for (int rowIndex = ((SortedTableModel)jTable.getModel()).hasParent() ? 1 : 0; rowIndex < jTable
									.getRowCount(); rowIndex++) {
								String filename = jTable.getModel().getValueAt(rowIndex, RawTableModel.NAME_COLUMN)
										.toString();
								Matcher m = p.matcher(filename);
								if (m.matches()) {
									selectIndexes.add(rowIndex);
								}
							}
							if (selectIndexes.size() > 0) {
								for (int ind : selectIndexes) {
									jTable.removeRowSelectionInterval(ind, ind);
								}
							}
						}
					}
				}
			
				jTable.requestFocusInWindow();
			}
		});
	}


	/**
	 * Select adds every row from 0 to the end, the parent row included. Deselect, when several
	 * rows are selected, keeps only the first selected row.
	 */
	public void actionFileSelectionAll(boolean select) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				TableModel model = jTable.getModel();
				if(model instanceof GridTableModel) {
					GridTableModel gModel = (GridTableModel)model;
					DirectoryInterface headObject = gModel.getCurrentDirectory();
					if(!(headObject instanceof StorageWrapper) && !(headObject instanceof FileDirWrapper)) return;
				}
				
				if(select) {
					jTable.addRowSelectionInterval(0, jTable.getRowCount()-1);
				}
				else {
					if (jTable.getSelectedRowCount() > 1) {
						int firstSelected = jTable.getSelectedRow();
						if (firstSelected >= 0
								|| jTable.getRowCount() > 0) {
							jTable.setRowSelectionInterval(firstSelected, firstSelected);
						}
					}
				}
				jTable.requestFocusInWindow();
			}
		});
	}

	/**
	 * Uses the same grid restriction as selection by mask.
	 */
	public void actionFileSelectionInvert() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				TableModel model = jTable.getModel();
				if(model instanceof GridTableModel) {
					GridTableModel gModel = (GridTableModel)model;
					DirectoryInterface headObject = gModel.getCurrentDirectory();
					if(!(headObject instanceof StorageWrapper) && !(headObject instanceof FileDirWrapper)) return;
				}

				// The ".." row is left out of the inversion.
				for (int rowIndex = ((SortedTableModel)jTable.getModel()).hasParent() ? 1 : 0; rowIndex < jTable.getRowCount(); rowIndex++) {
					if (jTable.isRowSelected(rowIndex)) {
						jTable.removeRowSelectionInterval(rowIndex, rowIndex);
					} else {
						jTable.addRowSelectionInterval(rowIndex, rowIndex);
					}
				}
				jTable.requestFocusInWindow();
			}
		});
	}
 
	
	/**
	 * sortColumnIndex is a model index; one past the column count is ignored.
	 * fireTableStructureChanged makes JTable rebuild its columns from the model, dropping widths,
	 * view order and width listeners, so these are saved first and applied again afterwards.
	 * Selected names are saved before sorting and selected again at their new rows, falling back
	 * to row 0.
	 */
	public void actionSortByColumn(int sortColumnIndex) 
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run(){
				if(jTable.getModel() instanceof SortedTableModel) {
					
					if(sortColumnIndex >= jTable.getColumnCount()) {
						jTable.requestFocusInWindow();
						return;
					}
					
					int[] columnsWidth = getColumnsWidth();
					int[] columnsOrder = getColumnsOrder();
					
					String[] selectedNames = rememberSelectedNames();
					((SortedTableModel)jTable.getModel()).sort(sortColumnIndex);
					((SortedTableModel)jTable.getModel()).fireTableStructureChanged();
					
					setColumnsWidth(columnsWidth);
					setColumnsOrder(columnsOrder);
					setColumnWidthListener();
					
					selectFiles(selectedNames, 0);
				}
				jTable.requestFocusInWindow();
			}
		});
	}
 
	
	/**
	 * Grid mode goes back to the grid root object and its children. Local mode follows
	 * getParentFile up to the file system root of the current directory. Both then update the free
	 * space and select the first row.
	 */
	private JButton getJButtonRoot() 
	{
		if (jButtonRoot == null) 
		{
			jButtonRoot = new JButton();
			jButtonRoot.setText(File.separator);
			jButtonRoot.setActionCommand("");
			jButtonRoot.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setCursor(cursorWait);
			        jTable.setCursor(cursorWait); 
			        TableModel model = jTable.getModel();
			        if(model instanceof GridTableModel) {
			        	((GridTableModel)model).setData(
			        			grid, grid.getChildList());
				        jScrollPane.revalidate();
				        setGridTextField(((GridTableModel)model).getCurrentDirectory());
			        }
			        if(model instanceof LocalTableModel) {
			        	File fl = modelLocal.getCurrentDirectory();
						
						while(fl.getParentFile() != null) fl = fl.getParentFile();
			            
			            ((LocalTableModel)model).setData(fl);
			            jTextField.setText(fl.getAbsolutePath());
				        jScrollPane.revalidate();
			        }
					updateAvailableSpace();
			        setCursor(cursorDefault);
			        jTable.setCursor(cursorDefault);
			        jTable.requestFocusInWindow();
			        if(jTable.getRowCount()>0) {
			        	jTable.setRowSelectionInterval(0, 0);
			        }
				}
			});
		}
		return jButtonRoot;
	}


	/**
	 * Same as Backspace in the table: go up one level.
	 */
	private JButton getJButtonUp() 
	{
		if (jButtonUp == null) {
			jButtonUp = new JButton();
			jButtonUp.setIcon(new ImageIcon(getClass().getResource(
					"/filemanager/userinterface/upward.gif")));
			jButtonUp.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					actionGoLevelBack(jTable, jTextField);
				}
			});
		}
		return jButtonUp;
	}
 
	
	/**
	 * Up, Down, Page Up and Page Down only move within the list; any other key, Enter for
	 * instance, switches the table to the chosen item. An action event with no modifiers is
	 * ignored, so only events carrying modifier bits, such as one from a mouse pick, switch the
	 * table through this listener.
	 */
	private JComboBox getJComboBox(boolean setToGrid) 
	{
		if (jComboBox == null) 
		{
			jComboBox = new JComboBox();
			jComboBox.addKeyListener(new KeyListener() {
				public void keyTyped(KeyEvent e) {}
				public void keyReleased(KeyEvent e) {}
				public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_UP
							|| e.getKeyCode() == KeyEvent.VK_DOWN
							|| e.getKeyCode() == KeyEvent.VK_PAGE_UP
							|| e.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
						return;
					}
					comboBoxAction();
				}
			});
			jComboBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if(jTable!=null) {
						if (e.getModifiers() == 0) return;
						comboBoxAction();
					}
				}
			});
			
			// Item 0 is "GRID" and the rest are the file system roots.
			fillComboBoxItems(false);
			
			jComboBox.setPreferredSize(new Dimension(60, jComboBox.getPreferredSize().height));
			jComboBox.setMaximumSize(new Dimension(60, jComboBox.getPreferredSize().height*2));
			// Starts on GRID. A local start picks the first root that does not begin with "A:" or
			// "B:"; if every root does, the combo stays on item 0.
			jComboBox.setSelectedIndex(0);
			
			if(!setToGrid) {
				for(int i=1; i<jComboBox.getItemCount(); i++) {
					String item = jComboBox.getItemAt(i).toString();
					if(item.startsWith("A:") || item.startsWith("B:")) {
						continue;
					}
					jComboBox.setSelectedIndex(i);
					break;
				}
			}
		}
		return jComboBox;
	}
	

	/**
	 * Without refreshMode the list is always rebuilt. In refresh mode it is rebuilt only when the
	 * count or any entry differs, and the old choice is then found again by text, falling back to
	 * index 0 ("GRID"). The table is not switched here.
	 */
	private void fillComboBoxItems(boolean refreshMode) 
	{
		File[] roots = 
			File.listRoots(); 
		String[] pathArray = new String[roots.length+1];			
		pathArray[0]="GRID";
		int i=0;
		for(i=0; i<roots.length; i++) {
			pathArray[i+1] = roots[i].getPath();
		}
		
		if(!refreshMode) {
			jComboBox.removeAllItems();
			for(String path : pathArray) {
				jComboBox.addItem(path);
			}
		}
		else {
			boolean hasDifference=false;
			if(jComboBox.getItemCount() == pathArray.length) {
				for(i=0; i<pathArray.length; i++) {
					if(!pathArray[i].equals(jComboBox.getItemAt(i).toString())) {
						hasDifference = true;
						break;
					}
				}
			}
			else {
				hasDifference = true;
			}				
			
			if(hasDifference) {
				String oldSelection = jComboBox.getSelectedItem().toString();
				jComboBox.removeAllItems();
				for(String path : pathArray) {
					jComboBox.addItem(path);
				}
				boolean selectionFound = false;
				for(i=0; i < jComboBox.getItemCount(); i++) {
					if(jComboBox.getItemAt(i).toString().equals(oldSelection)) {
						jComboBox.setSelectedIndex(i);
						selectionFound = true;
						break;
					}
				}
				if(!selectionFound) {
					jComboBox.setSelectedIndex(0);
				}
				return;
			}
		}
	}

	
	/**
	 * Widths and order are read before any model change, because setModel rebuilds the columns.
	 * Index 0 shows the grid model, created once from the grid root. Any other index shows that
	 * root in the local model after an existence check; a missing root puts the combo back on
	 * lastComboSelection. Width listeners are added only when the model object actually changes,
	 * since only then are the columns new.
	 */
	private void comboBoxAction() 
	{
		if(jTable==null) return;
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run(){
				int[] columnsWidth = getColumnsWidth();
				int[] columnsOrder = getColumnsOrder();
				
				int selectedIndex = jComboBox.getSelectedIndex();
				jTable.setCursor(cursorWait);
				
				if (selectedIndex == 0) {
					if (modelGrid == null) {
						modelGrid = new GridTableModel(grid, grid.getChildList());
					}
					if (jTable.getModel() != modelGrid) {
						jTable.setModel(modelGrid);
						setColumnWidthListener();
					}
					setGridTextField(modelGrid.getCurrentDirectory());
				} else {
					String path = (String) jComboBox.getSelectedItem();
					boolean access = checkDriveAccessibility(path);
					if (!access) {
						jComboBox.setSelectedIndex(lastComboSelection);
						jTable.setCursor(cursorDefault);
						return;
					}
					
					if (modelLocal == null) {
						modelLocal = new LocalTableModel(new File(path));
					} else {
						modelLocal.setData(new File(path));
					}
					if (jTable.getModel() != modelLocal) {
						jTable.setModel(modelLocal);
						setColumnWidthListener();
					}
					
					jTextField.setText(path);
					jTextField.setEnabled(true);
					lifetimeMonitor.stopAllMonitors();
				}
				setColumnsWidth(columnsWidth);  
				setColumnsOrder(columnsOrder);
				jScrollPane.revalidate();
				lastComboSelection = selectedIndex;
				
				// An empty name list matches nothing, so the first row ends up selected.
				selectFiles(new String[]{}, 0);
				jTable.setCursor(cursorDefault);
				updateAvailableSpace();
				jTable.requestFocusInWindow();
			}
		});
	}
	

	/**
	 * Right-click opens the path menu only while the field is enabled; it is disabled at the grid
	 * root. Enter sends the typed text to actionSetTableToPath.
	 */
	private JTextField getJTextField() 
	{
		if (jTextField == null) {
			jTextField = new JTextField(File.separator);
			jTextField.setHorizontalAlignment(JTextField.LEFT);
			jTextField.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
			jTextField.setDoubleBuffered(true);
			jTextField.addMouseListener(new MouseAdapter() {
					public void mouseClicked(MouseEvent e) {
						if (e.getButton() == MouseEvent.BUTTON3) {
							if (!jTextField.isEnabled())
								return;
							JPopupMenu pathMenu = getJPopupPathMenu(jTextField, jTable);
							pathMenu.show(jTextField, e.getX(), e.getY());
						}
					}
				}
			);
			jTextField.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					String newPath = jTextField.getText();
					actionSetTableToPath(newPath);
				}
			});
		}
		return jTextField;
	}
 

	/**
	 * Needs the combo box and text field created earlier: a local start reads the combo's selected
	 * root. If no local table was built, the grid model is used.
	 */
	private JTable getJTable(boolean setToGrid) 
	{
		if (jTable == null) {
			if (!setToGrid) {
				String root = (String) jComboBox.getSelectedItem();
				modelLocal = new LocalTableModel(new File(root));
				jTable = new JTable(modelLocal);
				jTextField.setEnabled(true);
			}
			if (jTable == null) {
				modelGrid = new GridTableModel(grid, grid.getChildList());
				jTable = new JTable(modelGrid);
			}
			
			setColumnWidthListener();
			
			jTable.setSelectionForeground(new Color(0xFF, 0xFF, 0xFF));
			jTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

			jTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			jTable.setShowHorizontalLines(true);
			jTable.setShowGrid(true);
			jTable.setRowSelectionAllowed(true);
			// Read while the table still has its default colour, before focus handling changes it.
			colorSelection = jTable.getSelectionBackground();
			
			AlignedCellRenderer renderer = new AlignedCellRenderer(); 
			renderer.setColumnsAlignment(columnsAlignment);
			// Registered for Object.class, so it renders every column whose class resolves to
			// Object.
			jTable.setDefaultRenderer(Object.class, renderer);
			// Goes through setColumnsWidth, which locks the width listener, so these starting
			// widths are not sent to the other panel.
			setDefaultColumnsWidth();

			jTable.setDragEnabled(true);
			jTable.setTransferHandler(new FileTransferHandler(uiController));
			
			jTable.addMouseListener(new MouseListener() {
				public void mouseEntered(MouseEvent e) { }
				public void mouseExited(MouseEvent e) { }
				public void mouseReleased(MouseEvent e) { }

				// Runs after the table has handled the press. A right-click selects the row under
				// the pointer unless it is already selected, so a multi-row selection survives for
				// the popup; row 0 and clicks outside the rows (-1) are not selected this way.
				public void mousePressed(MouseEvent e) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							jTable.requestFocusInWindow();

							if( e.getButton() == MouseEvent.BUTTON3 ) {
								int row = jTable.rowAtPoint(e.getPoint());
								if(row>0) {
									if (!jTable.isRowSelected(row)) {
										jTable.setRowSelectionInterval(row, row);
									}
								}
							}
						}
					});
				}
				
				// Ignored when no row is selected. A left double-click enters the row. The
				// right-click popup is queued, so it runs after the mousePressed runnable has
				// fixed the selection.
				public void mouseClicked(MouseEvent e) 
				{
					final int index = jTable.getSelectedRow();
					int rowCount = jTable.getRowCount();
					if (index < 0 || index >= rowCount) {
						return;
					}
					uiController.adjustState(myPanel);

					if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1)
					{
						actionGoLevelEnter( jTable, jTextField);
					}

					if (e.getButton() == 3)
					{
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								JPopupMenu popupMenu = getJPopupFileMenu();
								popupMenu.show(jTable, e.getX(), e.getY());
							}
						});
					}
				}
			});

			jTable.addKeyListener(new KeyListener() {
				public void keyTyped(KeyEvent e) {}
				public void keyReleased(KeyEvent e) {}
				// Every key first makes this panel the active one through adjustState. F3 views
				// and F4 edits; F5 copies and plain F6 moves, both to the opposite panel; Shift+F6
				// renames; F7 creates a directory; F8 or Delete deletes; Ctrl+R reloads; Insert
				// marks the next row; Tab passes focus to the other panel. Keys that act on rows
				// need a selected row.
				public void keyPressed(KeyEvent e) 
				{
					int index, rowCount, modifiers;
					rowCount = jTable.getRowCount();
					index = jTable.getSelectedRow();
					modifiers = e.getModifiersEx();
					uiController.adjustState(myPanel);

					switch (e.getKeyCode()) 
					{
					case KeyEvent.VK_BACK_SPACE:
						actionGoLevelBack(jTable, jTextField);
						break;
					case KeyEvent.VK_ENTER:
						actionGoLevelEnter( jTable, jTextField);
						break;
					case KeyEvent.VK_F3:
						if (modifiers == 0 && index < rowCount && index >= 0) {
							actionViewFile(false);
						}
						break;
					case KeyEvent.VK_F4:
						if (modifiers == 0 && index < rowCount && index >= 0) {
							actionViewFile(true);
						}
						break;
					case KeyEvent.VK_F5:
						if (modifiers == 0 && index < rowCount && index >= 0) {
							actionCopyFile(false);
						}
						break;
					case KeyEvent.VK_F6:
						if(index < rowCount && index >= 0) {
							if (e.getModifiersEx() == 0) {
								actionCopyFile(true);
							}
							if (e.isShiftDown()) {
								actionRenameFileDir();
							}
						}
						break;
					case KeyEvent.VK_F7:
						if (modifiers == 0) {
							actionMkDir();
						}
						break;
					case KeyEvent.VK_F8:
					case KeyEvent.VK_DELETE:
						if (index < rowCount && index >= 0) {
							actionDeleteFile();
						}
						break;
					case KeyEvent.VK_R:
						if (modifiers == KeyEvent.CTRL_DOWN_MASK) {
							actionRefreshTable();
							jTable.requestFocusInWindow();
						}
						break;
					case KeyEvent.VK_INSERT:
						actionInsKey(jTable);
						break;
					case KeyEvent.VK_TAB:
						uiController.getOppositePanel(myPanel).gainFocus();
					}
				}
			});
			
			// keys handled by the listener above must not trigger the table's own bindings
			InputMap iMap = jTable.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),"none");
			iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_DOWN_MASK),"none");
			iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_DOWN_MASK),"none");
			iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0),"none");
			iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0),"none");
			iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),"none");
			iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0),"none");

			// On becoming active, dims the other panel's selection, restores the active selection
			// colours and marks this panel's sort column in the menu.
			jTable.addFocusListener( new FocusAdapter(){
				public void focusGained(FocusEvent e){
					if(!focus) {
						uiController.getOppositePanel(myPanel).looseFocus();
						
						jTable.setSelectionBackground(colorSelection);
						jTable.setSelectionForeground(colorWhite);
	
						updateViewMenu(((SortedTableModel)jTable.getModel()).getSortColumn());
						
						focus=true;
						uiController.adjustState(myPanel);
					}
				}
			});
			
			// A header click sorts by the model column behind the clicked view column, so it works
			// after columns have been moved.
			jTable.getTableHeader().addMouseListener(
			    new MouseAdapter() { 
			      public void mouseClicked( MouseEvent event ) {
			    	if(jTable.getModel() instanceof SortedTableModel) {
				        int column = 
				        	jTable.columnAtPoint(event.getPoint() );
				        
						int modelColumn = jTable.convertColumnIndexToModel(column);
						actionSortByColumn( modelColumn);
			    		
				        updateViewMenu(modelColumn);
				        
			    	}
			      }
			    }
			  );
		}
		// Runs on every call, selecting the first row when there is one.
		if(jTable.getRowCount()>0) {
			jTable.setRowSelectionInterval(0, 0);
		}

		return jTable;
	}
	

	/**
	 * Attaches a listener to each current column. Any preferredWidth change copies all of this
	 * table's widths to the opposite panel; that panel's setColumnsWidth locks its own listener,
	 * so the change does not come back. It has to be called again whenever the columns are
	 * rebuilt.
	 */
	private void setColumnWidthListener() 
	{
		int colCount = jTable.getColumnCount();
		for(int i=0; i<colCount; i++) {
			TableColumn col = jTable.getColumnModel().getColumn(i);

			col.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					if(lockColumnWidthListener) return;
					
					if("preferredWidth".equals(evt.getPropertyName())) {
						FilePanel oppositePanel = uiController.getOppositePanel(myPanel);
						if(oppositePanel!=null) {
							oppositePanel.setColumnsWidth(getColumnsWidth());
						}
					}
				}
			});
		}
	}
	

	/**
	 * The grid root is not a navigable path: the field is disabled and getU6path gives it empty
	 * text.
	 */
	private void setGridTextField(DirectoryInterface currentGridObject) 
	{
		if(currentGridObject instanceof GRIDWrapper) {
			jTextField.setEnabled(false);
		}
		else {
			jTextField.setEnabled(true);
		}
		jTextField.setText(getU6path(currentGridObject));
	}
	

	/**
	 * Called by the other panel when it gains focus; the selection turns grey on black text until
	 * this table is focused again.
	 */
	public void looseFocus() 
	{
		focus=false;
		jTable.setSelectionBackground(colorNonActive);
		jTable.setSelectionForeground(colorBlack);
	}


	public void gainFocus() {
		jTable.requestFocusInWindow();
	}

	
	/**
	 * Checks existence only; a missing root shows an error naming it and returns false.
	 */
	private boolean checkDriveAccessibility(String root) 
	{
		File testFile = new File(root);
		if (!testFile.exists()) {
			JOptionPane.showMessageDialog(this, MessageFormat.format(
					loadString("ACCESS_ERROR"), root), loadString("ERROR_TITLE"),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;
	}


	/**
	 * File.list returns null when the directory cannot be read, which shows an error. Any
	 * exception returns false with no message. The caller uses it only for the message.
	 */
	private boolean checkDirectoryAccess(File directory) 
	{
		try {
			if(directory.list() != null) {
				return true;
			}
			else {
				JOptionPane.showMessageDialog(this, MessageFormat.format(
						loadString("DIRECTORY_ACCESS_ERROR"), directory), 
						loadString("ERROR_TITLE"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		catch(Exception e) {
			return false;
		}
	}
	
	
	/**
	 * Example: names {"b"} on rows [.., a, b] with a parent row selects row 2. With no match and
	 * oldFirstSelection 5 on three rows, row 2, the last, is selected. Grid tables always begin
	 * the name search at row 1.
	 */
	private void selectFiles(String[] names, int oldFirstSelection) 
	{
		// Rows after the ".." row whose name is in names are selected. If none match, the row at
		// oldFirstSelection is selected, or the last row if that index is past the end.
		jTable.clearSelection();
		boolean selected=false;
		if(names!=null && names.length>0) {
			TableModel model = jTable.getModel();
			if(model instanceof LocalTableModel) {
				LocalTableModel localModel = (LocalTableModel) model; 
				for (int row = localModel.hasParent() ? 1 : 0; row < jTable.getRowCount(); row++) {
					for(int i=0; i<names.length; i++) {
						if(localModel.getObject(row).getName().equals(names[i])) {
							jTable.addRowSelectionInterval(row, row);
							selected = true;
							break;
						}
					}
				}
			}
			
			if(model instanceof GridTableModel) {
				GridTableModel gridModel = (GridTableModel) model; 
				for (int row = 1; row < jTable.getRowCount(); row++) {
					for(int i=0; i<names.length; i++) {
						if(gridModel.getObject(row).getName().equals(names[i])) {
							jTable.addRowSelectionInterval(row, row);
							selected = true;
							break;
						}
					}
				}
			}
		}

		if(!selected && jTable.getRowCount()>0) {
			if(oldFirstSelection < jTable.getRowCount()) {
				jTable.setRowSelectionInterval(oldFirstSelection, oldFirstSelection);
			}
			else {
				jTable.setRowSelectionInterval(jTable.getRowCount()-1, jTable.getRowCount()-1);
			}
		}
		showSelectedRows();
	}


	/**
	 * Scrolls the first selected row into view; with no selection nothing happens.
	 */
	private void showSelectedRows() 
	{
		int rowSelected = jTable.getSelectedRow();
		if(rowSelected>=0) {
			Rectangle reqRect = jTable.getCellRect(rowSelected, 0, true);
			jTable.scrollRectToVisible(reqRect);
		}
	}


	/**
	 * Names come from each selected row's object in ascending row order. A selected parent row's
	 * name is included, but selectFiles never matches it because it skips that row.
	 */
	private String[] rememberSelectedNames() 
	{
		int[] selectedRows = jTable.getSelectedRows();
		String[] selectedNames= new String[selectedRows.length];
		
		TableModel model = jTable.getModel();

		if(model instanceof LocalTableModel) {
			LocalTableModel localModel = (LocalTableModel) model; 
			for(int i=0; i<selectedRows.length; i++) {
				selectedNames[i] = localModel.getObject(selectedRows[i]).getName();
			}
		}
			
		if(model instanceof GridTableModel) {
			GridTableModel gridModel = (GridTableModel) model; 
			for(int i=0; i<selectedRows.length; i++) {
				selectedNames[i] = gridModel.getObject(selectedRows[i]).getName();
			}
		}
		
		return selectedNames;
	}
	

	private String loadString(String key) 
	{
		return PropertiesLoader.localeProperties.getBundle().getString(key);
	}
	 
	
	/**
	 * Remembers the name of the directory being left, so after moving up that directory's row is
	 * selected. Example: leaving /home/user/docs shows /home/user with "docs" selected. At a root
	 * there is no parent, the view stays, and selectFiles falls back to row 0. Any model that is
	 * not local is handled as a grid model.
	 */
	private void actionGoLevelBack(final JTable table, final JTextField textField ) 
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				String nameBefore = "";
				TableModel model = table.getModel();
				
				if(model instanceof LocalTableModel) {
					nameBefore = ((LocalTableModel)model).getCurrentDirectory().getName();
					File parentDirectory = ((LocalTableModel)model).getCurrentDirectory().getParentFile();
					if (parentDirectory != null) {
						((LocalTableModel)model).setData(parentDirectory);
						table.repaint();
						textField.setText(parentDirectory.getAbsolutePath());
					}
				}
				else
				{
					nameBefore = ((GridTableModel)model).getCurrentDirectory().getName();
					DirectoryInterface parentDirectory = ((GridTableModel)model).getCurrentDirectory().getParentObj();
					if (parentDirectory != null) {
						((GridTableModel)model).setData(parentDirectory, parentDirectory.getChildList());
						table.repaint();
						setGridTextField(parentDirectory);
					}
				}
				updateAvailableSpace();
				jScrollPane.revalidate();
				table.requestFocusInWindow();
				
				selectFiles(new String[] {nameBefore}, 0);
				jTable.requestFocusInWindow();
			}
		});
	}
	

	/**
	 * The selected row is clamped: none becomes 0 and past the end becomes the last row. If the
	 * model returns the current directory object itself for that row, the panel goes up a level
	 * instead. Entering another directory reloads and selects row 0; a file is opened in the
	 * viewer.
	 */
	private void actionGoLevelEnter(final JTable table, final JTextField textField ) 
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {

				TableModel model = table.getModel();
				boolean isDirectory=true;
				int selectedRow=table.getSelectedRow();
				if(selectedRow<0) selectedRow=0;
				if(selectedRow>=table.getRowCount()) selectedRow=table.getRowCount()-1;
				if (selectedRow >= 0) 
				{
					if(model instanceof LocalTableModel) {
						File newDirectory = ((LocalTableModel)model).getObject(selectedRow);
						if (newDirectory.isDirectory()) {
							if(newDirectory == ((LocalTableModel)model).getCurrentDirectory()) {
								actionGoLevelBack(table, textField);
								return;
							}
							table.setCursor(cursorWait);
							((LocalTableModel)model).setData(newDirectory);
							textField.setText(((LocalTableModel)model).getCurrentDirectory().getAbsolutePath());
							isDirectory=true;
							table.setCursor(cursorDefault);
							// Checked after the switch; an unreadable directory stays shown, only
							// with an error message.
							checkDirectoryAccess(newDirectory);
						}
						else {
							isDirectory=false;
						}
					}
					
					if(model instanceof GridTableModel) {
						DirectoryInterface newDirectory = ((GridTableModel)model).getObject(selectedRow);
						if (newDirectory.isDirectory()) {
							if(newDirectory == ((GridTableModel)model).getCurrentDirectory()) {
								actionGoLevelBack(table, textField);
								return;
							}
							table.setCursor(cursorWait);
							((GridTableModel)model).setData(newDirectory, newDirectory.getChildList());
							setGridTextField(((GridTableModel)model).getCurrentDirectory());
							isDirectory=true;
							table.setCursor(cursorDefault);
						}
						else {
							isDirectory=false;
						}
					}
					
					if(isDirectory) {
						table.repaint();
						jScrollPane.revalidate();
						table.setRowSelectionInterval(0, 0);
						table.requestFocusInWindow();						
					}
					else {
						// the viewer opens the selected row, so the row entered is selected
						table.setRowSelectionInterval(selectedRow, selectedRow);
						actionViewFile(false);
					}					
				}
				showSelectedRows();
				updateAvailableSpace();
				jTable.requestFocusInWindow();
			}
		});
	}



	/**
	 * Several selected rows or a selected directory open the size dialog instead. Grid files open
	 * only in directories with file operations; grid editing is limited to FileDirWrapper and
	 * reloads the table afterwards, while local editing does not reload. Local rows open only when
	 * they are regular files.
	 */
	public void actionViewFile(final boolean editMode) 
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				int index = -1;
				int rowCount = 0;
				DirectoryInterface currentObject = null;
				FileOperationsInterface gridFile = null;
				
				TableModel currentModel = jTable.getModel();
	
				index = jTable.getSelectedRow();
				if(index < 0) return; // no row to view
				boolean isDirectory=false;

				if(jTable.getSelectedRowCount()>1) {
					isDirectory=true;
				}
				else {
					if(currentModel instanceof LocalTableModel)
						isDirectory = ((LocalTableModel)currentModel).getObject(index).isDirectory();
					if(currentModel instanceof GridTableModel)
						isDirectory = ((GridTableModel)currentModel).getObject(index).isDirectory();
				}

				if(isDirectory) {
					actionShowSize();
					return;
				}
				
				jTable.setCursor(cursorWait);

				rowCount = jTable.getRowCount();
				if (index < rowCount && index >= 0) {
					if(currentModel instanceof GridTableModel) {
						currentObject = 
							((GridTableModel)currentModel).getCurrentDirectory();
						if(currentObject.getFileOperationsEnabled()) {
							gridFile = (FileOperationsInterface) 
								((GridTableModel)currentModel).getObject(index);
							if(editMode) {
								if(gridFile instanceof FileDirWrapper) {
									ExternalEditor.editFile( (FileDirWrapper) gridFile);
									refreshTable();
								}
							}
							else {
								FileViewer.showViewer(owner, gridFile.getFullPath(), 
										ExternalEditor.tempDirectory, 
										gridFile.getStorageWrapper().getStorageClient());
							}
						}
					}
					else {
						File localFile = ((LocalTableModel)currentModel).getObject(index);
						if(localFile.isFile()) {
							if(editMode) {
								ExternalEditor.editFile(localFile);
							}
							else {
								FileViewer.showViewer(owner, localFile);
							}
						}
					}
					jTable.requestFocusInWindow();
					jTable.setCursor(cursorDefault);
					return;
				}
			}
		});
	}


	/**
	 * Moves focus to the drive combo and opens its list.
	 */
	public void actionSelectDrive() 
	{
    	SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				jComboBox.requestFocusInWindow();
				jComboBox.setPopupVisible(true);
			}
		});
	}

	
	/**
	 * Local mode opens the typed path if it exists; otherwise the field goes back to the current
	 * directory. Grid mode accepts text only as a URI whose scheme is u6 or unicore6; at the grid
	 * root such text is ignored. Any other text, or text that cannot be resolved, puts the field
	 * back to the current path.
	 */
	private void actionSetTableToPath(String newPath) 
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run(){
				TableModel model= jTable.getModel();
				if(model instanceof LocalTableModel) {
					LocalTableModel localModel = (LocalTableModel) model; 
					File newFile = new File(newPath);
					if (newFile.exists()) {
						gotoPath(newPath);
						jTable.setCursor(cursorDefault);
						jTable.requestFocusInWindow();
					} else {
						jTextField.setText(localModel.getCurrentDirectory().getAbsolutePath());
					}
				}

				if(model instanceof GridTableModel) {
					GridTableModel gridModel = (GridTableModel) model; 

					boolean isU6address=false;
					try {
						// URI.create throws for text that is not a valid URI, such as text with
						// spaces; the catch then leaves it treated as not a grid address.
						URI u6URI = URI.create(newPath);
						if(u6SchemeShort.equalsIgnoreCase(u6URI.getScheme()) 
								|| u6SchemeLong.equalsIgnoreCase(u6URI.getScheme())) {
							isU6address=true;
						}
					}
					catch(Exception e) {
					}
					
					if(isU6address) {
						DirectoryInterface gridObject = gridModel.getCurrentDirectory();
						if(gridObject instanceof GRIDWrapper) return;
						
						if(!gotoPath((String)null, newPath)) {
							setGridTextField(gridModel.getCurrentDirectory());
						}
					}
					else {
						setGridTextField(gridModel.getCurrentDirectory());
					}
				}
				jTable.requestFocusInWindow();
			}
		});
	}
	

	/**
	 * Queued entry for local bookmarks.
	 */
	private void actionGotoPath(String localPath) 
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run(){
				gotoPath(localPath);
				jTable.requestFocusInWindow();
			}
		});
	}


	/**
	 * Queued entry for grid bookmarks; registryURI may be null.
	 */
	private void actionGotoPath(String registryURI, String fullGridPath) 
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run(){
				gotoPath(registryURI, fullGridPath);
				jTable.requestFocusInWindow();
			}
		});
	}


	/**
	 * Shows the given object's children and selects the first row; always returns true.
	 */
	private boolean gotoPath(DirectoryInterface gridObject) 
	{
		TableModel model = jTable.getModel();
		
		if(model instanceof GridTableModel) {
			ArrayList<DirectoryInterface> children = gridObject.getChildList();
			((GridTableModel)model).setData(gridObject, children);
			jTable.repaint();
			jScrollPane.revalidate();
			if(jTable.getRowCount()>0)
		        jTable.setRowSelectionInterval(0, 0); 
			
			updateAvailableSpace();
		}
		return true;
	}


	/**
	 * Resolves storagePath inside storage, and returns false when it cannot be resolved. A
	 * directory is shown itself; a file shows its parent with the file's row selected, comparing
	 * names without a leading slash and ignoring case. Example: "data/run1/out.txt" shows run1
	 * with out.txt selected.
	 */
	private boolean gotoPath(StorageWrapper storage, String storagePath) 
	{
		TableModel model = jTable.getModel();

		if(model instanceof GridTableModel) {
			
			DirectoryInterface targetFile = storage.getChildChain(storagePath);
			if(targetFile==null) return false;
			
			DirectoryInterface targetDir = targetFile;
			ArrayList<DirectoryInterface> children;
			if(targetFile.isDirectory()) {
				children = targetFile.getChildList();
			}
			else {
				targetDir = targetFile.getParentObj();
				children = targetDir.getChildList();
			}
			
			((GridTableModel)model).setData(targetDir, children);
			jTable.repaint();
			jScrollPane.revalidate();
			setGridTextField(((GridTableModel)model).getCurrentDirectory());
			
			if(!targetFile.isDirectory()) {
				String fileName = targetFile.getName();
				int rows = jTable.getRowCount();
				for(int i=0; i<rows; i++) {
					String name = model.getValueAt(i, RawTableModel.NAME_COLUMN).toString(); 
					if(name.startsWith("/") || name.startsWith("\\")) name = name.substring(1);

					if(name.equalsIgnoreCase(fileName) ) {
						jTable.setRowSelectionInterval(i, i); 
						break;
					}
				}
			}
			else {
				if(jTable.getRowCount()>0)
			        jTable.setRowSelectionInterval(0, 0);
			}
			showSelectedRows();
			
			updateAvailableSpace();
		}
		return true;
	}

	
	/**
	 * A directory is shown itself; a file shows its parent with the file's row selected. When the
	 * first character of the new absolute path differs from the selected combo item's, the combo
	 * moves to the first root starting with that character, for example "D:\x" selects "D:\".
	 */
	private void gotoPath(String localPath) 
	{
		TableModel model= jTable.getModel();
		if(model instanceof LocalTableModel) {
			LocalTableModel localModel = (LocalTableModel) model; 
			
			File file = new File(localPath);
			String fileName = file.getName();
			File directory;
			if(file.isFile()) {
				directory = file.getParentFile();
			}
			else {
				directory = file;
			}
			
			localModel.setData(directory);
			refreshTable();
			
			if(localModel.getCurrentDirectory().getAbsolutePath().charAt(0) != 
				jComboBox.getSelectedItem().toString().charAt(0) ) {
				char ch = localModel.getCurrentDirectory().getAbsolutePath().charAt(0);
				for(int i=0; i<jComboBox.getItemCount(); i++) {
					if(ch == jComboBox.getItemAt(i).toString().charAt(0)) {
						jComboBox.setSelectedIndex(i);
						break;
					}
				}
			}
			if(file.isFile()) {
				int rows = jTable.getRowCount();
				for(int i=0; i<rows; i++) {
					String name = model.getValueAt(i, RawTableModel.NAME_COLUMN).toString(); 
					if(name.startsWith("/") || name.startsWith("\\")) name = name.substring(1);

					if(name.equalsIgnoreCase(fileName) ) {
						jTable.setRowSelectionInterval(i, i); 
						break;
					}
				}
			}
			else {
				if(jTable.getRowCount()>0)
			        jTable.setRowSelectionInterval(0, 0);
			}
			showSelectedRows();
			jTextField.setText(localModel.getCurrentDirectory().getAbsolutePath());

			updateAvailableSpace();
			jTable.requestFocusInWindow();
		}
	}
	
		
	private boolean gotoPath(String registryURI, String fullGridPath)
	{
		TableModel model= jTable.getModel();
		boolean pathFound=false;
		
		if(model instanceof GridTableModel) {

			DirectoryInterface currentGridObject = ((GridTableModel)model).getCurrentDirectory();
			
			final String u6LongPrefix = "unicore6://";
			final String u6ShortPrefix = "u6://";

			String lFullGridPath = fullGridPath.trim().replace('\\', '/');
			boolean shortPrefix=false;
			boolean longPrefix=false;
			if(lFullGridPath.toLowerCase().startsWith(u6LongPrefix)) {
				longPrefix=true;
			}
			if(lFullGridPath.toLowerCase().startsWith(u6ShortPrefix)) {
				shortPrefix=true;
			}

			String gridPath="";
			if(shortPrefix) {
				gridPath = lFullGridPath.substring(u6ShortPrefix.length());
			}
			if(longPrefix) {
				gridPath = lFullGridPath.substring(u6LongPrefix.length());
			}

			String siteName = null;
			String storageName = null;
			String path = "/";
			
			// path layout: site/storage/path inside the storage
			if(gridPath.length()>0) {
				String[] sArray = gridPath.split("/");
				
				if(sArray.length>0) siteName = sArray[0];
				if(sArray.length>1) storageName = sArray[1];
				if(sArray.length>2) {
					StringBuilder sb = new StringBuilder();
					for(int i=2; i<sArray.length; i++) {
						if(sArray[i].length()>0) {
							if(i>2) sb.append('/');
							sb.append(sArray[i]);
						}
					}
					path = sb.toString();
				}
			}
			
			if(siteName==null) {
				JOptionPane.showMessageDialog(this, loadString("GOTOGRID_ERROR"), 
						loadString("ERROR_TITLE"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}

			RegistryWrapper registry=null;
			TargetSystemWrapper targetSystem=null;
			StorageWrapper storage=null;
			
			// Walks from the current object up to the root and records the storage, target system
			// and registry it passes.
			DirectoryInterface nObject = currentGridObject;
			do {
				if(nObject instanceof StorageWrapper) storage = (StorageWrapper) nObject;
				if(nObject instanceof TargetSystemWrapper) targetSystem = (TargetSystemWrapper) nObject;
				if(nObject instanceof RegistryWrapper) registry = (RegistryWrapper) nObject;
				nObject=nObject.getParentObj();
			}
			while(nObject!=null);

			// A bookmark names its registry: open it first when the panel is not below it.
			if(registryURI!=null && (registry==null || !registryURI.equals(registry.getRegistryClient().getEPR().getAddress().getStringValue()))) {
				registry = null;
				targetSystem = null;
				storage = null;
				for(DirectoryInterface reg : grid.getChildList()) {
					if(registryURI.equals(((RegistryWrapper)reg).getRegistryClient().getEPR().getAddress().getStringValue())) {
						registry = (RegistryWrapper)reg;
						gotoPath(registry);
						break;
					}
				}
			}

			// Without a registry, either from the current position or from the bookmark, no site
			// can be looked up.
			if(registry == null) return false;

			// The current site is reused only on an exact name match, and its storage only with
			// it.
			if(targetSystem != null) {
				if(!targetSystem.getName().equals(siteName)) {
					storage = null;
					targetSystem = null;
				}
			}
			if(targetSystem==null) {
				// After a bookmark switch the table shows the registry, so its rows supply the
				// sites.
				ArrayList<TargetSystemWrapper> knownSites = getKnownSites();
				if(knownSites!=null) {
					for(TargetSystemWrapper ts : knownSites) {
						if(ts.getName().equalsIgnoreCase(siteName)) {
							targetSystem = ts;
							break;
						}
					}
				}
			}
			
			if(targetSystem == null) {
				JOptionPane.showMessageDialog(this, MessageFormat.format(loadString("SITE_NOT_FOUND_ERROR"), siteName), 
						loadString("ERROR_TITLE"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			if(storageName==null) {
				// With only a site name, the site itself is shown.
				pathFound = gotoPath(targetSystem);
			}
			else {
				if(storage != null) {
					if(!storage.getName().equalsIgnoreCase(storageName)) {
						storage = null;
					}
				}
				if(storage == null) {
					ArrayList<DirectoryInterface> storages = targetSystem.getChildList();
					if(storages!=null) {
						for(DirectoryInterface stor : storages) {
							if(stor.getName().equalsIgnoreCase(storageName)) {
								storage = (StorageWrapper)stor;
								break;
							}
						}
					}
				}
				if(storage==null) {
					JOptionPane.showMessageDialog(this, MessageFormat.format(loadString("STORAGE_NOT_FOUND_ERROR"), siteName, storageName), 
							loadString("ERROR_TITLE"),
							JOptionPane.ERROR_MESSAGE);
					return false;
				}
				pathFound=gotoPath(storage, path);
			}
			updateAvailableSpace();
			jTable.requestFocusInWindow();
		}
		return pathFound;
	}


	// toggles the selection of the row following the last selected one
	private void actionInsKey(JTable table) 
	{
		int rowCount,lastSelected;
		lastSelected=table.getSelectedRow();
		int[] selectedRows=table.getSelectedRows();
		int selectedCount=table.getSelectedRowCount();
		if(selectedCount>0) lastSelected=selectedRows[selectedCount-1]; // none selected: lastSelected is -1 and the first row is toggled
		rowCount=table.getRowCount();
		// getSelectedRows is ascending, so lastSelected is the highest selected row.
		if (table.isRowSelected(lastSelected+1)) {
			table.removeRowSelectionInterval(lastSelected+1, lastSelected+1);
		} else {
			// Guard keeps the index inside the table: at the last row nothing changes. Example:
			// with row 3 selected, Insert adds row 4, and pressing it again adds row 5.
			if(lastSelected<rowCount-1) table.addRowSelectionInterval(lastSelected+1,lastSelected+1);
		}
	}
	
	
	/**
	 * Indexed by model column, not view position. Example: if view position 0 shows model column
	 * 1, its width goes to index 1, so the array survives column moves and passes to the other
	 * panel unchanged.
	 */
	public int[] getColumnsWidth()
	{
		int colCount = jTable.getColumnCount();
		int[] widthArray=new int[colCount];
		for(int i=0; i<colCount; i++) {
			TableColumn col = jTable.getColumnModel().getColumn(i);
			int iModel = jTable.convertColumnIndexToModel(i);
			widthArray[iModel] = col.getWidth();
		}
		return widthArray;
	}


	/**
	 * Sets preferred widths by model index; columns without an entry get widthArray[0]. An empty
	 * array is ignored. The lock stops the width listeners from sending these changes to the
	 * opposite panel.
	 */
	public void setColumnsWidth(int[] widthArray) 
	{
		if(widthArray.length==0) return;
		
		int colCount = jTable.getColumnCount();
		
		lockColumnWidthListener=true;
		for(int i=0; i<colCount; i++) {
			int preferredWidth=widthArray[0];
			TableColumn col = jTable.getColumnModel().getColumn(i);
			int iModel = jTable.convertColumnIndexToModel(i);
			if(iModel<widthArray.length) {
				preferredWidth=widthArray[iModel];
			}
			col.setPreferredWidth(preferredWidth);
		}
		lockColumnWidthListener=false;
	}

	
	/**
	 * Entry i is the model column shown at view position i, for example [2, 0, 1, 3, 4].
	 */
	public int[] getColumnsOrder() 
	{
		int colCount = jTable.getColumnCount();
		int[] orderArray=new int[colCount];
		for(int i=0; i<colCount; i++) {
			orderArray[i] = jTable.convertColumnIndexToModel(i);
		}
		return orderArray;
	}


	/**
	 * Works left to right, moving model column order[i] into position i; later moves take columns
	 * from positions at or after i, so earlier places stay fixed. Example: view [0, 1, 2] with
	 * order [2, 0, 1] moves view column 2 to 0, giving [2, 0, 1]; the rest already match. Entries
	 * beyond the column count are ignored.
	 */
	private void setColumnsOrder(int[] order) 
	{
		int colCount = jTable.getColumnCount();
		for(int i=0; i<colCount && i<order.length; i++) {
			if(jTable.convertColumnIndexToModel(i) != order[i]) {
				int reqColumn = jTable.convertColumnIndexToView(order[i]);
				jTable.moveColumn(reqColumn, i);
			}
		}
	}


	/**
	 * Only the first model column changes. Example: width 25 with delta -10 would give 15, so
	 * nothing changes and -10 is owed; a later +10 gives 25 + 10 - 10 = 25, which is applied and
	 * the debt cleared.
	 */
	public void changeColumnWidth(int deltaWidth) 
	{
		int[] columnsWidth= getColumnsWidth();
		int newColumnWidth=columnsWidth[0] + deltaWidth + reqDeltaWidth;
		if(newColumnWidth>20) {
			reqDeltaWidth=0;
			columnsWidth[0]=newColumnWidth;
			setColumnsWidth(columnsWidth);
		}
		else {
			reqDeltaWidth=reqDeltaWidth+deltaWidth;
		}
	}


	/**
	 * Example on a 1920-pixel screen: 1920/3 = 640 (integer division), 640/1.9 ≈ 336.84, giving
	 * widths 202, 135, 101, 135 and 67.
	 */
	private void setDefaultColumnsWidth() 
	{
		double sum=0;
		for(double width : defaultColumnsWidth) {
			sum+=width;
		}

		int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
		
		double multiplier = (screenWidth/3)/sum;
		
		int[] columnsWidth = new int[defaultColumnsWidth.length];
		
		for(int i=0; i< defaultColumnsWidth.length; i++) {
			columnsWidth[i] = (int) Math.round(defaultColumnsWidth[i] * multiplier);
		}
		setColumnsWidth(columnsWidth);
	}


	/**
	 * Assumes the current model is a SortedTableModel.
	 */
	public int getSortColumn() 
	{
		return ((SortedTableModel)jTable.getModel()).getSortColumn();
	}


	/**
	 * Copy and paste act on the path field. The create item is added only when
	 * getPopupItemCreateBookmark returns one. Organize always appears, and the bookmarks submenu
	 * is disabled when the current mode has no bookmarks.
	 */
	private JPopupMenu getJPopupPathMenu(JTextField textField, JTable table) 
	{
		JPopupMenu popupMenu = new JPopupMenu();
		popupMenu.add(getPopupItemCopy(textField));
		popupMenu.add(getPopupItemPaste(textField));

		JMenuItem createBmItem = getPopupItemCreateBookmark(table);
		if(createBmItem!=null) {
			popupMenu.add(new JSeparator());
			popupMenu.add(createBmItem);
		}
		JMenuItem organizeBmItem = new JMenuItem(POPUP_MENUITEM_ORGANIZESHORTCUTS);
		organizeBmItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionOrganizeBookmark();
			}
		});
		popupMenu.add(organizeBmItem);

		JMenu subMenu = new JMenu(POPUP_MENUITEM_SHORTCUTS);
		popupMenu.add(subMenu);
		JMenuItem[] bookmarkItem = getPopupItemBookmarks(table); 
		if(bookmarkItem.length > 0) {
			for(JMenuItem menuItem : bookmarkItem) {
				subMenu.add(menuItem);
			}
		}
		else {
			subMenu.setEnabled(false);
		}

		return popupMenu;
	}
 

	private JMenuItem getPopupItemCopy(final JTextField textField) 
	{
		JMenuItem copyItem = new JMenuItem();
		copyItem.setText(POPUP_MENUITEM_COPY);
		copyItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				textField.copy();
			}
		});		
		return copyItem;
	}


	private JMenuItem getPopupItemPaste(final JTextField textField) 
	{
		JMenuItem pasteItem = new JMenuItem();
		pasteItem.setText(POPUP_MENUITEM_INSERT);
		pasteItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				textField.paste();
			}
		});		
		return pasteItem;
	}


	/**
	 * Returns null for a grid directory without file operations. Listeners read the model again at
	 * click time, so a bookmark names the directory shown then.
	 */
	private JMenuItem getPopupItemCreateBookmark(final JTable table) 
	{
		String itemName = POPUP_MENUITEM_CREATESHORTCUT;

		JMenuItem item=null;

		TableModel model = table.getModel();
		if(model instanceof GridTableModel) {
			DirectoryInterface gridObject = ((GridTableModel)model).getCurrentDirectory();
			if(gridObject.getFileOperationsEnabled()) {
				item = new JMenuItem(itemName);
				
				item.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						TableModel model = table.getModel();
						if(model instanceof GridTableModel) {
							DirectoryInterface gridObject = ((GridTableModel)model).getCurrentDirectory();
							actionCreateGridBookmark(gridObject);
						}
					}
				});
			}
		}
		
		if(model instanceof LocalTableModel) {
			item = new JMenuItem(itemName);
			
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					TableModel model = table.getModel();
					if(model instanceof LocalTableModel) {
						String localPath = ((LocalTableModel)model).getCurrentDirectory().getAbsolutePath();
						actionCreateLocalBookmark(localPath);
					}
				}
			});
		}

		return item;
    }
	 
	
	/**
	 * The bookmark stores the directory's u6 path and the address of its nearest registry
	 * ancestor. The proposed name is site/storage - directory, for example "SiteA/Home - results".
	 * It is saved only when the dialog returns a name.
	 */
	private void actionCreateGridBookmark(final DirectoryInterface gridObject) 
    {
		SwingUtilities.invokeLater(new Runnable() {
			public void run(){
				if(gridObject.getFileOperationsEnabled()) {

					String u6Path=null;
					String registryUri=null;
					try {
						// An exception here is reported, and then no bookmark is offered.
						u6Path = getU6path(gridObject);
						DirectoryInterface parent = gridObject;
						// The registry address comes from the nearest RegistryWrapper ancestor.
						// An exception is reported, and then no bookmark is offered.
						while(parent!=null) {
							if(parent instanceof RegistryWrapper) {
								registryUri = ((RegistryWrapper) parent).getRegistryClient().getEPR().getAddress()
                                        .getStringValue();
								break;
							}
							parent=parent.getParentObj();
						}
					}
					catch(Exception e) {
						JOptionPane.showMessageDialog(owner, MessageFormat.format(loadString("BM_CREATE_ERROR"), e.getMessage()),
								loadString("ERROR_TITLE"), JOptionPane.ERROR_MESSAGE);
					}
					
					if(u6Path!=null && registryUri!=null) {
						StringBuilder bmName = new StringBuilder();
						bmName.append(((FileOperationsInterface)gridObject).getStorageWrapper().getParentObj().getName());
						bmName.append('/');
						bmName.append(((FileOperationsInterface)gridObject).getStorageWrapper().getName());
						bmName.append(" - ").
							append(gridObject.getName());
						String userName = BookmarkDialog.showCreateBookmark(
								owner, PropertiesLoader.bookmarkProperties.getGridBookmarks(), 
								bmName.toString(),
								registryUri, u6Path);
						if(userName!=null) {
							Bookmark bm = new Bookmark(userName, registryUri, u6Path);
							PropertiesLoader.bookmarkProperties.addGridBookmark(bm);
						}				
					}
				}
				jTable.requestFocusInWindow();
			}
    	});
    }


	/**
	 * Local bookmarks store an empty registry and propose the last path element as name.
	 */
	private void actionCreateLocalBookmark(final String localPath) 
    {
		SwingUtilities.invokeLater(new Runnable() {
			public void run(){
				String bmName = new File(localPath).getName();
				String userName = BookmarkDialog.showCreateBookmark(
						owner, PropertiesLoader.bookmarkProperties.getLocalBookmarks(), bmName, 
						null, localPath);
				if(userName!=null) {
					Bookmark bm = new Bookmark(userName, "", localPath);
					PropertiesLoader.bookmarkProperties.addLocalBookmark(bm);
				}				
				jTable.requestFocusInWindow();
			}
		});
    }


	/**
	 * Opens the bookmark manager, then returns focus to the table.
	 */
	private void actionOrganizeBookmark() 
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run(){
				PropertiesLoader.organizeBookmarks(owner);
				jTable.requestFocusInWindow();
			}
		});
	}


	/**
	 * Lists grid bookmarks for a grid table and local ones for a local table. Each item checks the
	 * model kind again when clicked, so after a mode switch a stale item does nothing. Never
	 * returns null.
	 */
	private JMenuItem[] getPopupItemBookmarks(final JTable table) 
	{
		JMenuItem[] items=null;

		TableModel model = table.getModel();
		if(model instanceof GridTableModel) {
			final Bookmark[] bmArray = PropertiesLoader.bookmarkProperties.getGridBookmarks();
			items = new JMenuItem[bmArray.length];
			if(bmArray.length>0) {
				for(int i=0; i< bmArray.length; i++) {
					final Bookmark bm = bmArray[i]; 
					final JMenuItem item = new JMenuItem();
					items[i] = item;
					item.setText(bm.name); 
					item.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							TableModel model = table.getModel();
							if(model instanceof GridTableModel) {
								actionGotoPath(bm.registry, bm.path);
							}
						}
					});
				}
			}
		}

		if(model instanceof LocalTableModel) {
			final Bookmark[] bmArray = PropertiesLoader.bookmarkProperties.getLocalBookmarks();
			items = new JMenuItem[bmArray.length];
			if(bmArray.length>0) {
				for(int i=0; i< bmArray.length; i++) {
					final Bookmark bm = bmArray[i]; 
					final JMenuItem item = new JMenuItem();
					items[i] = item;
					item.setText(bm.name); 
					item.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							TableModel model = table.getModel();
							if(model instanceof LocalTableModel) {
								actionGotoPath(bm.path);
							}
						}
					});
				}
			}
		}

		if(items==null) items=new JMenuItem[0];
		return items;
	}

	/**
	 * Starts at -1, which hides the labels. Local space comes from getUsableSpace on the current
	 * directory, and a failed call leaves -1. In grid mode only storages and file directories
	 * report space, a file directory through its storage; other levels hide the readout.
	 */
	private void updateAvailableSpace() {
		long freeSpace = -1;
		TableModel model= jTable.getModel();

		if(model instanceof LocalTableModel) {
			File currentDirectory = ((LocalTableModel)model).getCurrentDirectory();
			if(getUsableSpaceMethod != null) {
				try {
					freeSpace = (Long)getUsableSpaceMethod.invoke(currentDirectory);
				}
				catch(Exception e) {
				}
			}
		}
		if(model instanceof GridTableModel) {
			DirectoryInterface currentDirectory = ((GridTableModel)model).getCurrentDirectory();
			if(currentDirectory instanceof StorageWrapper) {
				freeSpace = ((StorageWrapper)currentDirectory).getAvailableSpace();
			}
			if(currentDirectory instanceof FileDirWrapper) {
				freeSpace = ((FileDirWrapper)currentDirectory).getStorageWrapper().getAvailableSpace();
			}
		}
		setAvailableSpace(freeSpace);
	}

	/**
	 * Also refreshes the drive list in case roots appeared or vanished. Selected names are saved
	 * before the model reloads the current directory and selected again afterwards, with row 0 as
	 * fallback.
	 */
	public void refreshTable() 
	{
		fillComboBoxItems(true);
		
		String[] selectedNames = rememberSelectedNames();
		TableModel model = jTable.getModel();
		if(model instanceof LocalTableModel) {
			File currentDirectory = ((LocalTableModel)model).getCurrentDirectory();
			((LocalTableModel)model).setData(currentDirectory);
			jTextField.setText(((LocalTableModel)model).getCurrentDirectory().getAbsolutePath());
		}
		if(model instanceof GridTableModel) {
			DirectoryInterface currentDirectory = ((GridTableModel)model).getCurrentDirectory();
			((GridTableModel)model).setData(currentDirectory, currentDirectory.getChildList());
			setGridTextField(((GridTableModel)model).getCurrentDirectory());
		}
		updateAvailableSpace();
		
		jTable.repaint();
		selectFiles(selectedNames, 0);
		
		jScrollPane.revalidate();
	}

	
	private String getU6path(DirectoryInterface currentGridObject) 
	{
		if(currentGridObject instanceof GRIDWrapper) {
			return "";
		}
		
		StringBuilder sb = new StringBuilder();
		
		// grid root and registry levels are not part of the path
		DirectoryInterface gridObject = currentGridObject;
		do {
			if(!(gridObject instanceof GRIDWrapper) 
					&& !(gridObject instanceof RegistryWrapper)) {
				if(sb.length()>0 && sb.charAt(0)!='/') sb.insert(0,'/');
				sb.insert(0,gridObject.getName());
			}
			gridObject=gridObject.getParentObj();
		}
		while(gridObject!=null);
		
		sb.insert(0,"u6://");
		
		return sb.toString();
	}


	/**
	 * At a registry the sites are the table rows after the parent row; below it they are the child
	 * list of the nearest registry ancestor. Returns null at other levels or when no registry or
	 * child list is found.
	 */
	private ArrayList<TargetSystemWrapper> getKnownSites() 
	{
		TableModel model= jTable.getModel();
		ArrayList<TargetSystemWrapper> result = new ArrayList<TargetSystemWrapper>();
		
		if(model instanceof GridTableModel) {
			GridTableModel gridModel = (GridTableModel)model;
			if(gridModel.getCurrentDirectory() instanceof RegistryWrapper) {

				int startIndex = 0;
				if(gridModel.hasParent()) startIndex++;
				for(int i=startIndex; i<jTable.getRowCount(); i++) {
					result.add((TargetSystemWrapper) gridModel.getObject(i)); 
				}
				return result;
			}
			if(gridModel.getCurrentDirectory() instanceof TargetSystemWrapper 
					|| gridModel.getCurrentDirectory() instanceof StorageWrapper 
					|| gridModel.getCurrentDirectory() instanceof FileDirWrapper) 
			{
				RegistryWrapper registry=null;
				DirectoryInterface gridObject = gridModel.getCurrentDirectory(); 
				do {
					gridObject=gridObject.getParentObj();
					if(gridObject==null) break;
					if(gridObject instanceof RegistryWrapper) {
						registry = ((RegistryWrapper)gridObject);
						break;
					}
				}
				while(registry==null);
				if(registry!=null) {
					ArrayList<DirectoryInterface> sites = registry.getChildList();
					if(sites!=null) {
						for(DirectoryInterface site : sites) {
							result.add((TargetSystemWrapper)site);
						}
						return result;
					}
				}
				return null;
			}
		}
		return null;
	}


	/**
	 * Marks the sort column in the menu.
	 */
	private void updateViewMenu(int sortColumn) 
	{
		uiController.setSortMenuItem(sortColumn);
	}


	/**
	 * Returns a File in local mode and a DirectoryInterface in grid mode; the opposite panel's
	 * copy action uses it as the target.
	 */
	public Object getCurrentDirectory() 
	{
		TableModel model= jTable.getModel();
		if(model instanceof LocalTableModel) {
			LocalTableModel localModel = (LocalTableModel) model; 
			return localModel.getCurrentDirectory();
		}
		if(model instanceof GridTableModel) {
			GridTableModel gridModel = (GridTableModel) model; 
			return gridModel.getCurrentDirectory();
		}
		return null;
	}
	

	/**
	 * Reports whether this panel is the active one.
	 */
	public boolean getFocusState() 
	{
		return focus;
	}
}
