package filemanager.userinterface;

import javax.swing.Icon;

/**
 * Value of the name column: the name shown with its icon
 */
public class NameWithIcon {

	private String name;
	private Icon icon;

	public NameWithIcon(String name, Icon icon) {
		this.name = name;
		this.icon = icon;
	}

	public Icon getIcon() {
		return icon;
	}

	/**
	 * The name, which sorting, masks and searches compare.
	 */
	@Override
	public String toString() {
		return name;
	}
}
