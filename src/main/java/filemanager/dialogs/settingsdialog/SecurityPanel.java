/*
 * Builds the security tab of the settings dialog: a keystore group with a path field, a
 * file-chooser button and a store-type combo, and a password group with a set-password button and
 * a save-password checkbox. The constructor stores the owner dialog, password and gap size, then
 * makePanel lays out the widgets and wires their listeners. Choosing a file, changing the store
 * type or setting a new password each calls checkKeystorePassword, which validates through
 * GridProperties and shows an error box on failure. The getters read the live widget state, and
 * getPassword returns a password only after the user has set one in this panel.
 */
package filemanager.dialogs.settingsdialog;

import filemanager.properties.GridProperties;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * A settings panel for security access.
 */
public class SecurityPanel extends BaseTabPanel {

    private static final String SECURITY_TAB =
        loadString("SETTINGS_SECURITY_TAB"); //$NON-NLS-1$

    private static final String SECURITY_TAB_TIP =
        loadString("SETTINGS_SECURITY_TAB_TIP"); //$NON-NLS-1$

    private static final String BUTTON_PASSWORD_SET =
        loadString("SETTINGS_BUTTON_PASSWORD_SET"); //$NON-NLS-1$
    
    private static final String CHECK_SETTINGS_MESSAGE =
        loadString("SETTINGS_CHECK_SETTINGS_MESSAGE"); //$NON-NLS-1$

    private static final String TEXT_LABEL_STOREFILE =
        loadString("SETTINGS_TEXT_LABEL_STOREFILE");

    private static final String BUTTON_SELECT_KEYSTORE =
        loadString("SETTINGS_BUTTON_SELECT_KEYSTORE");

    private static final String TEXT_LABEL_STORETYPE =
        loadString("SETTINGS_TEXT_LABEL_STORETYPE");

    /**
     * The first combo entry, so it stays selected when the incoming store type matches neither
     * allowed type.
     */
    private static final String defaultStoretype = "jks";

    private static final String pkcsStoretype = "pkcs12";

    private static final String GROUP_KEYSTORE =
        loadString("SETTINGS_GROUP_KEYSTORE");

    private static final String CHECKBOX_SAVE_PASSWORD =
        loadString("SETTINGS_CHECKBOX_SAVE_PASSWORD");

    private static final String GROUP_PASSWORD =
        loadString("SETTINGS_GROUP_PASSWORD");

    private static final String ERROR_KEYSTORE_NOT_SET =
        loadString("SETTINGS_ERROR_KEYSTORE_NOT_SET");

    /**
     * Gap in pixels: makePanel uses half of it above and below each component and the full value
     * left and right, so the value 5 used by SettingsDialog gives 2-pixel vertical insets through
     * integer division.
     */
    private int spaces;

    /**
     * Created on the first click and then reused, so later selections reopen in the directory the
     * chooser last showed.
     */
    private JFileChooser fileChooser = null;

    private JTextField keyStorePath;

    private JComboBox keyStoreType;

    private JCheckBox checkboxSavePassword;

    private Dialog ownerDialog;

    /**
     * Holds the caller's password until the user sets a new one; checkKeystorePassword tests
     * whatever array is here.
     */
    private char[] password = null;
    
    /**
     * Set only by the password button, and it alone decides whether getPassword returns the array
     * or null.
     */
    private boolean passwordChanged = false;

    /**
     * Builds a securities panel instance.
     * 
     * @param keystorePath - the path to the key store file
     * @param storeType - the key store type
     * @param storeUnsecurePassword - true if the keystore password is to be saved
     * @param password - the current keystore password
     * @param ownerDialog - the dialog owning this panel
     * @param spaces - the number of pixels for gaping.
     */
    public SecurityPanel(String keystorePath, String storeType, boolean storeUnsecurePassword, char[] password, Dialog ownerDialog, int spaces) {

        super(new GridBagLayout(), SECURITY_TAB, SECURITY_TAB_TIP);

        this.ownerDialog = ownerDialog;
        this.password = password;
        // Must be assigned before makePanel, because the insets there are computed from it.
        this.spaces = spaces;

        makePanel(keystorePath, storeType, storeUnsecurePassword);
    }

