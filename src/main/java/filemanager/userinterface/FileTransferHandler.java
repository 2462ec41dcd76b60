/*
 * Handles dragging and dropping files between the file tables. A table backed by LocalTableModel
 * exports its selected File objects. A table backed by GridTableModel exports the getU6InfoString
 * values of its selected entries, but only when its current directory allows file operations. Two
 * static fields carry state from the start of a drag to the drop: moveFiles records whether the
 * gesture is a move, and dndSource marks the source table so canImport refuses a drop back onto
 * it. Dropped local file lists go to FileController and the target table is then refreshed;
 * dropped grid lists go to the active panel's actionCopyFile.
 */
package filemanager.userinterface;

import filemanager.gridobjects.DirectoryInterface;
import filemanager.gridobjects.FileController;
import filemanager.gridobjects.FileOperationsInterface;

import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.table.TableModel;

public class FileTransferHandler extends TransferHandler {

    /**
     * Static, so every handler instance shares it, and a drop on one table sees the flag set by a
     * drag that started on another.
     */
    private static boolean moveFiles = false;
    /**
     * Set when a drag starts and cleared in exportDone and importData; while it is set, canImport
     * rejects that component as a target.
     */
    private static JComponent dndSource = null;
    private UIController uiController;

    public FileTransferHandler(UIController uiController) {
    	super();
    	this.uiController = uiController; 
    }
    
    /**
     * Offering both actions lets the drop gesture choose between copy and move.
     */
    public int getSourceActions(JComponent comp) {
        return MOVE | COPY;
    }
    
    public void exportAsDrag(JComponent comp, InputEvent e, int action) {
        if(action == TransferHandler.MOVE) {
            moveFiles = true;
        } else {
            moveFiles = false;
        }
        dndSource = comp;
        super.exportAsDrag(comp, e, action);
    }

    public Transferable createTransferable(JComponent comp) {
    	if(comp instanceof JTable) {
            JTable jTable = (JTable) comp;
            TableModel sourceModel = jTable.getModel();
            // index is the first selected row, or -1 when nothing is selected, in which case the
            // range check below leads to a null Transferable.
            int index = jTable.getSelectedRow();
            int rowCount = jTable.getRowCount(); // rows count
            int[] selectedRows = jTable.getSelectedRows();
            if(index <rowCount && index >= 0) {
            	if(sourceModel instanceof LocalTableModel) {
            		LocalTableModel model = (LocalTableModel)sourceModel;
                    if(selectedRows.length <= 0) { return null; }
                    ArrayList<File> list = new ArrayList<File>();
                    for(int rowIndex : selectedRows) {
                        // When the model has a parent, row 0 is the parent-directory entry and is
                        // skipped; e.g. with rows {0, 2, 3} selected, only rows 2 and 3 are
                        // exported. A selection of that row alone gives an empty list, and so
                        // null.
                        if(rowIndex > 0 || !model.hasParent()) {
                            list.add(model.getObject(rowIndex));
                        }
                    }
                    if(list.size() == 0) { return null; }
                    return(new TransferableLocalFiles(list));
            	} else if(sourceModel instanceof GridTableModel) {
            		GridTableModel model = (GridTableModel)sourceModel;
                    if(selectedRows.length <= 0) { return null; }
                    DirectoryInterface gridObject = model.getCurrentDirectory();
                    if(gridObject.getFileOperationsEnabled()) { // grid interfaces available for selected catalog
                    	ArrayList<String> list = new ArrayList<String>();
                    	for(int rowIndex : selectedRows) {
                    		if(rowIndex > 0 || !model.hasParent()) {
                    			// Each selected grid entry is cast to FileOperationsInterface and
                    			// exported as its getU6InfoString value; importData checks these
                    			// strings for a u6: prefix.
                    			list.add(((FileOperationsInterface)model.getObject(rowIndex)).getU6InfoString());
                            }
                        }
                        if(list.size() == 0) { return null; }
                        return(new TransferableGridFiles(list));
                    }
            	}
            }
    	}
        return null;
    }

    public void exportDone(JComponent comp, 
	                          Transferable data, 
	                          int action) {
        // The drag is finished whether or not it was dropped, so the source marker is cleared
        // before anything else.
        dndSource = null;
        // After a MOVE from a local table only the table is refreshed: FileController already
        // deleted the sources it moved.
        if(action==TransferHandler.MOVE && data!=null && comp instanceof JTable) {
        	TableModel model = ((JTable)comp).getModel();
        	if(model instanceof LocalTableModel) {
            	// Update JTable 
            	updateTable(comp);
        	}
        }
    }

