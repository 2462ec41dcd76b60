/*
 * Asks for a file mask in an editable combo box filled with earlier masks, for either selecting or
 * deselecting files. Both show methods build the dialog with their own title and button label, run
 * it with focus on the combo box, and return the chosen text. The result is null unless the
 * confirming button was pressed, so Cancel and any other way of leaving give null.
 */
package filemanager.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SelectFilesDialog extends BaseDialogClass {

    private static final String SELD_TEXT_LABEL = loadString("SELD_TEXT_LABEL");
    private static final String SELD_BUTTON_SELECT = loadString("SELD_BUTTON_SELECT");
    private static final String SELD_BUTTON_DESELECT = loadString("SELD_BUTTON_DESELECT");
    private static final String SELD_TITLE_SELECT = loadString("SELD_TITLE_SELECT");
    private static final String SELD_TITLE_DESELECT = loadString("SELD_TITLE_DESELECT");
    /**
     * Always set during construction; dialogResult stays null until the confirming button is
     * pressed.
     */
    private JComboBox comboBox = null;
    private String dialogResult = null;

    /**
     * buttonName is the label of the confirming button; fileMaskHistory supplies the list entries
     * and may be null.
     */
    private SelectFilesDialog(Component parent, String title, String buttonName, String[] fileMaskHistory) {
        super(parent, title);
        createContentPane(buttonName, fileMaskHistory);
    }

    private void createContentPane(String buttonName, String[] fileMaskHistory) {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.5;
        c.insets = new Insets(2, 0, 3, 0);
        JLabel textLabel = new JLabel(SELD_TEXT_LABEL);
        textLabel.setFont(getPlainFont());
        panel.add(textLabel, c);
        // A null or empty history gives one blank entry, so the box opens with an empty field to
        // type into.
        if (fileMaskHistory != null && fileMaskHistory.length > 0) {
            comboBox = new JComboBox(fileMaskHistory);
        } else {
            String[] emptyHistory = {""};
            comboBox = new JComboBox(emptyHistory);
        }
        comboBox.setFont(getPlainFont());
        // Editable so a new mask can be typed as well as picked; at most 10 entries are shown
        // before the list scrolls.
        comboBox.setEditable(true);
        comboBox.setMaximumRowCount(10);
        c.gridy++;
        c.insets = new Insets(5, 0, 5, 0);
        panel.add(comboBox, c);

        bigPanel.add(panel, BorderLayout.CENTER);

        ArrayList<JButton> buttonsList = new ArrayList<JButton>();
        JButton okButton = new JButton(buttonName);
        buttonsList.add(okButton);
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (comboBox != null) {
                    // The result is the text of the selected item, which may be typed text or an
                    // empty string.
                    dialogResult = comboBox.getSelectedItem().toString();
                }
                dialog.setVisible(false);
            }
        });
        JButton cancelButton = new JButton(BUTTON_CANCEL);
        buttonsList.add(cancelButton);
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Cancel only hides the dialog, leaving dialogResult null.
                dialog.setVisible(false);
            }
        });
        addButtonsToPanel(buttonsList, true);
        bigPanel.add(Box.createVerticalStrut(7), BorderLayout.NORTH);
        bigPanel.add(Box.createRigidArea(new Dimension(10, 0)), BorderLayout.WEST);
        bigPanel.add(Box.createRigidArea(new Dimension(10, 0)), BorderLayout.EAST);
    }

    /**
     * Returns the mask to select by, or null if the dialog was left without pressing the
     * confirming button.
     */
    public static String showSelectFilesDialog(Component parent, String[] fileMaskHistory) {
        SelectFilesDialog dialog = new SelectFilesDialog(parent, SELD_TITLE_SELECT, SELD_BUTTON_SELECT, fileMaskHistory);
        dialog.runDialog(dialog.comboBox);
        return dialog.dialogResult;
    }

    public static String showDeselectFilesDialog(Component parent, String[] fileMaskHistory) {
        SelectFilesDialog dialog = new SelectFilesDialog(parent, SELD_TITLE_DESELECT, SELD_BUTTON_DESELECT, fileMaskHistory);
        dialog.runDialog(dialog.comboBox);
        return dialog.dialogResult;
    }
}
