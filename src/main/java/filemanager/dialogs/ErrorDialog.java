package filemanager.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/** The dialog <i>Error message</i>. Many items can be represented.
 * It can be in simple or rich form.
 */
public class ErrorDialog extends BaseDialogClass {

    private static final String ERROR_TITLE           = loadString("ERROR_TITLE");

        // Messages of the Error dialog
    private static final String ERRD_MESS_ERROR_DELETE = loadString("ERRD_MESS_ERROR_DELETE");
    private static final String ERRD_MESS_ERROR_COPY   = loadString("ERRD_MESS_ERROR_COPY");
    private static final String ERRD_MESS_ERROR_MOVE   = loadString("ERRD_MESS_ERROR_MOVE");
    private static final String ERRD_MESS_ERROR_RENAME = loadString("ERRD_MESS_ERROR_RENAME");
    private static final String ERRD_MESS_TO           = loadString("ERRD_MESS_TO");
    private static final String ERRD_MESS_DETAIL_LABEL = loadString("ERRD_MESS_DETAIL_LABEL");

    private static final String BUTTON_REPEAT         = loadString("BUTTON_REPEAT");
    private static final String BUTTON_SKIP           = loadString("BUTTON_SKIP");
    private static final String BUTTON_SKIP_ALL       = loadString("BUTTON_SKIP_ALL");
    private static final String BUTTON_OK             = loadString("BUTTON_OK");

    /** It is constant for Cancel-button result (and for OK-button too). */
    public static final int RESULT_CANCEL = -1;
    /** It is constant for Repeat-button result. */
    public static final int RESULT_REPEAT = 0;
    /** It is constant for Skip-button result. */
    public static final int RESULT_SKIP = 1;
    /** It is constant for Skip-All-button result. */
    public static final int RESULT_SKIP_ALL = 2;

        // dialog result can be one of constants RESULT_XXX
    private int dialogResult = RESULT_CANCEL;

//===========================================================================

    private ErrorDialog(Component parent, String title) {
        super(parent, title);
    }

//===========================================================================

