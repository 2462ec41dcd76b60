/*
 * Modal two-field editor that returns the entered pair of strings, or null when it is cancelled or
 * closed. Each public static method builds a fresh instance and fills it through
 * createContentPane, which calls createButtonsPanel. It then sizes and centers the dialog and
 * shows it; because the dialog is modal, setVisible(true) blocks until OK, Cancel or the close box
 * hides it. Only the OK listener writes resultStringPair, which the caller reads after dispose.
 * The file-extension variant adds a button that fills the second field from an executable-file
 * chooser.
 */
package filemanager.dialogs.settingsdialog;

import filemanager.properties.Pair;
import filemanager.properties.PropertiesLoader;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Диалог для редактирования пар имя-адрес реестра и связок расширение-программа
 */
public class EditPairDialog {

    /**
     * Label texts are read once from the locale bundle when the class loads, so a later locale
     * change does not reach them.
     */
    private static final String LABEL_REGISTRY_NAME = PropertiesLoader.
            localeProperties.getBundle().getString(
                    "SETTINGS_LABEL_REGISTRY_NAME");
    private static final String LABEL_REGISTRY_URL = PropertiesLoader.
            localeProperties.getBundle().getString(
                    "SETTINGS_LABEL_REGISTRY_URL");
    private static final String LABEL_EXTENSION = PropertiesLoader.
            localeProperties.getBundle().getString(
                    "SETTINGS_LABEL_EXTENSION");
    private static final String LABEL_ASSOCIATED_PROGRAM = PropertiesLoader.
            localeProperties.getBundle().getString(
                    "SETTINGS_LABEL_ASSOCIATED_PROGRAM");
    private static final String BUTTON_SELECT_FILE = PropertiesLoader.
            localeProperties.getBundle().getString(
                    "BUTTON_SELECT_FILE");

    /**
     * Padding in pixels used for the insets and empty borders around the fields and the button
     * row.
     */
    private static final int SPACES = 5;
    private JPanel panel;
    private JDialog dialog;
    private JTextField firstTextfield;
    private JTextField secondTextfield;
    /**
     * Stays null unless OK is pressed; the static show methods return it as is.
     */
    private Pair<String, String> resultStringPair;
    private JButton okButton;
    /**
     * Created on the first click of the select-file button and reused for later clicks in the same
     * dialog.
     */
    private JFileChooser fileChooser = null;

    private EditPairDialog(Dialog ownerDialog, String title) {
        // The true flag makes the dialog modal, which is what lets the show methods block on
        // setVisible and then read the result.
        dialog = new JDialog(ownerDialog, title, true);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        resultStringPair = null;
    }

