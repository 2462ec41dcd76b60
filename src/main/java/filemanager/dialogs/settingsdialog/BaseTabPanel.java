package filemanager.dialogs.settingsdialog;

import filemanager.properties.PropertiesLoader;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Base of the tab panels of the settings dialogs: a panel with the title and the tip of its tab.
 */
public abstract class BaseTabPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private String tabTitle;
	private String tabTip;

	protected BaseTabPanel(LayoutManager layout, String tabTitle, String tabTip) {
		super(layout);
		this.tabTitle = tabTitle;
		this.tabTip = tabTip;
	}

	public String getTabTitle() {
		return tabTitle;
	}

	public String getTabTip() {
		return tabTip;
	}

	protected static String loadString(String key) {
		// A key missing from the bundle throws MissingResourceException.
		return PropertiesLoader.localeProperties.getBundle().getString(key);
	}
}
