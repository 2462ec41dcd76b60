/*
 * Builds and shows the main window: two FilePanels side by side in a split pane, a menu bar and
 * the function-key toolbar, all wired to one UIController. Properties are loaded before anything
 * else, because the panels, the title and the labels read them. The panels are registered with the
 * controller and then sorted by their saved sort modes. The window close button, the F10 key and
 * the F10 button all lead to uiController.actionExitFileManager, and a resize listener splits each
 * change in window width evenly between the two panels' columns.
 */
package filemanager.userinterface;

import filemanager.gridobjects.FileController;
import filemanager.gridobjects.GRIDWrapper;
import filemanager.properties.PropertiesLoader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class FileManager extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JSplitPane jSplitPane = null;
	private UIController uiController;

	private ButtonsBar buttonsBar = null;
	private MainMenuBar mainMenu = null;
	private FilePanel filePanelLeft = null;
	private FilePanel filePanelRight = null;

	private GRIDWrapper grid = null;
	private JFrame owner = null;
	private int lastWindowWidth = 0;
	
	public FileManager() throws HeadlessException {
		super();
		// This must run before initialize, which reads column orders, widths, sort modes and
		// locale strings from PropertiesLoader.
		PropertiesLoader.loadProperties();
		// owner is this frame. It is handed to the grid wrapper, FileController, the controller
		// and both panels as their parent window.
		this.owner = this;
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		grid = new GRIDWrapper(owner);
		FileController.setOwnerFrame(owner);
		uiController = new UIController(owner);

		buttonsBar = new ButtonsBar(uiController);
		mainMenu = new MainMenuBar(uiController);
		
		// Both panels share one GRIDWrapper and the same column widths. The boolean marks the left
		// panel, and each side gets its own saved column order.
		filePanelLeft = new FilePanel(uiController, owner, grid, true, 
                        PropertiesLoader.filePanelProperties.getLeftColumnsOrder(), 
                        PropertiesLoader.filePanelProperties.getColumnsWidth());
		filePanelRight = new FilePanel(uiController, owner, grid, false, 
                        PropertiesLoader.filePanelProperties.getRightColumnsOrder(), 
                        PropertiesLoader.filePanelProperties.getColumnsWidth());
		
		uiController.registerElements(filePanelLeft, filePanelRight, mainMenu, buttonsBar);

		filePanelRight.actionSortByColumn(PropertiesLoader.filePanelProperties.getRightSortMode());
		filePanelLeft.actionSortByColumn(PropertiesLoader.filePanelProperties.getLeftSortMode());
 
		setJMenuBar(mainMenu);

		jSplitPane = new JSplitPane();
		jSplitPane.setContinuousLayout(true);
		jSplitPane.setLeftComponent(filePanelLeft);
		jSplitPane.setRightComponent(filePanelRight);
		jSplitPane.setOneTouchExpandable(true);
		jSplitPane.setResizeWeight(0.5D);
		jSplitPane.setDividerLocation(0.5D);

		jContentPane = new JPanel();
		jContentPane.setLayout(new BorderLayout());
		jContentPane.add(buttonsBar, BorderLayout.SOUTH);
		jContentPane.add(jSplitPane, BorderLayout.CENTER);
		setContentPane(jContentPane);
		this.setTitle(loadString("FRAME_TITLE"));
		this.setMinimumSize(new Dimension(600, 300));
		// The window is given two thirds of the screen in each dimension and centred; e.g. on a
		// 1920x1080 screen it is 1280x720, placed at (320, 180).
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension preferredSize = new Dimension(screenSize.width*2/3, screenSize.height*2/3);
		this.setPreferredSize(preferredSize);
		int x=(screenSize.width-preferredSize.width)/2; 
		int y=(screenSize.height-preferredSize.height)/2; 
		if(x<0)x=0; if(y<0)y=0;
		this.setLocation(new Point(x, y));

		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent e) {
				uiController.actionExitFileManager();
			}
		});
		// set actions related to keyboard
		setCommonKeyActions();
		// do not close after "X" pressed
		this.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		// set size to preferredSize depending on internal components size
		pack();
		jSplitPane.setDividerLocation(0.5D);// center the divider again after packing

		// lastWindowWidth is the width the panels' columns have already been adjusted to. Each
		// resize passes them only the change since that width.
		lastWindowWidth = this.getWidth();
		addComponentListener (new ComponentListener () {
			public void componentHidden (ComponentEvent e) {}
			public void componentMoved (ComponentEvent e) {}
			public void componentShown (ComponentEvent e) {}
			public void componentResized (ComponentEvent e) {
				int newWidth = FileManager.this.getWidth();
				int deltaWidth = newWidth-lastWindowWidth;
				// Only the even part of the change is applied, so both panels grow by the same
				// amount, and the odd pixel is left out of lastWindowWidth to be carried into the
				// next resize. E.g. going from 1000 to 1007: delta 7, evenDelta 6, each panel gets
				// 3, and lastWindowWidth becomes 1006.
				int evenDelta = (deltaWidth/2)*2;
				lastWindowWidth = newWidth-(deltaWidth-evenDelta);
				filePanelLeft.changeColumnWidth(evenDelta/2);
				filePanelRight.changeColumnWidth(evenDelta/2);
			} // end of componentResized()
		} );
	
	}

	/**
	 * Starts the file manager window
	 */
	public static void main(String[] args) {
		// Building and showing the frame inside invokeLater keeps all Swing work on the event
		// dispatch thread. If the system look and feel cannot be set, the exception is printed and
		// the default look and feel stays.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Use the system look and feel
				try {
					UIManager.setLookAndFeel(UIManager
							.getSystemLookAndFeelClassName());
				} catch (Exception e) {
					e.printStackTrace();
				}
				final FileManager fileManager = new FileManager();
				fileManager.setVisible(true);
				// Focus is requested after setVisible, so the left panel starts out receiving
				// keys.
				fileManager.filePanelLeft.gainFocus();
			}
		});
	}

	
	/**
	 * Registers the keyboard shortcuts for exit and drive selection
	 */
	private void setCommonKeyActions() {
		// Root-pane bindings with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT fire for whichever child has
		// focus, so F10, Alt+F1 and Alt+F2 work from either panel. Each name put in the InputMap
		// must match the key of an action stored in the ActionMap.
		InputMap iMap = this.getRootPane().getInputMap(
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		iMap
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0),
						"my_exit_action");
		this.getRootPane().getActionMap().put("my_exit_action",
				new AbstractAction() {
					public void actionPerformed(ActionEvent e) {
						uiController.actionExitFileManager();
					}
				});

		iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, KeyEvent.ALT_DOWN_MASK),
				"left_drive_selection");
		this.getRootPane().getActionMap().put("left_drive_selection",
				new AbstractAction() {
					public void actionPerformed(ActionEvent e) {
						filePanelLeft.actionSelectDrive();
					}
				});

		iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, KeyEvent.ALT_DOWN_MASK),
				"right_drive_selection");
		this.getRootPane().getActionMap().put("right_drive_selection",
				new AbstractAction() {
					public void actionPerformed(ActionEvent e) {
						filePanelRight.actionSelectDrive();
					}
				});

	}

	private String loadString(String key) {
		return PropertiesLoader.localeProperties.getBundle().getString(key);
	}	
	
}
