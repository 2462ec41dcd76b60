/*
 * Runs a ChildRunnableScan on its own thread and, if the scan is still going after about half a
 * second, shows an undecorated progress window with an indeterminate bar and a Cancel button. The
 * scan is handed this dialog through setParentDialog and can use the SimplyProgressInterface
 * methods: it can poll getCancelFlag, change the second text line with setNewSecondTextLabel, and
 * call closeDialog, which stops the thread and hides the window on the event thread. showDialog
 * returns false only if Cancel was pressed.
 */
package filemanager.dialogs;

import filemanager.filetransfer.ChildRunnableScan;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

public class ScanningProgressDialog extends BaseDialogClass
        implements SimplyProgressInterface {

    private static final int SPACES = 7;
    /**
     * Created in the constructor but started only in runDialog.
     */
    private Thread workThread;
    private ChildRunnableScan runnableMethod;
    /**
     * cancelFlag is what getCancelFlag reports; cancelResult is set only by the Cancel button and
     * decides the result of showDialog. closeDialog and the window's close box set only
     * cancelFlag, so they do not count as cancelled.
     */
    private volatile boolean cancelFlag = false;
    private boolean cancelResult = false;
    /**
     * Set by closeDialog from any thread; volatile so the delay loop in runDialog sees it and
     * skips building the window.
     */
    private volatile boolean closeRequest = false;
    private String firstString;
    private String secondString;
    private JLabel secondLabel = null;

    /**
     * Only links the scan to this dialog; nothing runs until runDialog.
     */
    private ScanningProgressDialog(Component parent,
            ChildRunnableScan workMethod, String firstString,
            String secondString) {
        super(parent);
        runnableMethod = workMethod;
        this.firstString = firstString;
        this.secondString = secondString;
        workThread = new Thread(runnableMethod);
        // The thread is not started yet, so the scan has its parent dialog before any of its code
        // runs.
        runnableMethod.setParentDialog(this);
    }

    @Override
    public void closeDialog() {
        closeRequest = true;
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                waitStopChildProcess();
            }
        });
    }

    /**
     * Raises cancelFlag, interrupts the thread, then checks every 50 ms until the thread has
     * terminated, blocking the event thread meanwhile, and only then hides the window. An
     * interrupt during the sleep is recorded again and waiting continues.
     */
    private void waitStopChildProcess() {
        cancelFlag = true;
        workThread.interrupt();
        while (workThread.getState() != Thread.State.TERMINATED) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException exc) {
                Thread.currentThread().interrupt();
            }
        }
        dialog.setVisible(false);
    }

    /**
     * The scan asks the user nothing, so these always report an answer that is given and is
     * YES_OPTION.
     */
    @Override
    public boolean getUserAnswerStatus() {
        return true;
    }

    @Override
    public int getUserAnswer() {
        return JOptionPane.YES_OPTION;
    }

    @Override
    protected void runDialog(JComponent focusObject) {

        workThread.start();

        //Установка задержки для того, чтобы не создавать окно сразу
        int i = 0;
        try {
            while (i < 10) {
                Thread.sleep(50);
                i++;
                if (closeRequest) {
                    break;
                }
            }
        } catch (InterruptedException exc) {
            Thread.currentThread().interrupt();
        }

        if (!closeRequest) {

            createPanel();

            // Must be set before pack makes the window displayable, since Swing refuses to change
            // decoration after that.
            dialog.setUndecorated(true);

            bigPanel.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createRaisedBevelBorder(),
                    BorderFactory.createLoweredBevelBorder()));

            dialog.getContentPane().add(bigPanel);

            dialog.pack();
            dialog.setResizable(false);
            dialog.setLocationRelativeTo(owner);
            // The close box does not close the window; the listener below only raises cancelFlag,
            // and the window stays until closeDialog hides it.
            dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

            dialog.addWindowListener(new WindowAdapter() {

                @Override
                public void windowClosing(WindowEvent we) {
                    cancelFlag = true;
                }
            });

            if (focusObject != null) {
                focusObject.requestFocusInWindow();
            }
            dialog.setVisible(true);
            dialog.dispose();
        }
    }

    /**
     * Lays out the first text line, the second text line and the progress bar in one column, with
     * Cancel in the button row.
     */
    private void createPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.insets = new Insets(SPACES, SPACES, 3, SPACES);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.CENTER;
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.5;
        c.gridwidth = 5;
        JLabel label = new JLabel(firstString, SwingConstants.CENTER);
        label.setFont(getPlainFont());
        panel.add(label, c);

        c.insets = new Insets(0, SPACES, 3, SPACES);
        c.gridy++;
        secondLabel = new JLabel(secondString, SwingConstants.CENTER);
        secondLabel.setFont(getPlainFont());
        Dimension dimension = secondLabel.getPreferredSize();
        // The 300-pixel width keeps the packed window from resizing when setNewSecondTextLabel
        // later changes the text.
        secondLabel.setPreferredSize(new Dimension(300, dimension.height));
        panel.add(secondLabel, c);

        c.gridy++;
        c.insets = new Insets(SPACES, SPACES, 0, SPACES);
        c.fill = GridBagConstraints.NONE;
        JProgressBar progress = new JProgressBar();
        dimension = progress.getPreferredSize();
        progress.setPreferredSize(new Dimension(225, dimension.height));
        progress.setIndeterminate(true);
        panel.add(progress, c);

        bigPanel.add(panel, BorderLayout.CENTER);

        ArrayList<JButton> buttonsList = new ArrayList<JButton>();

        JButton cancelButton = new JButton(BUTTON_CANCEL);
        buttonsList.add(cancelButton);

        cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Cancel does not hide the window; it raises both flags and the window stays until
                // closeDialog is called.
                cancelFlag = true;
                cancelResult = true;
            }
        });

        addButtonsToPanel(buttonsList, true);
    }

    /**
     * Returns once runDialog returns; a close box click or closeDialog alone still yields true,
     * since only Cancel sets cancelResult.
     */
    public static boolean showDialog(Component parent,
            ChildRunnableScan workMethod, String firstString,
            String secondString) {

        ScanningProgressDialog dialog = new ScanningProgressDialog(parent,
                workMethod, firstString, secondString);
        dialog.runDialog(null);
        return !dialog.cancelResult;
    }

    public void setNewSecondTextLabel(String text) {
        // The label change is queued on the event thread, so the scan thread can call this.
        EventQueue.invokeLater(new ScheduleNewSecondTextLabel(text));
    }

    private class ScheduleNewSecondTextLabel implements Runnable {

        private String aText;

        public ScheduleNewSecondTextLabel(String text) {
            aText = text;
        }

        @Override
        public void run() {
            // secondString is stored even before the label exists, so createPanel, if it runs
            // later, starts with the latest text.
            secondString = aText;
            if (secondLabel != null) {
                secondLabel.setText(secondString);
            }
        }
    }

    @Override
    public boolean getCancelFlag() {
        return cancelFlag;
    }
}