        /** Create panel of dialog by parameters. */
    private void createPanel(String message, String subject, String detailError, boolean onlyOKButton) {
        // Rows stack in one column: message, optional subject, then either a separator or the
        // detail area. gridy advances only for rows actually added, so a missing subject leaves no
        // gap.
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.5;

        c.insets = new Insets(5, 0, 2, 0);
        JLabel messageLabel = new JLabel(message, JLabel.LEFT);
        messageLabel.setFont(getPlainFont());
        panel.add(messageLabel, c);

        c.insets = new Insets(2, 0, 2, 0);
        // The subject label exists even when subject is null, so the width correction at the end
        // can test it without a null check. With no text its preferred width stays below the 450
        // px limit.
        JLabel subjectLabel = new JLabel();
        subjectLabel.setFont(getPlainFont());
        if (subject != null) {
            c.gridy++;
            subjectLabel.setText(subject);
            subjectLabel.setHorizontalAlignment(JLabel.LEFT);
            panel.add(subjectLabel, c);
        }
        c.insets = new Insets(2, 0, 0, 0);
        // With no detail text, a separator takes the last row instead of the scroll pane.
        if (detailError == null) {
            c.gridy++;
            panel.add(new JSeparator(JSeparator.HORIZONTAL), c);
        }
        else {
            JTextArea textArea = new JTextArea(detailError);
            textArea.setFont(getPlainFont());
            textArea.setEditable(false);
            textArea.setLineWrap(true);
            textArea.setWrapStyleWord(true);

            // Same background as the panel, so the read-only text looks like part of the dialog
            // rather than an input field.
            textArea.setBackground(panel.getBackground());
            JScrollPane scrollPane = new JScrollPane(textArea);
            // An always-visible vertical bar keeps the wrap width fixed, so the text is not
            // rewrapped when the bar would appear.
            scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            scrollPane.setBorder(BorderFactory.createCompoundBorder
                (BorderFactory.createTitledBorder(ERRD_MESS_DETAIL_LABEL),
                 BorderFactory.createCompoundBorder
                    (BorderFactory.createEmptyBorder(0, 3, 3, 3), BorderFactory.createLoweredBevelBorder())
                )
            );
            // The width of 450 matches the minimum label width below. The height fits four text
            // lines plus 8 px for the borders, e.g. a 16 px line height gives 72 px.
            scrollPane.setPreferredSize(new Dimension(preferredWidth, textArea.getFontMetrics(textArea.getFont()).getHeight()*4 + 8));
            c.gridy++;
            panel.add(scrollPane, c);
        }

        bigPanel.add(panel, BorderLayout.CENTER);

        ArrayList<JButton> buttonsList = new ArrayList<JButton>();
        // Single-button form: OK reports RESULT_CANCEL, so the rename and simple dialogs always
        // return that value.
        if (onlyOKButton) {
            JButton okButton = new JButton(BUTTON_OK);
            buttonsList.add(okButton);
            okButton.addActionListener( new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    dialogResult = RESULT_CANCEL;
                    dialog.setVisible(false);
                }
            });
        }
        else {
            JButton repeatButton = new JButton(BUTTON_REPEAT);
            buttonsList.add(repeatButton);
            repeatButton.addActionListener( new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Each handler stores its result before hiding the dialog, so the value is in
                    // place when showDialog reads it.
                    dialogResult = RESULT_REPEAT;
                    dialog.setVisible(false);
                }
            });

            JButton skipButton = new JButton(BUTTON_SKIP);
            buttonsList.add(skipButton);
            skipButton.addActionListener( new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    dialogResult = RESULT_SKIP;
                    dialog.setVisible(false);
                }
            });

            JButton skipAllButton = new JButton(BUTTON_SKIP_ALL);
            buttonsList.add(skipAllButton);
            skipAllButton.addActionListener( new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    dialogResult = RESULT_SKIP_ALL;
                    dialog.setVisible(false);
                }
            });

            JButton cancelButton = new JButton(BUTTON_CANCEL);
            buttonsList.add(cancelButton);
            cancelButton.addActionListener( new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    dialogResult = RESULT_CANCEL;
                    dialog.setVisible(false);
                }
            });
        }

        addButtonsToPanel(buttonsList, true);

        Icon errorIcon = (Icon)UIManager.getDefaults().get("OptionPane.errorIcon");
        JLabel iconLabel = new JLabel(errorIcon);
        iconLabel.setFont(getPlainFont());
        iconLabel.setVerticalAlignment(JLabel.CENTER);
        iconLabel.setHorizontalAlignment(JLabel.CENTER);
        // The label is 1.5 times the icon width to leave a gap before the text, e.g. a 32 px icon
        // gives a 48 px label.
        iconLabel.setPreferredSize(new Dimension((errorIcon.getIconWidth()*3/2), errorIcon.getIconHeight()));
        bigPanel.add(iconLabel, BorderLayout.WEST);

        bigPanel.add(Box.createVerticalStrut(7), BorderLayout.NORTH);
        bigPanel.add(Box.createRigidArea(new Dimension(10, 0)), BorderLayout.EAST);

            // Correct label sizes
        int availableWidth = buttonPanel.getPreferredSize().width-iconLabel.getPreferredSize().width;
        // Labels may be as wide as the button row minus the icon column, but never narrower than
        // 450 px. E.g. a 380 px button row and a 48 px icon give 332, which is raised to 450.
        // Wider labels are cut to this width, so a long name is truncated rather than widening the
        // dialog.
        if (availableWidth < preferredWidth)
            availableWidth = preferredWidth;
        if (subjectLabel.getPreferredSize().width > availableWidth)
            subjectLabel.setPreferredSize(new Dimension(availableWidth, subjectLabel.getPreferredSize().height));
        if (messageLabel.getPreferredSize().width > availableWidth)
            messageLabel.setPreferredSize(new Dimension(availableWidth, messageLabel.getPreferredSize().height));
    }

    private static int showDialog( Component parent, String message, String subject, String detailError,
                            boolean onlyOKButton)
    {
        // A fresh dialog per call, so no result or component carries over between errors.
        ErrorDialog dialog = new ErrorDialog(parent, ERROR_TITLE);

        dialog.createPanel(message, subject, detailError, onlyOKButton);
        // dialogResult keeps RESULT_CANCEL unless a button changed it.
        dialog.runDialog(null);
        return dialog.dialogResult;
    }

