/*
 * Asks for a new password twice in a modal dialog and hands it back as a char array. The static
 * showPasswordChangeDialog creates an instance, whose constructor builds the fields and buttons,
 * then showDialog clears the fields, sizes the window and blocks on setVisible until a button or
 * the window close hides it. The Set button stores the first field's characters in resultPassword
 * only when both entries match; on a mismatch an error box appears and the dialog stays open.
 * Cancel or closing the window leaves resultPassword null, so a null return means no new password.
 */
package filemanager.dialogs.settingsdialog;

import filemanager.properties.PropertiesLoader;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * The password change dialog.
 */
public class PasswordChangeDialog  {
	//static constants
	private static final int SPACES = 7;

	private static final String PASSWORD_DIALOG_TITLE = PropertiesLoader.localeProperties.getBundle().getString("SETTINGS_PASSWORD_DIALOG_TITLE");

	/**
	 * Both the Set and Cancel paths write this fixed blank text into each field just before
	 * emptying it, so the field's document is overwritten before it is cleared.
	 */
	private static final String ZERO_PASSWORD = "         ";
	private static final String TEXT_LABEL_PASSWORD = PropertiesLoader.localeProperties.getBundle().getString("SETTINGS_TEXT_LABEL_PASSWORD");
	private static final String TEXT_LABEL_CONFIRM = PropertiesLoader.localeProperties.getBundle().getString("SETTINGS_TEXT_LABEL_CONFIRM");
	private static final String CONFIRM_ERROR_MESSAGE = PropertiesLoader.localeProperties.getBundle().getString("SETTINGS_CONFIRM_ERROR_MESSAGE");

	private JPanel panel;
	private JDialog dialog;

	private JPasswordField passwordField1;
	private JPasswordField passwordField2;

	/**
	 * Stays null until Set succeeds with matching entries and is returned unchanged, so callers
	 * get null after Cancel or window close, and an empty array when both fields were left empty.
	 */
	private char[] resultPassword;
	private JButton okButton;

	/**
	 * Creates Password dialog.
	 * @param owner Parent dialog for this dialog.
	 */
	private PasswordChangeDialog(Dialog owner) {
		// Modal, so the setVisible(true) call in showDialog blocks the caller until the dialog is
		// hidden or disposed.
		dialog = new JDialog(owner, PASSWORD_DIALOG_TITLE, true /*modal*/);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		resultPassword = null;
		createContentPane();
	}

	// creates content pane
	private void createContentPane() {
		panel = new JPanel(new BorderLayout());
		// text pane with labels
		JPanel textPane = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(SPACES, SPACES, SPACES, SPACES);
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		//1-st row
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		JLabel label1 = new JLabel(TEXT_LABEL_PASSWORD);
		textPane.add(label1, gbc);
		gbc.gridx = 1;
		gbc.weightx = 0.5;
		passwordField1 = new JPasswordField(15);
		textPane.add(passwordField1, gbc);
		//2-nd row
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		JLabel label2 = new JLabel(TEXT_LABEL_CONFIRM);
		textPane.add(label2, gbc);
		gbc.gridx = 1;
		gbc.weightx = 0.5;
		passwordField2 = new JPasswordField(15);
		textPane.add(passwordField2, gbc);
		//border for text pane
		textPane.setBorder(BorderFactory.createEmptyBorder(SPACES, SPACES, SPACES, SPACES));
		panel.add(textPane, BorderLayout.CENTER);
		//buttons panel
		JComponent buttonPane = createButtonPanel();
		panel.add(buttonPane, BorderLayout.SOUTH);
		dialog.setContentPane(panel);
		// Enter in either field triggers Set. okButton is only assigned inside createButtonPanel,
		// so this must run after the button panel is built above, otherwise the default button
		// would be null.
		dialog.getRootPane().setDefaultButton(okButton);
	}

	//creates panel with buttons OK, Cancel
	private JComponent createButtonPanel() {
		JPanel p = new JPanel();
		//SET button
		okButton = new JButton(SettingsDialog.BUTTON_SET);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Compares the two char arrays element by element: "abc" and "abc" match, while
				// "abc" and "abd" do not; two empty fields also match.
				if(Arrays.equals(passwordField1.getPassword(), passwordField2.getPassword())){
					// getPassword returns a new array, so resultPassword keeps its characters
					// after the fields are cleared below.
					resultPassword = passwordField1.getPassword();
					//fill with zeros
					passwordField1.setText(ZERO_PASSWORD);
					passwordField1.setText(null);
					passwordField2.setText(ZERO_PASSWORD);
					passwordField2.setText(null);
					dialog.setVisible(false);
					dialog.dispose();
				} else {
					// On a mismatch the dialog stays open with the entries intact; the lines after
					// this select the first field's text and refocus it so the user can retype.
					JOptionPane.showMessageDialog(dialog, CONFIRM_ERROR_MESSAGE, SettingsDialog.ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
				}
				//selectAll
				passwordField1.selectAll();
				resetFocus();
			}
		});
		//Cancel button
		JButton cancelButton = new JButton(SettingsDialog.BUTTON_CANCEL);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				//fill with zeros
				passwordField1.setText(ZERO_PASSWORD);
				passwordField1.setText(null);
				passwordField2.setText(ZERO_PASSWORD);
				passwordField2.setText(null);
				dialog.setVisible(false);
				dialog.dispose();
			}
		});
		//add
		p.add(okButton);
		p.add(cancelButton);
		//border
		p.setBorder(BorderFactory.createEmptyBorder(SPACES, SPACES, SPACES, SPACES));
		return p;
	}
	
	//reset focus
	private void resetFocus() {
		passwordField1.requestFocusInWindow();
	}

	// show dialog
	private void showDialog() {
		dialog.pack();
		// pack computes the layout first; pinning the minimum size to it keeps the resizable
		// dialog from shrinking below the labels and fields.
		dialog.setMinimumSize(dialog.getPreferredSize());
		dialog.setResizable(true);
		if (dialog.getParent() != null) {
			dialog.setLocationRelativeTo(dialog.getParent());
		}
		passwordField1.setText(null);
		passwordField2.setText(null);
		passwordField1.requestFocusInWindow();
		resetFocus();		
		dialog.setVisible(true);		
	}

	/**
	 * Shows Password change dialog.
	 * @param owner owner dialog.
	 * @return chars array of new password.
	 */
	public static char[] showPasswordChangeDialog(Dialog owner) {
		PasswordChangeDialog passwordDialog = new PasswordChangeDialog(owner);
		passwordDialog.showDialog();
		// Reached only after the modal dialog has been hidden, so resultPassword already holds the
		// outcome.
		return passwordDialog.resultPassword;
	}
	
}