    /**
     * Lays out a label/field grid. Column 0 holds labels with no extra width, column 1 holds the
     * text fields with weightx 0.5 so they take the spare width, and column 2 holds an optional
     * select-file button beside the second field. Null presets leave a field empty.
     */
    private void createContentPane(String firstLabel, String secondLabel,
            String firstPreset, String secondPreset, boolean selectFileButton) {
        panel = new JPanel(new BorderLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        // The first row gets a 10-pixel top inset; from the second row on, all four insets equal
        // SPACES.
        gbc.insets = new Insets(10, SPACES, SPACES, SPACES);

        JPanel textPane = new JPanel(new GridBagLayout());
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = 0;
        gbc.gridy = 0;

        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        JLabel firstLb = new JLabel(firstLabel);
        textPane.add(firstLb, gbc);
        firstTextfield = new JTextField(30);
        if (firstPreset != null) {
            firstTextfield.setText(firstPreset);
        }
        gbc.gridx++;
        gbc.weightx = 0.5;
        textPane.add(firstTextfield, gbc);

        gbc.insets = new Insets(SPACES, SPACES, SPACES, SPACES);
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0.0;
        JLabel secondLb = new JLabel(secondLabel);
        textPane.add(secondLb, gbc);
        secondTextfield = new JTextField(30);
        if (secondPreset != null) {
            secondTextfield.setText(secondPreset);
        }
        gbc.gridx++;
        gbc.weightx = 0.5;
        textPane.add(secondTextfield, gbc);

        if (selectFileButton) {
            gbc.gridx++;
            gbc.weightx = 0.0;
            JButton openButton = new JButton(BUTTON_SELECT_FILE);
            openButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent event) {
                    if (fileChooser == null) {
                        fileChooser = new JFileChooser();
                        fileChooser.setFileSelectionMode(
                                JFileChooser.FILES_ONLY);
                        fileChooser.setAcceptAllFileFilterUsed(false);
                        fileChooser.setFileFilter(
                                new ExecutableFileFilter());
                    }
                    int returnVal = fileChooser.showOpenDialog(dialog);
                    if (returnVal == JFileChooser.APPROVE_OPTION) {
                        File file = fileChooser.getSelectedFile();
                        // The absolute path replaces whatever the user had typed in the second
                        // field.
                        secondTextfield.setText(
                                file.getAbsoluteFile().toString());
                    }
                }
            });
            textPane.add(openButton, gbc);
        }

        textPane.setBorder(BorderFactory.createEmptyBorder(SPACES, SPACES,
                SPACES, SPACES));
        panel.add(textPane, BorderLayout.CENTER);

        // Must run before setDefaultButton below, since createButtonsPanel is what assigns
        // okButton; pressing Enter in a field then triggers OK.
        JComponent buttonPane = createButtonsPanel();
        panel.add(buttonPane, BorderLayout.SOUTH);
        dialog.setContentPane(panel);
        dialog.getRootPane().setDefaultButton(okButton);
    }

    private JComponent createButtonsPanel() {
        JPanel p = new JPanel();
        okButton = new JButton(SettingsDialog.BUTTON_SET);
        JButton cancelButton = new JButton(SettingsDialog.BUTTON_CANCEL);

        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                // The field texts are taken as typed, untrimmed and possibly empty; checking them
                // is left to the caller.
                resultStringPair = new Pair<String, String>(
                        firstTextfield.getText(), secondTextfield.getText());
                // Hiding rather than disposing ends the modal setVisible(true) call in the show
                // method, which disposes the dialog itself.
                dialog.setVisible(false);
            }
        });

        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                dialog.setVisible(false);
            }
        });

        p.add(okButton);
        p.add(cancelButton);
        p.setBorder(BorderFactory.createEmptyBorder(SPACES, SPACES, SPACES,
                SPACES));
        return p;
    }

    /**
     * Called before the dialog is shown so that the first field receives focus once the window
     * opens.
     */
    private void resetFocus() {
        firstTextfield.requestFocusInWindow();
    }

    /**
     * Shows the name/URL variant without a file button and returns the pair typed when OK is
     * pressed, otherwise null.
     */
    public static Pair<String, String> showRegistryEditDialog(
            Dialog ownerDialog, String dialogTitle,
            String presetName, String presetUrl) {
        EditPairDialog editDialog = new EditPairDialog(ownerDialog,
                dialogTitle);
        editDialog.createContentPane(LABEL_REGISTRY_NAME, LABEL_REGISTRY_URL,
                presetName, presetUrl, false);
        editDialog.resultStringPair = null;
        editDialog.dialog.pack();
        // After pack, the preferred size is fixed as the minimum, so the user can enlarge the
        // resizable dialog but not shrink it below its packed layout.
        editDialog.dialog.setMinimumSize(editDialog.dialog.getPreferredSize());
        editDialog.dialog.setResizable(true);
        if (editDialog.dialog.getParent() != null) {
            editDialog.dialog.setLocationRelativeTo(
                    editDialog.dialog.getParent());
        }
        editDialog.resetFocus();
        editDialog.dialog.setVisible(true);
        editDialog.dialog.dispose();
        return editDialog.resultStringPair;
    }

    /**
     * Same sequence as the registry variant, but with extension/program labels and the select-file
     * button that fills the program field.
     */
    public static Pair<String, String> showFileExtensionEditDialog(
            Dialog ownerDialog, String dialogTitle,
            String presetExt, String presetFile) {
        EditPairDialog editDialog = new EditPairDialog(ownerDialog,
                dialogTitle);
        editDialog.createContentPane(LABEL_EXTENSION, LABEL_ASSOCIATED_PROGRAM,
                presetExt, presetFile, true);
        editDialog.resultStringPair = null;
        editDialog.dialog.pack();
        editDialog.dialog.setMinimumSize(editDialog.dialog.getPreferredSize());
        editDialog.dialog.setResizable(true);
        if (editDialog.dialog.getParent() != null) {
            editDialog.dialog.setLocationRelativeTo(
                    editDialog.dialog.getParent());
        }
        editDialog.resetFocus();
        editDialog.dialog.setVisible(true);
        editDialog.dialog.dispose();
        return editDialog.resultStringPair;
    }
}