    /**
     * Lays out the keystore and password groups.
     */
    private void makePanel(String keystorePath, String storeType, boolean storeUnsecurePassword) {

        JLabel label;
        int index;
        TitledBorder titBorder;

        JPanel keystorePanel = new JPanel(new GridBagLayout());
        titBorder = BorderFactory.createTitledBorder(GROUP_KEYSTORE);
        keystorePanel.setBorder(titBorder);

        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(spaces / 2, spaces, spaces / 2, spaces);
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weighty = .5;
        c.weightx = 0.0;

        c.gridx = 0;
        c.gridy = 0;
        label = new JLabel(TEXT_LABEL_STOREFILE);
        keystorePanel.add(label, c);
        keyStorePath = new JTextField(keystorePath);

        c.gridx++;
        c.weightx = .5;
        keystorePanel.add(keyStorePath, c);

        // select keystore
        JButton openButton = new JButton(BUTTON_SELECT_KEYSTORE);

        c.gridx++;
        c.weightx = 0;
        keystorePanel.add(openButton, c);

        // Picking a file writes its absolute path into the field and immediately re-checks the
        // password against the newly chosen store.
        openButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {

                if (fileChooser == null) {
                    fileChooser = new JFileChooser();
                    fileChooser.setFileHidingEnabled(false); // visible hidden files
                }
                
                int returnVal = fileChooser.showOpenDialog(ownerDialog);
                // Cancel or an error leaves the path field unchanged and skips the check.
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    File file = fileChooser.getSelectedFile();
                    keyStorePath.setText(file.getAbsoluteFile().toString());
                    // force test on saved password
                    checkKeystorePassword();
                }
            }
        });

        // storetype select
        c.weightx = 0.0;
        c.gridx = 0;
        c.gridy++;

        label = new JLabel(TEXT_LABEL_STORETYPE);
        keystorePanel.add(label, c);

        String allowedStorageTypes[] = {defaultStoretype, pkcsStoretype};
        keyStoreType = new JComboBox(allowedStorageTypes);
        index = 0;
        // Matches case-insensitively, so "JKS" selects index 0 and "PKCS12" index 1; with no match
        // the loop ends and the default first entry stays selected.
        for (String allowedType : allowedStorageTypes) {
            if (storeType.equalsIgnoreCase(allowedType)) {
                keyStoreType.setSelectedIndex(index);
                break;
            }
            index++;
        }
        // Added after the initial selection, so selecting the stored type during construction
        // fires no check and no error dialog.
        keyStoreType.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                checkKeystorePassword();
            }
        });

        c.gridx++;
        c.weightx = 0.5;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        keystorePanel.add(keyStoreType, c);

        JPanel passwordPanel = new JPanel(new GridBagLayout());
        titBorder = BorderFactory.createTitledBorder(GROUP_PASSWORD);
        passwordPanel.setBorder(titBorder);

        JButton passwButton = new JButton(BUTTON_PASSWORD_SET);
        // The constraints object is reused, so gridx and gridy restart the password group's own
        // grid, while fill NONE and anchor WEST left from the combo still apply.
        c.gridy = 0;
        c.gridx = 0;
        c.weightx = 0;
        passwordPanel.add(passwButton, c);
        passwButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                // A null result means the user cancelled, which leaves password and
                // passwordChanged untouched.
                char[] newPassword = PasswordChangeDialog.showPasswordChangeDialog(ownerDialog);

                if (newPassword != null) {
                    password = newPassword;
                    passwordChanged = true;
                    checkKeystorePassword();
                }
            }
        });
        c.gridx++;
        c.weightx = .5;

        checkboxSavePassword = new JCheckBox(CHECKBOX_SAVE_PASSWORD);
        checkboxSavePassword.setSelected(storeUnsecurePassword);
        passwordPanel.add(checkboxSavePassword, c);

        // main panel 
        c.fill = GridBagConstraints.BOTH;
        // Resets the insets for the outer layout, where both groups fill their cells and share the
        // extra space equally.
        c.insets = new Insets(spaces / 2, spaces, spaces / 2, spaces);
        c.weighty = 0.5;
        c.weightx = 0.5;
        c.gridy = 0;
        c.gridx = 0;
        add(keystorePanel, c);
        c.gridy++;
        // A zero top inset makes the gap between the two groups spaces/2, the first group's bottom
        // inset, rather than a full spaces.
        c.insets = new Insets(0, spaces, spaces / 2, spaces);
        add(passwordPanel, c);
    }

    /** Returns the path for keystore file, empty if not set */
    public String getKeyStore() {
        return keyStorePath.getText();
    }

    /** Returns the type of keystore file used */
    public String getStoreType() {
        // Returns the item's text, "jks" or "pkcs12", exactly as listed in the combo.
        return keyStoreType.getSelectedItem().toString();
    }

    /** returns the password for keystore, null if it was not changed */
    public char[] getPassword() {
        // Returns null when the password was not replaced here, so callers can tell "unchanged"
        // apart from a new value.
        if (passwordChanged) {
            return password;
        } else {
            return null;
        }
    }

    /**
     * Returns the checkbox state, which starts from the storeUnsecurePassword value passed to the
     * constructor.
     */
    public boolean getSaveUnsecurePassword() {
        return checkboxSavePassword.isSelected();
    }

    /** Check the keystore password trying to acces the certificates
     * @return true if no error was found
     */
    public boolean checkKeystorePassword() {

        boolean result = true;
        String errorResult = null;

        String keystorePath = keyStorePath.getText();
        // A blank or whitespace-only path gives the not-set error; a non-blank path with a null
        // password skips the test and counts as success; otherwise GridProperties returns an error
        // text or null.
        if (keystorePath.trim().length() > 0) {
            if (password != null) {
                errorResult = GridProperties.checkKeystorePassword(keystorePath, getStoreType(), password);
            }
        } else {
            errorResult = ERROR_KEYSTORE_NOT_SET;
        }
        if (errorResult != null) {
            result = false;
            // Joins the specific error and a general hint on two lines, and the modal message box
            // must be dismissed before false is returned.
            JOptionPane.showMessageDialog(ownerDialog, errorResult + "\n" + CHECK_SETTINGS_MESSAGE, SettingsDialog.ERROR_TITLE, JOptionPane.ERROR_MESSAGE);

        }
        return result;
    }
}
