/*
 * Builds the bottom toolbar of function-key buttons and sizes every button to the largest
 * preferred width and height among them. F3 to F8 forward clicks to an action method of whichever
 * panel uiController.getActivePanel returns, and F10 calls uiController.actionExitFileManager. The
 * F3 to F8 buttons start disabled, and callers switch them through the enable methods. Those
 * methods read the button fields directly, so they depend on the constructor having already
 * created every button through its getter.
 */
package filemanager.userinterface;

import filemanager.properties.PropertiesLoader;

import java.awt.Cursor;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JToolBar;

public class ButtonsBar extends JToolBar {

	private UIController uiController;

	private JButton jButtonF3 = null;
	private JButton jButtonF4 = null;
	private JButton jButtonF5 = null;
	private JButton jButtonF6 = null;
	private JButton jButtonF7 = null;
	private JButton jButtonF8 = null;
	private JButton jButtonF10 = null;

	private Cursor cursorWait = new Cursor(Cursor.WAIT_CURSOR);
	private Cursor cursorDefault = new Cursor(Cursor.DEFAULT_CURSOR);
	
	public ButtonsBar(UIController uiController) {
		super();
		this.uiController = uiController;
		setFloatable(false); // block toolbar moving
		// Running maximums of the preferred sizes. The buttons are collected first so that all of
		// them are measured before any of them gets the common size.
		int maxWidth = 0, maxHeight = 0;
		Vector<JButton> buttons = new Vector<JButton>();
        JButton button; 
        button = getJButtonF3();
		buttons.add(button);
    	button = getJButtonF4();
		buttons.add(button);
        button = getJButtonF5();
		buttons.add(button);
        button = getJButtonF6();
		buttons.add(button);
        button = getJButtonF7();
		buttons.add(button);
        button = getJButtonF8();
		buttons.add(button);
        button = getJButtonF10();
		buttons.add(button);
		for(JButton but: buttons) {
			if(but.getPreferredSize().width > maxWidth) {
				maxWidth = but.getPreferredSize().width;
			}
			if(but.getPreferredSize().height > maxHeight) {
				maxHeight = but.getPreferredSize().height;
			}
		}
		// Every button gets the same preferred size, so the bar shows equal cells; e.g. preferred
		// widths 60, 80 and 72 all become 80. The very large maximum size leaves the toolbar's
		// layout free to grow them beyond that.
		if(maxWidth > 0) {
			Dimension pref = new Dimension(maxWidth, maxHeight);
			for(JButton but: buttons) {
				but.setPreferredSize(pref);
				but.setMaximumSize(new java.awt.Dimension(32767, 32767));
			}
		}
		for(JButton but: buttons) {
			add(but);
		}
	}
	
	/**
	 * Creates the button on the first call and returns that same instance on later calls; the
	 * constructor's call is what makes jButtonF3 non-null for enableF3.
	 */
	private JButton getJButtonF3() {
		if (jButtonF3 == null) {
			jButtonF3 = new JButton();
			jButtonF3.setText(loadString("F3BUTTON_NAME"));
			jButtonF3.setEnabled(false);
			jButtonF3.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// The wait cursor shows only while actionViewFile runs on the event thread;
					// the default cursor is restored as soon as it returns.
					jButtonF3.setCursor(cursorWait);
					// The flag selects between the two modes of actionViewFile: false for F3 and
					// true for F4.
					uiController.getActivePanel().actionViewFile(false);
					jButtonF3.setCursor(cursorDefault);
				}
			});
		}
		return jButtonF3;
	}

	private JButton getJButtonF4() {
		if (jButtonF4 == null) {
			jButtonF4 = new JButton();
			jButtonF4.setText(loadString("F4BUTTON_NAME"));
			jButtonF4.setEnabled(false);
			jButtonF4.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					jButtonF4.setCursor(cursorWait);
					uiController.getActivePanel().actionViewFile(true);
					jButtonF4.setCursor(cursorDefault);
				}
			});
		}
		return jButtonF4;
	}

	private JButton getJButtonF5() {
		if (jButtonF5 == null) {
			jButtonF5 = new JButton();
			jButtonF5.setText(loadString("F5BUTTON_NAME"));
			jButtonF5.setEnabled(false);
			jButtonF5.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					jButtonF5.setCursor(cursorWait);
					// false here and true for F6 is the same flag that FileTransferHandler passes
					// to actionCopyFile as its move flag.
					uiController.getActivePanel().actionCopyFile(false);
					jButtonF5.setCursor(cursorDefault);
				}
			});
		}
		return jButtonF5;
	}

	private JButton getJButtonF6() {
		if (jButtonF6 == null) {
			jButtonF6 = new JButton();
			jButtonF6.setText(loadString("F6BUTTON_NAME"));
			jButtonF6.setEnabled(false);
			jButtonF6.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					jButtonF6.setCursor(cursorWait);
					uiController.getActivePanel().actionCopyFile(true);
					jButtonF6.setCursor(cursorDefault);
				}
			});
		}
		return jButtonF6;
	}

	private JButton getJButtonF7() {
		if (jButtonF7 == null) {
			jButtonF7 = new JButton();
			jButtonF7.setText(loadString("F7BUTTON_NAME"));
			jButtonF7.setEnabled(false);
			jButtonF7.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					uiController.getActivePanel().actionMkDir();
				}
			});
		}
		return jButtonF7;
	}

	private JButton getJButtonF8() {
		if (jButtonF8 == null) {
			jButtonF8 = new JButton();
			jButtonF8.setText(loadString("F8BUTTON_NAME"));
			jButtonF8.setEnabled(false);
			jButtonF8.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					uiController.getActivePanel().actionDeleteFile();
				}
			});
		}
		return jButtonF8;
	}

	private JButton getJButtonF10() {
		if (jButtonF10 == null) {
			jButtonF10 = new JButton();
			jButtonF10.setText(loadString("F10BUTTON_NAME"));
			// F10 listens for completed mouse clicks through a MouseAdapter, not an
			// ActionListener, and has no enable method. FileManager binds the F10 key separately
			// on the root pane.
			jButtonF10.addMouseListener(new java.awt.event.MouseAdapter() {
				public void mouseClicked(java.awt.event.MouseEvent e) {
					uiController.actionExitFileManager();
				}
			});
		}
		return jButtonF10;
	}	
	
	public void enableF3(boolean enable) {
		this.jButtonF3.setEnabled(enable);
	}

	public void enableF4(boolean enable) {
		this.jButtonF4.setEnabled(enable);
	}
	
	public void enableF5(boolean enable) {
		this.jButtonF5.setEnabled(enable);
	}
	
	public void enableF6(boolean enable) {
		this.jButtonF6.setEnabled(enable);
	}
	
	public void enableF7(boolean enable) {
		this.jButtonF7.setEnabled(enable);
	}
	
	public void enableF8(boolean enable) {
		this.jButtonF8.setEnabled(enable);
	}

	/**
	 * Reads the label from the locale bundle held by PropertiesLoader. ResourceBundle.getString
	 * throws MissingResourceException for an absent key, which ends construction of the bar.
	 */
	private String loadString(String key) {
		return PropertiesLoader.localeProperties.getBundle().getString(key);
	}
	
}
