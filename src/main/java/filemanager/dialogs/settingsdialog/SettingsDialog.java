/*
 * Gathers all application settings in one tabbed dialog. showDialog sets a wait cursor on the
 * owner while createContentPane builds seven tab panels from the passed values, then hands them,
 * the bookmarks and a save/cancel button pair to the base class and returns its result. Callers
 * then read the edited values back through the panel getters. Each showDialog call builds new
 * panels, so a getter returns null before the first call and after that returns the panels from
 * the latest call.
 */
package filemanager.dialogs.settingsdialog;

import filemanager.properties.Bookmark;
import filemanager.properties.Pair;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;

import org.unigrids.services.atomic.types.ProtocolType;

/**
 * A settings dialog that shows the registry, security, connection, technology,
 * file association, viewer and language settings
 */
public class SettingsDialog extends BaseSettingsDialog {

    private static final String SETTINGS_DIALOG_TITLE =
            loadString("SETTINGS_DIALOG_TITLE");

    /**
     * This and the other panel fields are assigned only in createContentPane, so they stay null
     * until showDialog has run.
     */
    private RegistriesPanel registriesPanel;

    private SecurityPanel securityOptionsPanel;
    
    private TechnologicalPanel technoPanel;
    
    private ConnectionPanel networkPanel;
            
    private FileAssociationsPanel fileAssociationsPanel;

    private ViewerPanel viewerPanel;

    private LanguagePanel languagePanel;

    /**
     * Creates a new settings dialog.
     * @param parent - the parent component of the dialog
     */
    public SettingsDialog(Component parent) {
        super(parent, SETTINGS_DIALOG_TITLE);
    }

    /**
     * Updates the dialog to contain the components.
     */
    private void createContentPane(String keystorePath, String keystoreType, char[] password, boolean savePassword, ArrayList<Pair<String, String>> registryList, ArrayList<Pair<String, String>> fileExtensionsTable, boolean isCustomTxtFont, String customTxtFont, int customTxtSize,
            boolean isCustomHexFont, String customHexFont, int customHexSize, int chunkSize, ProtocolType.Enum[] preferredProtocols, boolean useCopyOperation, ProtocolType.Enum[] inStorageProtocols, int timeOut, boolean useProxy, String proxyHost, String proxyPort, boolean useAuthentication, String proxyUser,
            String proxyPassword, String nonProxyAddress, String[] languages, String currentLanguage, Bookmark[] localBookmarks, Bookmark[] gridBookmarks) {

        // Panels are added in a fixed order: registries, security, connection, technology, file
        // associations, viewer and language; this list is passed to the base class in that order.
        ArrayList<BaseTabPanel> tabs =  new ArrayList<BaseTabPanel>();
        
        // registries panel
        registriesPanel = new RegistriesPanel(registryList, dialog, 5);
        tabs.add(registriesPanel);

        // security panel
        securityOptionsPanel = new SecurityPanel(keystorePath, keystoreType, savePassword, password, dialog, 5);
        tabs.add(securityOptionsPanel);

        // connection panel
        networkPanel = new ConnectionPanel(timeOut, useProxy, proxyHost, proxyPort, useAuthentication, proxyUser, proxyPassword, nonProxyAddress, 5);
        tabs.add(networkPanel);

        String protocol1;
        // Only the first two preferred protocols are used, and a missing one falls back to
        // RBYTEIO; an empty array gives RBYTEIO twice, and a one-element array [X] gives X, then
        // RBYTEIO.
        if (preferredProtocols.length > 0) {
            protocol1 = preferredProtocols[0].toString();
        } else {
            protocol1 = ProtocolType.RBYTEIO.toString();
        }
        String protocol2;
        if (preferredProtocols.length > 1) {
            protocol2 = preferredProtocols[1].toString();
        } else {
            protocol2 = ProtocolType.RBYTEIO.toString();
        }
        String storageProtocol1;
        // The in-storage protocols use the same fallback: any missing first or second entry
        // becomes RBYTEIO.
        if (inStorageProtocols.length > 0) {
            storageProtocol1 = inStorageProtocols[0].toString();
        } else {
            storageProtocol1 = ProtocolType.RBYTEIO.toString();
        }
        String storageProtocol2;
        if (inStorageProtocols.length > 1) {
            storageProtocol2 = inStorageProtocols[1].toString();
        } else {
            storageProtocol2 = ProtocolType.RBYTEIO.toString();
        }

        // techno panel
        technoPanel = new TechnologicalPanel(chunkSize, protocol1, protocol2, useCopyOperation, storageProtocol1, storageProtocol2, 5);
        tabs.add(technoPanel);

        // File association panel
        fileAssociationsPanel = new FileAssociationsPanel(fileExtensionsTable, dialog, 5);
        tabs.add(fileAssociationsPanel);

        // Viewer panel
        viewerPanel = new ViewerPanel(isCustomTxtFont, customTxtFont, customTxtSize, isCustomHexFont, customHexFont, customHexSize, 5);
        tabs.add(viewerPanel);

        // language panel
        languagePanel = new LanguagePanel(languages, currentLanguage, 5);
        tabs.add(languagePanel);
        
        ArrayList<JButton> buttons = createButtons();
        // Delegates to the base-class overload that takes the finished tabs, the bookmark arrays
        // and the buttons.
        createContentPane(tabs, localBookmarks, gridBookmarks, buttons);
    }

