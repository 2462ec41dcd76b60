/*
 * Asks the user what to do about a file that already exists or is read-only. It shows the file
 * name plus the size and timestamp of both the new and the existing file, and returns one of the
 * RESULT_ codes. The two public static methods differ only in the message they pass to the private
 * showDialog. That method creates a fresh dialog, has createPanel build the layout and buttons,
 * runs the dialog and returns the stored code. Every button handler writes its code to
 * dialogResult and hides the dialog; the append button appears only when appending is allowed.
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
import java.util.Calendar;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Dialog box for asking user if he wants to overwrite existing files
 * 
 */
public class OverwriteDialog extends BaseDialogClass {

    private static final String OWRD_DIALOG_TITLE = loadString("OWRD_DIALOG_TITLE");
    private static final String OWRD_MESS_FILE_EXIST = loadString("OWRD_MESS_FILE_EXIST");
    private static final String OWRD_MESS_FILE_READONLY = loadString("OWRD_MESS_FILE_READONLY");
    private static final String OWRD_LABEL_NEW_INFO = loadString("OWRD_LABEL_NEW_INFO");
    private static final String OWRD_LABEL_EXIST_INFO = loadString("OWRD_LABEL_EXIST_INFO");

    private static final String BUTTON_OVERWRITE = loadString("BUTTON_OVERWRITE");
    private static final String BUTTON_ALL = loadString("BUTTON_ALL");
    private static final String BUTTON_SKIP = loadString("BUTTON_SKIP");
    private static final String BUTTON_SKIP_ALL = loadString("BUTTON_SKIP_ALL");
    private static final String BUTTON_APPEND = loadString("BUTTON_APPEND");

    /**
     * Result codes. RESULT_CANCEL is also the starting value of dialogResult, so it is returned
     * when no button handler runs.
     */
    public static final int RESULT_CANCEL = -1;
    public static final int RESULT_OVERWRITE = 0;
    public static final int RESULT_OVERWRITE_ALL = 1;
    public static final int RESULT_SKIP = 2;
    public static final int RESULT_SKIP_ALL = 3;
    public static final int RESULT_APPEND = 4;

    private int dialogResult = RESULT_CANCEL;

    /**
     * Private, so instances come only from the static showDialog, which creates a new one for each
     * question.
     */
    private OverwriteDialog(Component owner, String title) {
        super(owner, title);
    }