	public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
        // Accept file lists from another table only
		if(comp instanceof JTable ) {
			JTable table = (JTable)comp;
			TableModel model = table.getModel();
	    	// Rejecting the source table prevents a drop onto the table the drag came from. The
	    	// first matching flavour decides the answer, and a grid table accepts only when its
	    	// current directory allows file operations.
	    	if(comp != dndSource) {
	            for(DataFlavor flavor: transferFlavors) {
	                if (flavor.equals(DataFlavor.javaFileListFlavor) || flavor.equals(TransferableGridFiles.gridFileListFlavor) ) {
				    	if(model instanceof LocalTableModel) {
				    		return(true);
		        		} else if(model instanceof GridTableModel) {
		        			if(((GridTableModel)model).getCurrentDirectory().getFileOperationsEnabled()) {
						    	return(true);
		        			} else {
						    	return(false);
		        			}
		        		} else {
				    		return(false);
		           		}
	                }
	            }
	        }
		}
        return false;
    }

    /**
     * Walks up the parent chain from the table to the nearest enclosing FilePanel and refreshes
     * it; if no FilePanel is found, nothing happens.
     */
    private void updateTable(JComponent comp) {
    	if(comp instanceof JTable) {
    		JTable table = (JTable)comp;
    		FilePanel filePanel = null;
			Container owner = table.getParent();
			while(owner != null) {
				if(owner instanceof FilePanel) {
					filePanel = (FilePanel)owner;
					break;
				}
				owner = owner.getParent();
			}
            if(filePanel != null) {
	               filePanel.refreshTable();
            }
    	}
    }
    
    public boolean importData(TransferSupport support) {
        // A drop takes the action it ends with: the user may turn a move into a copy with a key.
        if(support.isDrop()) moveFiles = (support.getDropAction() == MOVE);
        return super.importData(support);
    }

    public boolean importData(JComponent comp, Transferable data) {
        // Cleared here as well as in exportDone, so the drag marker ends once the drop arrives.
        dndSource = null;
        if(comp instanceof JTable) {
			JTable table = (JTable)comp;
			TableModel model = table.getModel();
        	if(model instanceof LocalTableModel || model instanceof GridTableModel) {
                if (data.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                	List<File> fileList = null;
                	try {
                		Object list = data.getTransferData(DataFlavor.javaFileListFlavor);
                		// Only the first element's type is checked. An empty list, a first element
                		// that is not a File, or any failure while reading the data leaves
                		// fileList null, so the code goes on to the grid flavour.
                		if(((List)list).size() > 0) {
                			if(((List)list).get(0) instanceof File) {
                        		fileList = (List<File>)list;
                			}
                		}
                	} catch(Exception e) {
                		// data must match javaFileListFlavor, skip data
                	}
                    
                    if(fileList != null && fileList.size() > 0) {
                    	// A local table copies or moves the files into its current directory with
                    	// copyLocalToLocal. A grid table uses copyLocalToRemote, and only when
                    	// that directory allows file operations; either way the drop returns true.
                    	if(model instanceof LocalTableModel) { // in case import on local catalog
                        	File targetDirectory = ((LocalTableModel)model).getCurrentDirectory();
                        	FileController.copyLocalToLocal(fileList.toArray(new File[fileList.size()]), targetDirectory, moveFiles);
                    	}
                    	if(model instanceof GridTableModel) { // in case import on Remote catalog if enabled
                        	FileOperationsInterface targetDirectory = (FileOperationsInterface)((GridTableModel)model).getCurrentDirectory();
                        	if(targetDirectory.getFileOperationsEnabled()) {
                        		FileController.copyLocalToRemote(fileList.toArray(new File[fileList.size()]), targetDirectory, moveFiles);
                        	}
                    	}
                        // Reset after use, so the next transfer is a copy unless a new drag or
                        // drop sets the flag again.
                        moveFiles = false;
                        // Update JTable 
                    	updateTable(comp);
                        return true;
                    }
                }
                if (data.isDataFlavorSupported(TransferableGridFiles.gridFileListFlavor)) {
                	ArrayList<String> fileList = null;
                	try {
                		Object list = data.getTransferData(TransferableGridFiles.gridFileListFlavor);
                		if(list instanceof ArrayList<?>) {
                    		if(((List<String>)list).size() > 0) {
                    			// A grid list is accepted only if its first string starts with
                    			// u6:, in any letter case. A first string shorter than three
                    			// characters makes substring throw, and the catch turns that into
                    			// a rejected list.
                    			if(((List<String>)list).get(0).substring(0,3).equalsIgnoreCase("u6:")) {
                            		fileList = (ArrayList<String>)list;
                    			}
                    		}
                		}
                	} catch(Exception e) {
                		// data must match GridFileListFlavor, skip data
                	}
                    
                    if(fileList != null && fileList.size() > 0) {
                    	// The transferred strings are only checked here. The copy or move itself
                    	// runs through the active panel's actionCopyFile, with moveFiles choosing
                    	// between the two.
                    	uiController.getActivePanel().actionCopyFile(moveFiles);
                    }
                    moveFiles = false;
                    return true;
                }
           	}
        }
        // Reached for components that are not tables, tables with other models, and data in
        // neither flavour.
        return false;	
    }
}
