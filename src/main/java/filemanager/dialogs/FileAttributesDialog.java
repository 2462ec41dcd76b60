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
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/** Attributes dialog. It displays three checkboxes:
    <i>Readable</i>, <i>Writable</i>  and <i>Executable</i>.
*/
public class FileAttributesDialog extends BaseDialogClass {

    /** This mask shows a user push <i>Set</i> button. */
    public static final int OK_MASK = 0x1;
    /** This mask shows a Readable option value when the dialog is closed by
        <i>Set</i> button.
    */
    public static final int READABLE_MASK = 0x2;
    /** This mask shows a Writable option value when the dialog is closed by
        <i>Set</i> button.
    */
    public static final int WRITABLE_MASK = 0x4;
    /** This mask shows a Executable option value when the dialog is closed by
        <i>Set</i> button.
    */
    public static final int EXECUTABLE_MASK = 0x8;

    private static final String BUTTON_SET = loadString("BUTTON_SET");
    private static final String FATD_DIALOG_TITLE = loadString("FATD_DIALOG_TITLE");
    private static final String FATD_ITEM_READABLE = loadString("FATD_ITEM_READABLE");
    private static final String FATD_ITEM_WRITABLE = loadString("FATD_ITEM_WRITABLE");
    private static final String FATD_ITEM_EXECUTABLE = loadString("FATD_ITEM_EXECUTABLE");

    /**
     * Kept as fields so rememberAttributes can read them when Set is pressed.
     */
    private JCheckBox boxReadable;
    private JCheckBox boxWritable;
    private JCheckBox boxExecutable;

        // result mask of the dialog
    private int attributes = 0;

//===========================================================================

    private FileAttributesDialog(Component parent) {
        super(parent, FATD_DIALOG_TITLE);
    }

//===========================================================================

        /** Create panel of dialog by current parameters. */
    private void createPanel(
        String fileName, boolean isReadable, boolean isWritable, boolean isExecutable
    )
    {
        // Layout: an optional name row and separator spanning three columns, then the checkboxes
        // stacked in the middle column.
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 3;
        c.weightx = 0.5;
        c.insets = new Insets(5, 3, 5, 3);
        // With no file name both rows are skipped. The checkboxes then start at gridy 1, and the
        // empty row 0 takes no space in GridBagLayout.
        if (fileName != null) {
            JLabel name = new JLabel(fileName);
            name.setFont(getPlainFont());
            name.setHorizontalAlignment(JLabel.CENTER);
            panel.add(name, c);
            c.gridy++;
            panel.add(new JSeparator(), c);
        }
        c.gridwidth = 1;
        c.gridy++;
        c.gridx = 0;
        // Zero-size spacers in columns 0 and 2 keep weightx 0.5 while the checkbox column gets 0.
        // Extra width is split evenly on both sides, so the checkboxes stay centred as a block.
        panel.add(Box.createRigidArea(new Dimension(0, 0)), c);
        c.gridx = 2;
        panel.add(Box.createRigidArea(new Dimension(0, 0)), c);
        c.weightx = 0;
        c.gridx = 1;
        boxReadable = new JCheckBox(FATD_ITEM_READABLE);
        boxReadable.setFont(getPlainFont());
        boxReadable.setSelected(isReadable);
        c.insets = new Insets(0, 3, 0, 3);
        panel.add(boxReadable, c);

        boxWritable = new JCheckBox(FATD_ITEM_WRITABLE);
        boxWritable.setFont(getPlainFont());
        boxWritable.setSelected(isWritable);
        c.gridy++;
        panel.add(boxWritable, c);

        boxExecutable = new JCheckBox(FATD_ITEM_EXECUTABLE);
        boxExecutable.setFont(getPlainFont());
        boxExecutable.setSelected(isExecutable);
        c.gridy++;
        panel.add(boxExecutable, c);

        bigPanel.add(panel, BorderLayout.CENTER);
        bigPanel.add(Box.createVerticalStrut(7), BorderLayout.NORTH);
        bigPanel.add(Box.createRigidArea(new Dimension(10, 0)), BorderLayout.EAST);
        bigPanel.add(Box.createRigidArea(new Dimension(10, 0)), BorderLayout.WEST);

        ArrayList<JButton> buttonsList = new ArrayList<JButton>();
        JButton okButton = new JButton(BUTTON_SET);
        buttonsList.add(okButton);
        okButton.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Set is the only path that adds OK_MASK.
                rememberAttributes();
                dialog.setVisible(false);
            }
        });
        JButton cancelButton = new JButton(BUTTON_CANCEL);
        buttonsList.add(cancelButton);
        cancelButton.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Cancel gives 0, so callers must test OK_MASK before reading the other bits.
                // Closing the window without a button also leaves 0.
                attributes = 0;
                dialog.setVisible(false);
            }
        });
        addButtonsToPanel(buttonsList, true);
    }

    private void rememberAttributes() {
        // Guards a call made before createPanel. All three boxes are created together, so one
        // check covers them.
        if (boxReadable != null) {
            // The masks are distinct bits, so the sum equals a bitwise OR, e.g. Set with Readable
            // and Writable ticked gives 1 + 2 + 4 = 7.
            attributes =
                    OK_MASK +
                    (boxReadable.isSelected()    ? READABLE_MASK    : 0) +
                    (boxWritable.isSelected()    ? WRITABLE_MASK    : 0) +
                    (boxExecutable.isSelected()  ? EXECUTABLE_MASK  : 0)
            ;
        }
    }

//===========================================================================
//===========================================================================

    /** Shows File attributes dialog to ask user about permissions for
        file.
    @param parent  A parent component of dialog for modality.
    @param fileName  File name for caption.
    @param isReadable  Current readable permission of file (checked or not).
    @param isWritable  Current writable permission of file (checked or not).
    @param isExecutable  Current executable permission of file (checked or not).
    @return  0 if the user clicks button <i>Cancel</i>.
     <br>Otherwise the user presses <i>Set</i> button and returned value is
         composed from <i>OK_MASK</i> plus <i>READABLE_MASK</i> (if
         <i>Readable</i> box is checked) plus <i>WRITABLE_MASK</i> (if
         <i>Writable</i> box is checked) plus <i>EXECUTABLE_MASK</i> (if
         <i>Executable</i> box is checked).
    @see #OK_MASK
    @see #READABLE_MASK
    @see #WRITABLE_MASK
    @see #EXECUTABLE_MASK
    */
    public static int showFileAttributesDialog( Component parent, String fileName,
                                    boolean isReadable, boolean isWritable, boolean isExecutable)
    {
        // A new dialog per call, so attributes starts at 0 each time.
        FileAttributesDialog dialog = new FileAttributesDialog(parent);
        dialog.createPanel(fileName, isReadable, isWritable, isExecutable);
        dialog.runDialog(null);
        return dialog.attributes;
    }

//===========================================================================

}