    /**
     * Lays out a grid with the message, the file name, a separator, two info rows for the new and
     * existing files, and a closing separator. It then adds one button per answer and the warning
     * icon.
     */
    private void createPanel(String message, String fileName, long sizeNewFile, Calendar timeNewFile, long sizeExistFile,
            Calendar timeExistFile, boolean allowAppending) {

        // Creating pane
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        // Saved so the default insets can be restored after the row-specific insets set below.
        Insets origInsets = c.insets;

        // File name
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.5;
        // The message, file name and both separators span all four grid columns, so they stretch
        // across the info rows beneath them.
        c.gridwidth = 4;
        c.insets = new Insets(2, 0, 3, 0);
        JLabel label = new JLabel(message, SwingConstants.LEFT);
        label.setFont(getPlainFont());
        panel.add(label, c);
        c.gridy++;
        JLabel labelFileName = new JLabel(fileName, SwingConstants.CENTER);
        labelFileName.setFont(getPlainFont());
        panel.add(labelFileName, c);

        // separator
        c.gridy++;
        c.insets = new Insets(5, 0, 0, 0);
        panel.add(new JSeparator(JSeparator.HORIZONTAL), c);

        // Info about files
        c.gridy++;
        c.insets = new Insets(0, 7, 1, 7);
        // Empty first column
        c.weightx = 0.5;
        c.gridwidth = 1;
        panel.add(Box.createHorizontalStrut(1), c);
        // Text labels
        c.weightx = 0.1;
        c.gridx = 1; c.gridy = 4;
        label = new JLabel(OWRD_LABEL_NEW_INFO, SwingConstants.LEFT);
        label.setFont(getPlainFont());
        panel.add(label, c);
        c.gridy = 5;
        label = new JLabel(OWRD_LABEL_EXIST_INFO, SwingConstants.LEFT);
        label.setFont(getPlainFont());
        panel.add(label, c);
        // Size
        c.gridx = 2; c.gridy = 4;
        // Sizes are shown with grouped digits in the default locale; for example, 1234567 becomes
        // 1,234,567 where the comma is the grouping separator.
        label = new JLabel(String.format("%1$,d", sizeNewFile), SwingConstants.RIGHT);
        label.setFont(getPlainFont());
        panel.add(label, c);
        c.gridy = 5;
        label = new JLabel(String.format("%1$,d", sizeExistFile), SwingConstants.RIGHT);
        label.setFont(getPlainFont());
        panel.add(label, c);
        // Time stamp
        c.weightx = 0.5;
        c.gridx = 3; c.gridy = 4;
        c.gridwidth = 1;
        // Shows a two-digit day and month and a four-digit year separated by dots, then four
        // spaces, then 24-hour time with seconds.
        label = new JLabel(String.format("%1$td.%1$tm.%1$tY    %1$tT", timeNewFile), SwingConstants.LEFT);
        label.setFont(getPlainFont());
        panel.add(label, c);
        c.gridy = 5;
        label = new JLabel(String.format("%1$td.%1$tm.%1$tY    %1$tT", timeExistFile), SwingConstants.LEFT);
        label.setFont(getPlainFont());
        panel.add(label, c);

        // separator
        c.insets = new Insets(1, 0, 5, 0);
        c.gridx = 0;
        c.gridy = 6;
        c.gridwidth = 4;
        panel.add(new JSeparator(JSeparator.HORIZONTAL), c);
        c.insets = origInsets;

        // Adding components
        bigPanel.add(panel, BorderLayout.CENTER);

        // Adding buttons
        ArrayList<JButton> buttonsList = new ArrayList<JButton>();
        // "Yes" button
        final JButton okButton = new JButton(BUTTON_OVERWRITE);
        buttonsList.add(okButton);
        okButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                dialogResult = RESULT_OVERWRITE;
                dialog.setVisible(false);
            }
        });
        // "Yes - all" button
        final JButton allButton = new JButton(BUTTON_ALL);
        buttonsList.add(allButton);
        allButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                dialogResult = RESULT_OVERWRITE_ALL;
                dialog.setVisible(false);
            }
        });
        // "No" button
        final JButton skipButton = new JButton(BUTTON_SKIP);
        buttonsList.add(skipButton);
        skipButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                dialogResult = RESULT_SKIP;
                dialog.setVisible(false);
            }
        });
        // "No - all" button
        final JButton skipAllButton = new JButton(BUTTON_SKIP_ALL);
        buttonsList.add(skipAllButton);
        skipAllButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                dialogResult = RESULT_SKIP_ALL;
                dialog.setVisible(false);
            }
        });
        // The append choice is offered only when the caller allows it, so RESULT_APPEND can only
        // be returned then.
        if (allowAppending) {
            // "Append" button
            final JButton appendButton = new JButton(BUTTON_APPEND);
            buttonsList.add(appendButton);
            appendButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent event) {
                    dialogResult = RESULT_APPEND;
                    dialog.setVisible(false);
                }
            });
        }
        // Cancel
        final JButton cancelButton = new JButton(BUTTON_CANCEL);
        buttonsList.add(cancelButton);
        cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                dialogResult = RESULT_CANCEL;
                dialog.setVisible(false);
            }
        });
        addButtonsToPanel(buttonsList, true);

        // Empty borders
        bigPanel.add(Box.createVerticalStrut(7), BorderLayout.NORTH);
        bigPanel.add(Box.createRigidArea(new Dimension(15, 0)), BorderLayout.EAST);
        // Uses the look and feel's standard warning icon. Its label is 1.5 times the icon width,
        // for example 48 pixels for a 32-pixel icon, which leaves space on both sides of the
        // centred image.
        Icon icon = (Icon) UIManager.getDefaults().get("OptionPane.warningIcon");
        JLabel iconLabel = new JLabel(icon);
        iconLabel.setVerticalAlignment(SwingConstants.CENTER);
        iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        iconLabel.setPreferredSize(new Dimension(icon.getIconWidth() * 3 / 2, icon.getIconHeight()));
        bigPanel.add(iconLabel, BorderLayout.WEST);

        // Set minimal width
        int textDialogMinWidth = buttonPanel.getPreferredSize().width - iconLabel.getPreferredSize().width;
        if (textDialogMinWidth < preferredWidth) textDialogMinWidth = preferredWidth;
        labelFileName.setPreferredSize(new Dimension(textDialogMinWidth, labelFileName.getPreferredSize().height));

    }

    /**
     * Shows dialog and return user choose
     */
    public static int showOverwriteExistingDialog(Component owner, String fileName,
            long sizeNewFile, Calendar timeNewFile, long sizeExistFile, Calendar timeExistFile, boolean allowAppending) {

        // Passes the OWRD_MESS_FILE_EXIST message; all other arguments go through unchanged.
        return showDialog(owner, OWRD_MESS_FILE_EXIST, fileName,
            sizeNewFile, timeNewFile, sizeExistFile, timeExistFile, allowAppending);
    }

    /**
     * Shows dialog and return user choose
     */
    public static int showOverwriteReadonlyDialog(Component owner, String fileName,
            long sizeNewFile, Calendar timeNewFile, long sizeExistFile, Calendar timeExistFile, boolean allowAppending) {

        // Same dialog, but with the OWRD_MESS_FILE_READONLY message.
        return showDialog(owner, OWRD_MESS_FILE_READONLY, fileName,
                sizeNewFile, timeNewFile, sizeExistFile, timeExistFile, allowAppending);
        
    }

    private static int showDialog(Component owner, String message, String fileName,
            long sizeNewFile, Calendar timeNewFile, long sizeExistFile, Calendar timeExistFile, boolean allowAppending) {

        // A new instance per call, so dialogResult starts at RESULT_CANCEL each time. The value
        // read after runDialog returns is whatever the pressed button stored.
        OverwriteDialog dialog = new OverwriteDialog(owner, OWRD_DIALOG_TITLE);
        dialog.createPanel(message, fileName, sizeNewFile, timeNewFile, sizeExistFile, timeExistFile, allowAppending);

        dialog.runDialog(null);
        return dialog.dialogResult;
    }

}
