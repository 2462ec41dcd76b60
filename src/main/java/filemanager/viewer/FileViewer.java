/*
 * Opens a viewer window for a local file or for a grid file. For a grid file, the grid path, a new
 * local temporary file and a StorageClient are passed to TextViewerPanel. Both entry points create
 * the panel and then call buildComponents. That method wraps the panel in a frame with three
 * radio-button menus for encoding, line wrap and text or hex view, and each choice is forwarded to
 * the panel. Window size and location live in static fields shared by all viewers: the first
 * viewer sets a default and each closing window saves its geometry for the next one. Closing
 * disposes the frame and then closes the panel's data source.
 */
package filemanager.viewer;

import de.fzj.unicore.uas.client.StorageClient;

import filemanager.dialogs.ErrorDialog;
import filemanager.properties.PropertiesLoader;
import filemanager.properties.Utils;
import filemanager.properties.ViewerProperties;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

public class FileViewer {
	private TextViewerPanel textArea;
	
	private static final String
		VEWR_FILE_NOT_FOUND = loadString("VEWR_FILE_NOT_FOUND"),
		VEWR_TMPFILE_NOT_FOUND = loadString("VEWR_TMPFILE_NOT_FOUND"),
		VEWR_GRID_FILE_ERROR = loadString("VEWR_GRID_FILE_ERROR"),
		VEWR_FILE_VIEW_TITLE = loadString("VEWR_FILE_VIEW_TITLE");
	
	private JFrame frame;
	/**
	 * These are static so the geometry outlives a single window; windowClosing fills these same
	 * objects in place.
	 */
	private static Dimension frameSize;
	private static Point frameLocation;
	
	private static final String 
		VEWR_ENCODING_MENU = loadString("VEWR_ENCODING_MENU");
	private static String[][] 
		VEWR_ENCODING_ITEMS;
	// the encoding items are stored as alternating lines: menu label, encoding name
	static {
		String longMenu = null;
		// A failed lookup is swallowed and leaves longMenu null, which gives an empty table.
		try{
			longMenu = loadString("VEWR_ENCODING_ITEMS");
		}catch(Exception ex){}
		if (longMenu != null) {
	        String [] allItems = longMenu.split("\n");
	        // Integer division drops an unpaired trailing line, e.g. 5 lines give 2 pairs.
	        int items = allItems.length / 2;
	        String [] [] itemsArray = new String[items][2];
	        for (int i = 0; i < items; i++) {
	            itemsArray[i][0] = allItems[2 * i];
	            itemsArray[i][1] = allItems[2 * i + 1];
	        }
	        VEWR_ENCODING_ITEMS = itemsArray;
	    } else {
	        VEWR_ENCODING_ITEMS = new String [0][0];
	    }
	}
	private static final String
		VEWR_LINEWRAP_MENU = loadString("VEWR_LINEWRAP_MENU");
	private static final String []
		VEWR_LINEWRAP_ITEMS = {
			loadString("VEWR_LINEWRAP_ITEM_ON"),
			loadString("VEWR_LINEWRAP_ITEM_OFF")
		};
	private static final String
		VEWR_VIEW_MENU = loadString("VEWR_VIEW_MENU");
	private static final String []
		VIEW_ITEMS= {   
			loadString("VEWR_VIEW_ITEM_TEXT"),
			loadString("VEWR_VIEW_ITEM_CODE")
	};
	
	public static void showViewer(Component parent, File localFile) {
		FileViewer viewer = new FileViewer();
		try {
			// Only FileNotFoundException is caught here; it is reported with the file path and no
			// frame is built.
			viewer.textArea = new TextViewerPanel(localFile);
			viewer.buildComponents(VEWR_FILE_VIEW_TITLE+" "+localFile.getName());
		} catch (FileNotFoundException e) {
			ErrorDialog.showSimplyErrorDialog(parent,
					VEWR_FILE_NOT_FOUND,(localFile == null) ? null : localFile.getPath(), e.getMessage());
		}
	}
	
	public static void showViewer(Component parent, String gridFilePath, String tempDir, StorageClient storageClient){
		FileViewer viewer = new FileViewer();
		File localTmpFile = null;		
		try {
			String gridFileName = Utils.getNameFromPath(gridFilePath);
			// The grid file name is the temp file's prefix; File.createTempFile rejects prefixes
			// shorter than three characters, so a short name is padded.
			String prefix = (gridFileName.length() < 3) ? gridFileName + "___" : gridFileName;
			// A null suffix gives the default ".tmp"; without tempDir the file goes to the system
			// temporary folder.
			if (tempDir!=null) localTmpFile = File.createTempFile(prefix, null, new File(tempDir));
			else localTmpFile = File.createTempFile(prefix, null);
			viewer.textArea = new TextViewerPanel(gridFilePath, localTmpFile, storageClient);
			viewer.buildComponents(VEWR_FILE_VIEW_TITLE+" "+gridFileName);
		} catch (FileNotFoundException e) {
				// FileNotFoundException is caught before its superclass IOException. It reports
				// the temporary file's path, while other I/O errors report the grid path.
				ErrorDialog.showSimplyErrorDialog(parent,
						VEWR_TMPFILE_NOT_FOUND,
						(localTmpFile == null) ? null : localTmpFile.getPath(),
								e.getMessage());
		} catch (IOException e) {
			ErrorDialog.showSimplyErrorDialog(parent,
					VEWR_GRID_FILE_ERROR, gridFilePath, e.getMessage());
		}
	}
	