    /**
     * Updates the dialog to contain the buttons.
     */
    private ArrayList<JButton>  createButtons() {
        // Capacity 2 covers the save and cancel buttons.
        ArrayList<JButton> buttonsList = new ArrayList<JButton>(2);

        // create the OK button
        JButton okButton = new JButton(BUTTON_SAVE);
        buttonsList.add(okButton);
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                // force test on saved password
                securityOptionsPanel.checkKeystorePassword();
                // Sets the inherited result flag before hiding the dialog, which is how a press of
                // save is reported back.
                result = true;
                dialog.setVisible(false);
            }
        });

        // create the cancel button
        JButton cancelButton = new JButton(BUTTON_CANCEL);
        buttonsList.add(cancelButton);
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                // Cancel only hides the dialog and leaves result unchanged.
                dialog.setVisible(false);
            }
        });
        return buttonsList;
    }

    /**
     * Shows the dialog.
     * @param storePath - the keystore path.
     * @param storeType - the keystore type.
     * @param password - the password to access the keystore
     * @param registryList - the list of registries.
     * @param fileExtensionsTable - the list of file associations.
     * @return true, if the user presses OK, false otherwise.
     */
    public boolean showDialog(String storePath, String storeType, char[] password, boolean savePassword, ArrayList<Pair<String, String>> registryList, ArrayList<Pair<String, String>> fileExtensionsTable, boolean isCustomTxtFont, String customTxtFont, int customTxtSize,
            boolean isCustomHexFont, String customHexFont, int customHexSize, int chunkSize, ProtocolType.Enum[] preferredProtocols, boolean useCopyOperation, ProtocolType.Enum[] inStorageProtocols, int timeOut, boolean useProxy, String proxyHost, String proxyPort, boolean useAuthentication,
            String proxyUser, String proxyPassword, String nonProxyAddress, String[] languages, String currentLanguage, Bookmark[] localBookmarks, Bookmark[] gridBookmarks) {
        
        // The old cursor is saved so that it can be put back once the panels are built.
        Cursor oldCursor = owner.getCursor();
        owner.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        createContentPane(storePath, storeType, password, savePassword, registryList, fileExtensionsTable, isCustomTxtFont, customTxtFont, customTxtSize, isCustomHexFont, customHexFont, customHexSize, chunkSize, preferredProtocols, useCopyOperation, inStorageProtocols, timeOut, useProxy, proxyHost, proxyPort, useAuthentication, proxyUser, proxyPassword, nonProxyAddress, languages, currentLanguage, localBookmarks, gridBookmarks);
        
        // Restored before the dialog opens, so the wait cursor covers only panel construction, not
        // the time the user spends in the dialog.
        owner.setCursor(oldCursor);
        
        // Passes null to the base-class showDialog and returns its value, which is true only when
        // the save button set result.
        return showDialog(null);
    }

    /** Returns the registries panel */
    public RegistriesPanel getRegistriesPanel() {
        // Like every getter below, this returns the panel built by the latest showDialog call, or
        // null before any call.
        return registriesPanel;
    }

    /** Returns the security panel */
    public SecurityPanel getSecurityPanel() {
        return securityOptionsPanel;
    }

    /** Returns the technological panel */
    public TechnologicalPanel getTechnologicalPanel() {
        return technoPanel;
    }

    /** Returns the network connection panel */
    public ConnectionPanel getConnectionPanel() {
        return networkPanel;
    }

    /** Returns the FileAssociations panel  */
    public FileAssociationsPanel getFileAssociationsPanel() {
        return fileAssociationsPanel;
    }

    /** Returns the Viewer panel  */
    public ViewerPanel getViewerPanel() {
        return viewerPanel;
    }

    /** Returns the Language panel  */
    public LanguagePanel getLanguagePanel() {
        return languagePanel;
    }
    
}
