/*
 * Edits the network timeout and proxy settings. The constructor fills the fields from the given
 * values and lays them out in two titled groups. It also wires the two check boxes so that the
 * fields depending on them are enabled or disabled, and the getters read the edited values back.
 * One GridBagConstraints object is shared by addRow and by the constructor's own layout, so each
 * placement sets the properties it relies on before adding a component. Enabling is recomputed by
 * updateEnabled once at construction and again on each check box click.
 */
package filemanager.dialogs.settingsdialog;

import filemanager.properties.Utils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Panel of the network connection settings: timeout and proxy
 */
public class ConnectionPanel extends BaseTabPanel {
	private static final long serialVersionUID = 1L;

	private static final String CONNECTION_TAB = loadString("SETTINGS_CONNECTION_TAB");
	private static final String CONNECTION_TAB_TIP = loadString("SETTINGS_CONNECTION_TAB_TIP");
	private static final String GROUP_TIMEOUT = loadString("SETTINGS_GROUP_TIMEOUT");
	private static final String LABEL_TIMEOUT = loadString("SETTINGS_LABEL_TIMEOUT");
	private static final String GROUP_PROXY = loadString("SETTINGS_GROUP_PROXY");
	private static final String CHECKBOX_USE_PROXY = loadString("SETTINGS_CHECKBOX_USE_PROXY");
	private static final String LABEL_PROXY_HOST = loadString("SETTINGS_LABEL_PROXY_HOST");
	private static final String LABEL_PROXY_PORT = loadString("SETTINGS_LABEL_PROXY_PORT");
	private static final String LABEL_NONPROXY_HOSTS = loadString("SETTINGS_LABEL_NONPROXY_HOSTS");
	private static final String CHECKBOX_USE_AUTH = loadString("SETTINGS_CHECKBOX_USE_AUTH");
	private static final String LABEL_PROXY_USER = loadString("SETTINGS_LABEL_PROXY_USER");
	private static final String LABEL_PROXY_PASSWORD = loadString("SETTINGS_LABEL_PROXY_PASSWORD");

	// the same bounds as the settings file has
	private static final int minimalTimeOut = 1000;

	private JTextField timeOutField = new JTextField(8);
	private JCheckBox useProxyBox = new JCheckBox(CHECKBOX_USE_PROXY);
	private JTextField proxyHostField = new JTextField(20);
	private JTextField proxyPortField = new JTextField(6);
	private JTextField nonProxyField = new JTextField(20);
	private JCheckBox useAuthBox = new JCheckBox(CHECKBOX_USE_AUTH);
	private JTextField proxyUserField = new JTextField(20);
	private JPasswordField proxyPasswordField = new JPasswordField(20);

	/**
	 * Half the spacing goes above and below each row and the full spacing on the sides, so two
	 * neighbouring rows end up a full spacing apart.
	 */
	private Insets normalInsets;
	/**
	 * Shared and mutable: addRow reuses it for the group panels, and the constructor then reuses
	 * it for this panel, so the order of those calls matters.
	 */
	private GridBagConstraints c = new GridBagConstraints();