//===========================================================================
//===========================================================================

    /** Shows the delete error dialog. It has four buttons
        <i>Repeat</i>, <i>Skip</i>, <i>Skip all</i> and <i>Cancel</i>.<br>
        Before running the dialog forms its messages automatically.
    @param parent A parent Component for modality.
    @param fileName is name of file, which a error occurs.
    @param detailError is detail of the error, which was caused by file system.
    @return One of constants
        RESULT_REPEAT, RESULT_SKIP, RESULT_SKIP_ALL or RESULT_CANCEL.
     */
    public static int showDeleteErrorDialog( Component parent, String fileName, String detailError)
    {
        // The delete message is used as is, without MessageFormat; the file name appears only on
        // the subject line.
        return showDialog(parent, ERRD_MESS_ERROR_DELETE, fileName, detailError, false);
    }

    /** Shows the copy error dialog. It has four buttons
        <i>Repeat</i>, <i>Skip</i>, <i>Skip all</i> and <i>Cancel</i>.<br>
        Before running the dialog forms its messages automatically.
    @param parent A parent Component for modality.
    @param fileName1 is name of source file for copying, which a error occurs.
    @param fileName2 is name of destination file for a copying error.
    @param detailError is detail of the error, which was caused by file system.
    @return One of constants
        RESULT_REPEAT, RESULT_SKIP, RESULT_SKIP_ALL or RESULT_CANCEL.
     */
    public static int showCopyErrorDialog( Component parent, String fileName1, String fileName2, String detailError)
    {
        // The copy pattern receives the source as {0} and the destination as {1}; the destination
        // is also repeated on the subject line. Single quotes in these patterns act as
        // MessageFormat quoting.
        String message = MessageFormat.format(ERRD_MESS_ERROR_COPY, fileName1, fileName2);
        String subject = MessageFormat.format(ERRD_MESS_TO, fileName2);
        return showDialog(parent, message, subject, detailError, false);
    }

    /** Shows the move error dialog. It has four buttons
        <i>Repeat</i>, <i>Skip</i>, <i>Skip all</i> and <i>Cancel</i>.<br>
        Before running the dialog forms its messages automatically.
    @param parent A parent Component for modality.
    @param fileName1 is name of source file for moving, which a error occurs.
    @param fileName2 is name of destination file for moving error.
    @param detailError is detail of the error, which was caused by file system.
    @return One of constants
        RESULT_REPEAT, RESULT_SKIP, RESULT_SKIP_ALL or RESULT_CANCEL.
     */
    public static int showMoveErrorDialog( Component parent, String fileName1, String fileName2, String detailError)
    {
        // The move pattern gets only the source as {0}; the destination goes to the subject line.
        String message = MessageFormat.format(ERRD_MESS_ERROR_MOVE, fileName1);
        String subject = MessageFormat.format(ERRD_MESS_TO, fileName2);
        return showDialog(parent, message, subject, detailError, false);
    }

    /** Shows the rename error dialog. It has only one button
        <i>OK</i>.<br>
        Before running the dialog forms its messages automatically.
    @param parent A parent Component for modality.
    @param fileName1 is old name before rename.
    @param fileName2 is new name after rename.
    @param detailError is detail of the error, which was caused by file system.
    @return <i>RESULT_CANCEL</i>.
     */
    public static int showRenameErrorDialog( Component parent, String fileName1, String fileName2, String detailError)
    {
        // The old name goes into the message and the new one into the subject; only an OK button
        // is offered.
        String message = MessageFormat.format(ERRD_MESS_ERROR_RENAME, fileName1);
        String subject = MessageFormat.format(ERRD_MESS_TO, fileName2);
        return showDialog(parent, message, subject, detailError, true);
    }

//===========================================================================

    /** Shows a simple error dialog. It has only one button
        <i>OK</i>.
    @param parent A parent Component for modality.
    @param message is an error message, which was caused by file system.
    @param subject is an error subject, which was caused by file system.
    @param detailError is detail of the error, which was caused by file system.
    @return <i>RESULT_CANCEL</i>.
     */
    public static int showSimplyErrorDialog( Component parent, String message, String subject, String detailError)
    {
        // Message and subject are shown verbatim, without MessageFormat. A null subject omits that
        // row, and a null detail shows a separator instead of the text area.
        return showDialog(parent, message, subject, detailError, true);
    }

//===========================================================================

}
