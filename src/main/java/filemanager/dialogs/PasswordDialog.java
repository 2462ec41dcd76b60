/*
 * Asks for a password in one masked field and returns it as a char array. showPasswordDialog
 * creates a new dialog with no owner, builds the label, field and OK/Cancel buttons through
 * createPanel, runs it, and returns resultPassword. Both buttons overwrite the field with blanks,
 * clear it, then hide and dispose the dialog. Only OK first copies the typed characters into
 * resultPassword.
 */
package filemanager.dialogs;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class PasswordDialog extends BaseDialogClass {

    private static final String PASWD_DIALOG_TITLE = loadString("PASWD_DIALOG_TITLE");
    private static final String PASWD_TEXT_LABEL_PASSWORD = loadString("PASWD_TEXT_LABEL_PASSWORD");
    private static final String BUTTON_OK = loadString("BUTTON_OK");

    /**
     * Blank text written into the field just before it is cleared, so the typed text is replaced
     * by spaces before the field is emptied.
     */
    private static final String ZERO_PASSWORD = "         "; 
    private static final int SPACES = 10;

    private JPasswordField passwordField1;
    private char[] resultPassword;

    /**
     * No owner component is passed, so the dialog has no parent.
     */
    private PasswordDialog() {
        super(null, PASWD_DIALOG_TITLE);
    }

    private void createPanel() {
        // Create pane
        JPanel textPane = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.insets = new Insets(SPACES, SPACES, SPACES, SPACES);
        gbc.anchor = GridBagConstraints.EAST;

        gbc.gridx = 0;
        gbc.gridy = 0;
        JLabel label1 = new JLabel(PASWD_TEXT_LABEL_PASSWORD);
        label1.setFont(getPlainFont());
        textPane.add(label1, gbc);

        gbc.gridx = 1;
        passwordField1 = new JPasswordField(15);
        passwordField1.setFont(getPlainFont());
        textPane.add(passwordField1, gbc);

        textPane.setBorder(BorderFactory.createEmptyBorder(SPACES, SPACES, SPACES, SPACES));

        // Adding components
        bigPanel.add(textPane, BorderLayout.CENTER);

        // Adding buttons
        ArrayList<JButton> buttonsList = new ArrayList<JButton>();

        // okButton
        final JButton okButton = new JButton(BUTTON_OK);
        okButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                // Read before the field is overwritten and cleared, so the caller gets the typed
                // characters.
                resultPassword = passwordField1.getPassword();
                passwordField1.setText(ZERO_PASSWORD);
                passwordField1.setText(null);
                dialog.setVisible(false);
                dialog.dispose();
            }
        });
        buttonsList.add(okButton);

        // cancel button
        final JButton cancelButton = new JButton(BUTTON_CANCEL);
        cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                passwordField1.setText(ZERO_PASSWORD);
                passwordField1.setText(null);
                dialog.setVisible(false);
                dialog.dispose();
            }
        });
        buttonsList.add(cancelButton);

        addButtonsToPanel(buttonsList, true);
    }

    public static char[] showPasswordDialog() {
        PasswordDialog dialog = new PasswordDialog();
        dialog.createPanel();
        dialog.runDialog(null);

        // Null unless OK was pressed, since only the OK handler assigns it.
        return dialog.resultPassword;
    }
}