	public ConnectionPanel(int timeOut, boolean useProxy, String proxyHost, String proxyPort, boolean useAuthentication,
			String proxyUser, String proxyPassword, String nonProxyAddress, int spaces) {
		super(new GridBagLayout(), CONNECTION_TAB, CONNECTION_TAB_TIP);
		timeOutField.setText(String.valueOf(timeOut));
		useProxyBox.setSelected(useProxy);
		proxyHostField.setText(proxyHost);
		proxyPortField.setText(proxyPort);
		nonProxyField.setText(nonProxyAddress);
		useAuthBox.setSelected(useAuthentication);
		proxyUserField.setText(proxyUser);
		proxyPasswordField.setText(proxyPassword);
		// Must be set before the first addRow, which assigns it to the constraints; with spaces
		// 10, each row gets insets of 5, 10, 5, 10.
		normalInsets = new Insets(spaces / 2, spaces, spaces / 2, spaces);

		JPanel timeOutPanel = new JPanel(new GridBagLayout());
		timeOutPanel.setBorder(BorderFactory.createTitledBorder(GROUP_TIMEOUT));
		addRow(timeOutPanel, 0, new JLabel(LABEL_TIMEOUT), timeOutField);

		JPanel proxyPanel = new JPanel(new GridBagLayout());
		proxyPanel.setBorder(BorderFactory.createTitledBorder(GROUP_PROXY));
		// Passing no field lets the check box span both columns of its row.
		addRow(proxyPanel, 0, useProxyBox, null);
		addRow(proxyPanel, 1, new JLabel(LABEL_PROXY_HOST), proxyHostField);
		addRow(proxyPanel, 2, new JLabel(LABEL_PROXY_PORT), proxyPortField);
		addRow(proxyPanel, 3, new JLabel(LABEL_NONPROXY_HOSTS), nonProxyField);
		addRow(proxyPanel, 4, useAuthBox, null);
		addRow(proxyPanel, 5, new JLabel(LABEL_PROXY_USER), proxyUserField);
		addRow(proxyPanel, 6, new JLabel(LABEL_PROXY_PASSWORD), proxyPasswordField);

		// The fields of a group are enabled only while its check box is set.
		ActionListener enabler = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				updateEnabled();
			}
		};
		useProxyBox.addActionListener(enabler);
		useAuthBox.addActionListener(enabler);
		// Called once here so the initial enabled state matches the values passed in, not only
		// after the first click.
		updateEnabled();

		// c still holds the normal insets from the last addRow, so the two groups are spaced the
		// same way as the rows.
		c.gridx = 0;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTH;
		c.gridwidth = 2;
		c.gridy = 0;
		add(timeOutPanel, c);
		c.gridy = 1;
		// Only the proxy group takes extra vertical space, so the timeout group stays at its
		// natural height at the top.
		c.weighty = 1;
		add(proxyPanel, c);
		setBorder(BorderFactory.createEmptyBorder(spaces, spaces, spaces, spaces));
	}

	// adds a label (or a check box) and its field as one row of a group
	private void addRow(JPanel panel, int row, JComponent label, JComponent field) {
		c.insets = normalInsets;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		c.weighty = 0;
		c.gridy = row;
		c.gridx = 0;
		// Every property is reset on each call because the previous row may have left others set;
		// without a field, the label takes both columns.
		c.gridwidth = field == null ? 2 : 1;
		panel.add(label, c);
		if (field != null) {
			c.gridx = 1;
			// Only the field column grows horizontally, so labels keep their width and fields take
			// the rest.
			c.weightx = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			panel.add(field, c);
		}
	}

	private void updateEnabled() {
		boolean proxy = useProxyBox.isSelected();
		proxyHostField.setEnabled(proxy);
		proxyPortField.setEnabled(proxy);
		nonProxyField.setEnabled(proxy);
		useAuthBox.setEnabled(proxy);
		// The user and password fields need both boxes set, so clearing the proxy box disables
		// them even while the authentication box stays checked.
		proxyUserField.setEnabled(proxy && useAuthBox.isSelected());
		proxyPasswordField.setEnabled(proxy && useAuthBox.isSelected());
	}

	/**
	 * @return the timeout in ms, at least 1000.
	 */
	public int getTimeOut() {
		// The trimmed text is decoded with minimalTimeOut (1000) as the lower bound and
		// Integer.MAX_VALUE as the upper bound passed to Utils.decodeNumber.
		return Utils.decodeNumber(timeOutField.getText().trim(), minimalTimeOut, Integer.MAX_VALUE);
	}

	public boolean getUseProxy() {
		return useProxyBox.isSelected();
	}

	public String getProxyHost() {
		return proxyHostField.getText().trim();
	}

	public String getProxyPort() {
		return proxyPortField.getText().trim();
	}

	public boolean getUsePassword() {
		return useAuthBox.isSelected();
	}

	public String getProxyUser() {
		// Unlike the host, port and non-proxy fields, the user name is returned untrimmed.
		return proxyUserField.getText();
	}

	public String getProxyPassword() {
		// getPassword gives a char array, which is turned into a String here.
		return new String(proxyPasswordField.getPassword());
	}

	public String getNonProxyAddress() {
		return nonProxyField.getText().trim();
	}
}
