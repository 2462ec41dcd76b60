/*
 * Coordinates the two file panels, the main menu and the button bar of a main window.
 * registerElements must run before the other methods, because they use the panels, menu and bar
 * that it stores. adjustState recomputes which menu items and function-key buttons are enabled,
 * based on the kinds of directory shown in the current and opposite panels. The action methods run
 * the exit and settings dialogs on the Swing event thread.
 */
package filemanager.userinterface;

import filemanager.gridobjects.DirectoryInterface;
import filemanager.gridobjects.FileDirWrapper;
import filemanager.gridobjects.GRIDWrapper;
import filemanager.gridobjects.StorageWrapper;
import filemanager.properties.PropertiesLoader;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class UIController {

	private JFrame owner;
	private FilePanel leftPanel;
	private FilePanel rightPanel;
	private MainMenuBar mainMenu;
	private ButtonsBar buttonsBar;
	
	public UIController(JFrame owner) {
		this.owner = owner;
		leftPanel = null;
		rightPanel = null;
	}
	
	public void registerElements(FilePanel leftPanel, FilePanel rightPanel, MainMenuBar mainMenu, ButtonsBar buttonsBar) {
		this.leftPanel = leftPanel;
		this.rightPanel = rightPanel;
		this.mainMenu = mainMenu;
		this.buttonsBar = buttonsBar;
	}
	
	/**
	 * Returns null for any panel that is neither registered panel, and adjustState then does
	 * nothing.
	 */
	public FilePanel getOppositePanel(FilePanel currentPanel) {
		if (currentPanel == leftPanel) {
			return rightPanel;
		}
		if (currentPanel == rightPanel) {
			return leftPanel;
		}
		return null;
	}

	public void setSortMenuItem(int sortColumn) {
		mainMenu.setSortMenuItem(sortColumn);
	}
	
	public void adjustState(FilePanel currentPanel) {
		// Both directories are read on the calling thread and captured as finals; only the
		// enabling of controls is deferred to the event thread.
		final Object currentDirectory = currentPanel.getCurrentDirectory();
		final FilePanel oppositePanel = getOppositePanel(currentPanel);
		if (oppositePanel == null) {
			return;
		}
		final Object oppositeDirectory = oppositePanel.getCurrentDirectory();
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// A local directory enables F3, F4, F7, F8 and the permission, size and find
				// items, and disables object properties. F5 and F6 are enabled if the opposite
				// side is local, a FileDirWrapper or a StorageWrapper, disabled for any other
				// DirectoryInterface, and left unchanged otherwise.
				if (currentDirectory instanceof File) {
					buttonsBar.enableF7(true);
					buttonsBar.enableF8(true);
					mainMenu.enableItemObjectProps(false);
					mainMenu.enableItemPermissions(true);
					mainMenu.enableItemSize(true);
					mainMenu.enableItemFind(true);
					buttonsBar.enableF3(true);
					buttonsBar.enableF4(true);
					if (oppositeDirectory instanceof DirectoryInterface) {
						DirectoryInterface otherDir = (DirectoryInterface) oppositeDirectory;
						if ((otherDir instanceof FileDirWrapper) || (otherDir instanceof StorageWrapper)) {
							buttonsBar.enableF5(true);
							buttonsBar.enableF6(true);
						} else {
							buttonsBar.enableF5(false);
							buttonsBar.enableF6(false);
						}
					}
					if (oppositeDirectory instanceof File) {
						buttonsBar.enableF5(true);
						buttonsBar.enableF6(true);
					}
				} 
				// A grid directory always enables object properties. FileDirWrapper and
				// StorageWrapper follow the local rules, except that F3 and F4 track
				// getFileOperationsEnabled. Every other grid type disables all those items and F3
				// to F8, and a directory of neither kind changes nothing.
				if (currentDirectory instanceof DirectoryInterface) {
					mainMenu.enableItemObjectProps(true);
					DirectoryInterface thisDir = (DirectoryInterface) currentDirectory;
					if ((thisDir instanceof FileDirWrapper) || (thisDir instanceof StorageWrapper)) {
						
						// first set other states
						mainMenu.enableItemPermissions(true);
						mainMenu.enableItemSize(true);
						mainMenu.enableItemFind(true);
						buttonsBar.enableF7(true);
						buttonsBar.enableF8(true);
						if (thisDir.getFileOperationsEnabled()) {
							buttonsBar.enableF3(true);
							buttonsBar.enableF4(true);
						} else {
							buttonsBar.enableF3(false);
							buttonsBar.enableF4(false);
						}
						
						if (oppositeDirectory instanceof File) {
							buttonsBar.enableF5(true);
							buttonsBar.enableF6(true);
						}
						if (oppositeDirectory instanceof DirectoryInterface) {
							DirectoryInterface otherDir = (DirectoryInterface) oppositeDirectory;
							if ((otherDir instanceof FileDirWrapper) || (otherDir instanceof StorageWrapper)) {
								buttonsBar.enableF5(true);
								buttonsBar.enableF6(true);
							} else {
								buttonsBar.enableF5(false);
								buttonsBar.enableF6(false);
							}
						}
					} else {
						mainMenu.enableItemPermissions(false);
						mainMenu.enableItemSize(false);
						mainMenu.enableItemFind(false);
						buttonsBar.enableF5(false);
						buttonsBar.enableF6(false);
						buttonsBar.enableF7(false);
						buttonsBar.enableF8(false);
						buttonsBar.enableF3(false);
						buttonsBar.enableF4(false);
					}
				}
			}
		});
	}
	
	public FilePanel getActivePanel() {
		// The right panel is returned whenever the left one reports no focus, even if neither
		// panel has it.
		if (leftPanel.getFocusState()) {
			return leftPanel;
		} else {
			return rightPanel;
		}
	}
	
	public void actionExitFileManager() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				int answer = JOptionPane.showConfirmDialog(null, loadString("EXIT_MESSAGE"), loadString("EXIT_TITLE"), JOptionPane.YES_NO_OPTION);
				if (answer == JOptionPane.YES_OPTION) {
					// Column widths are saved from the left panel only, while column order and
					// sort column are saved for each side before the properties are written and
					// the JVM exits.
					PropertiesLoader.filePanelProperties.setColumnsWidth(leftPanel.getColumnsWidth());
					PropertiesLoader.filePanelProperties.setLeftColumnsOrder(leftPanel.getColumnsOrder());
					PropertiesLoader.filePanelProperties.setRightColumnsOrder(rightPanel.getColumnsOrder());
					PropertiesLoader.filePanelProperties.setLeftSortMode(leftPanel.getSortColumn());
					PropertiesLoader.filePanelProperties.setRightSortMode(rightPanel.getSortColumn());
					PropertiesLoader.saveProperties();
					System.exit(0);
				} else {
					// Declining returns focus to the active panel.
					getActivePanel().gainFocus();
				}
			}
		});
	}
 	
	public void actionEditProperties() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (PropertiesLoader.editProperties(owner)) {
					// After accepted edits, only panels showing a GRIDWrapper directory are
					// reloaded; local listings keep their contents.
					if (leftPanel.getCurrentDirectory() instanceof GRIDWrapper) {
						leftPanel.actionRefreshTable();
					}
					if (rightPanel.getCurrentDirectory() instanceof GRIDWrapper) {
						rightPanel.actionRefreshTable();
					}
				}
			}
		});
	}
	
	private String loadString(String key) {
		return PropertiesLoader.localeProperties.getBundle().getString(key);
	}
}