	private void buildComponents(String frameTitle){
		frame = new JFrame();
		frame.setTitle(frameTitle);
		frame.add(textArea);
		JMenuBar menubar = new JMenuBar();
		//Encoding menu
		final TextViewerPanel tmpTextArea = textArea;
		JMenu menu = new JMenu(VEWR_ENCODING_MENU);
		menubar.add(menu);
		ButtonGroup group = new ButtonGroup();
		boolean first = true;
		// Each listener keeps its own pair and applies encPair[1]. The first item starts selected,
		// which matches the setEncoding call after the menus.
		for (final String [] encPair : VEWR_ENCODING_ITEMS) {
			JRadioButtonMenuItem buttonItem = new JRadioButtonMenuItem(encPair[0]);
			group.add(buttonItem);
			buttonItem.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					// The change is posted to the event queue and runs after the current event has
					// been handled.
					SwingUtilities.invokeLater(new Runnable(){
						public void run() {
							tmpTextArea.setEncoding(encPair[1]);
						}
					});
				}
			});
			menu.add(buttonItem);
			if (first) {
				first = false;
				buttonItem.setSelected(true);
			}
		}
		//Line wrap menu
		JMenu wrapMenu = new JMenu(VEWR_LINEWRAP_MENU);
		menubar.add(wrapMenu);
		group = new ButtonGroup();
		first = true;
		for(String itemText : VEWR_LINEWRAP_ITEMS) {
			JRadioButtonMenuItem buttonItem = new JRadioButtonMenuItem(itemText);
			group.add(buttonItem);
			// The first label turns wrapping on and any later one turns it off; the on item starts
			// selected, which matches setLineWrap(true) below.
			if (first) {
				first = false;
				buttonItem.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						SwingUtilities.invokeLater(new Runnable(){
							public void run() {
								tmpTextArea.setLineWrap(true);
							}
						});
					}
				});
				buttonItem.setSelected(true);
			} else {
				buttonItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						SwingUtilities.invokeLater(new Runnable(){
							public void run() {
								tmpTextArea.setLineWrap(false);
							}
						});
					}
				});
			}
			wrapMenu.add(buttonItem);
		}
		//View menu
		JMenu viewMenu = new JMenu(VEWR_VIEW_MENU);
		menubar.add(viewMenu);
		group = new ButtonGroup();
		first = true;
		for (String itemText : VIEW_ITEMS) {
			JRadioButtonMenuItem buttonItem = new JRadioButtonMenuItem(itemText);
			group.add(buttonItem);
			// The first item selects the text view and any other selects the hex view; the text
			// item starts selected.
			if (first) {
				first = false;
				buttonItem.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						SwingUtilities.invokeLater(new Runnable(){
							public void run() {
								tmpTextArea.setTextualView();
							}
						});
					}
				});
				buttonItem.setSelected(true);
			} else {
				buttonItem.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						SwingUtilities.invokeLater(new Runnable(){
							public void run() {
								tmpTextArea.setHexView();
							}
						});
					}
				});
			}
			viewMenu.add(buttonItem);
		}
		frame.setJMenuBar(menubar);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.addWindowListener(new WindowListener() {
			public void windowActivated(WindowEvent e) {}
			// With DISPOSE_ON_CLOSE, windowClosed follows windowClosing, so the geometry is saved
			// before the data source is closed.
			public void windowClosed(WindowEvent e) {
				tmpTextArea.closeDataSource();
			}
			public void windowClosing(WindowEvent e) {
				// getLocation(Point) and getSize(Dimension) write into the shared objects, which
				// buildComponents created before any frame was shown.
				frame.getLocation(frameLocation);
				frame.getSize(frameSize);
			}
			public void windowDeactivated(WindowEvent e) {}
			public void windowDeiconified(WindowEvent e) {}
			public void windowIconified(WindowEvent e) {}
			public void windowOpened(WindowEvent e) {}			
		});
		// The starting state matches the preselected menu items: the first encoding pair and
		// wrapping on.
		textArea.setEncoding(VEWR_ENCODING_ITEMS[0][1]);
		textArea.setLineWrap(true);
		if(frameSize == null) {
			Toolkit kit = Toolkit.getDefaultToolkit();
			Dimension screen = kit.getScreenSize();
			// The default is two thirds of the screen, e.g. 1920x1080 gives 1280x720, placed at
			// (10,10).
			frameSize = new Dimension(2 * screen.width / 3, 2 * screen.height / 3);
			frameLocation = new Point(10, 10);
		}
		ViewerProperties props = PropertiesLoader.viewerProperties;
		if(props.getIsCustomHexFont()) {
			textArea.setHexViewFont(new Font(props.getCustomHexFont(), Font.PLAIN, props.getCustomHexSize()));
		}
		if(props.getIsCustomTxtFont()) {
			textArea.setFont(new Font(props.getCustomTxtFont(), Font.PLAIN, props.getCustomTxtSize()));
		} else {
			// Without a custom text font, only the configured size is applied to the panel's
			// default font.
			textArea.setDefaultFontSize(props.getCustomTxtSize());
		}
		// The preferred size is set before pack so the frame opens at the saved or default size.
		frame.setPreferredSize(frameSize);
		frame.setLocation(frameLocation);
		frame.pack();
		frame.setVisible(true);	
	}

	private static String loadString(String key) {
		return PropertiesLoader.localeProperties.getBundle().getString(key);
	}
}
