package filemanager.dialogs;

import filemanager.properties.PropertiesLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.ButtonModel;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * This is an abstract class for modal dialogs. The content of the dialog is
 * placed in the main panel and the buttons in a panel at its bottom.
 *
 * Buttons are formed by setting in an ArrayList and passing it to
 * addButtonsToPanel. The first button is OK button and the last one is CANCEL
 * button.
 *
 * Buttons with arrow or enter effect are also take into account: each time the
 * window is shown the focus must be established when calling runDialog passing
 * the component that receives the focus.
 *
 * The dialog is not resizable unless setResizable is called.
 *
 */
public abstract class BaseDialogClass {

    /**
     * Loaded when the class is initialised; a missing key makes ResourceBundle.getString throw, so
     * every dialog class fails to load.
     */
    public static final String BUTTON_CANCEL = loadString("BUTTON_CANCEL");

    protected static final int preferredWidth = 450;
    private static Font plainFont = null;
    static {
        // Takes the message-box font so that dialogs match JOptionPane dialogs. If it is null, the
        // constructor falls back to the content pane font.
        JOptionPane pane = new JOptionPane();
        plainFont = pane.getFont();
    }
    protected JDialog dialog;
    protected JPanel bigPanel = new JPanel(new BorderLayout());
    protected JPanel buttonPanel = new JPanel();
    protected Frame owner = null;
    private boolean resizable = false;

    /**
     * Constructor with parent window and title.
     *
     * @param parent the parent of this dialog
     * @param title the title of the dialog
     */
    protected BaseDialogClass(Component parent, String title) {
        // If the parent is not a Frame and has no Frame ancestor, owner stays null. The dialog is
        // then unowned and setLocationRelativeTo centres it on the screen.
        if (parent != null) {
            if (parent instanceof Frame) {
                owner = (Frame) parent;
            } else {
                owner = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, parent);
            }
        }
        // Modal, so setVisible(true) in runDialog blocks until a button handler hides the dialog.
        dialog = new JDialog(owner, title, true);
        if (plainFont == null) {
            plainFont = dialog.getContentPane().getFont();
            // Only the fallback font is made plain; the JOptionPane font is used as it is.
            if (plainFont.isBold()) {
                plainFont = plainFont.deriveFont(Font.PLAIN);
            }
        } else {
            dialog.getContentPane().setFont(plainFont);
            dialog.getRootPane().setFont(plainFont);
        }
    }

    /**
     * Constructor with parent window and without title.
     *
     * @param parent the parent of this dialog
     */
    protected BaseDialogClass(Component parent) {
        this(parent, "");
    }

    public Font getPlainFont() {
        return plainFont;
    }

    /**
     * Sets the title of this dialog.
     *
     * @param title the new title
     */
    protected void setTitle(String title) {
        dialog.setTitle(title);
    }

    /**
     * Shows the dialog and the method is suitable looking for focus control.
     *
     * @param focusObject the component to take the focus or null if none
     */
    protected void runDialog(JComponent focusObject) {
        // Build the content before pack so the packed size covers every component.
        dialog.getContentPane().add(bigPanel);
        dialog.pack();
        // The packed size becomes the minimum, so a resizable dialog can never shrink below its
        // laid-out content.
        dialog.setMinimumSize(dialog.getPreferredSize());
        dialog.setResizable(resizable);
        dialog.setLocationRelativeTo(owner);
        // Focus is requested before setVisible, because setVisible blocks until the dialog is
        // closed.
        if (focusObject != null) {
            focusObject.requestFocusInWindow();
        }
        dialog.setVisible(true);
        // Runs only after the dialog is hidden; the caller reads its result fields afterwards.
        dialog.dispose();
    }

    /**
     * Sets the resizable property.
     *
     * @param resizable true if resizable; otherwise false
     */
    protected void setResizable(boolean resizable) {
        // Only stored here; it is applied when runDialog is called.
        this.resizable = resizable;
    }

    /**
     * Configures the buttons panel adding the buttons contained in the list.
     *
     * @param buttonsList a list with the buttons
     * @param setMessageBoxFont if true; the font is set to plain type
     */
    protected void addButtonsToPanel(ArrayList<JButton> buttonsList, boolean setMessageBoxFont) {
        // Clears the panel so that calling this again replaces the buttons instead of adding more.
        buttonPanel.removeAll();
        buttonPanel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = 1;
        c.insets = new Insets(7, 2, 10, 2);
        Dimension perimeterGap = new Dimension(3, 1);
        c.gridx = 0;
        c.gridy = 1;
        // The rigid areas at both ends take weightx 0.5 and the buttons take 0, so spare width is
        // split evenly and the buttons stay centred.
        c.weightx = 0.5;
        buttonPanel.add(Box.createRigidArea(perimeterGap), c);
        c.gridx++;
        c.weightx = 0;
        JButton[] buttons = buttonsList.toArray(new JButton[0]);
        for (int i = 0; i < buttons.length; i++) {
            JButton thisButton = buttons[i];
            if (setMessageBoxFont) {
                thisButton.setFont(plainFont);
            }
            buttonPanel.add(thisButton, c);
            c.gridx++;
            JButton leftButton = null;
            // Arrow focus wraps around: Left on the first button goes to the last, and Right on
            // the last goes to the first. With a single button both point to itself.
            if (i == 0) {
                leftButton = buttons[buttons.length - 1];
            } else {
                leftButton = buttons[i - 1];
            }
            JButton rightButton = null;
            if (i == buttons.length - 1) {
                rightButton = buttons[0];
            } else {
                rightButton = buttons[i + 1];
            }

            setButtonKeyActions(thisButton, leftButton, rightButton);
        }
        c.weightx = 0.5;
        buttonPanel.add(Box.createRigidArea(perimeterGap), c);
        bigPanel.add(buttonPanel, BorderLayout.SOUTH);
        // The first button is the default (OK) and the last is the cancel button. An empty list
        // throws ArrayIndexOutOfBoundsException here, and with one button OK and cancel are the
        // same.
        setDefaultOkCancel(buttons[0], buttons[buttons.length - 1]);
    }

    protected void setDefaultOkCancel(final JButton okButton, final JButton cancelButton) {
        // Enter activates this button when the focused component does not use Enter itself.
        dialog.getRootPane().setDefaultButton(okButton);
        // WHEN_IN_FOCUSED_WINDOW makes Escape work wherever focus is in the dialog, not only on
        // the cancel button.
        InputMap iMap = cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
        ActionMap aMap = cancelButton.getActionMap();
        aMap.put("escape", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                ButtonModel model = cancelButton.getModel();
                // Arming, pressing and releasing the model fires the button's action listeners, as
                // a real click would.
                model.setArmed(true);
                model.setPressed(true);
                model.setPressed(false);
            }
        });
    }

    private void setButtonKeyActions(JButton thisButton, JButton leftButton, JButton rightButton) {
        // The Enter binding on each focused button clicks that button rather than the root pane
        // default button.
        InputMap iMap = thisButton.getInputMap(JComponent.WHEN_FOCUSED);
        ActionMap aMap = thisButton.getActionMap();
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enter_action");
        aMap.put("enter_action", new EnterButtonAction(thisButton));
        if (leftButton != null) {
            iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "left_action");
            aMap.put("left_action", new LeftButtonAction(leftButton));
        }
        if (rightButton != null) {
            iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "right_action");
            aMap.put("right_action", new RightButtonAction(rightButton));
        }
    }

    private class LeftButtonAction extends AbstractAction {

        private JButton nextLeftButton;

        public LeftButtonAction(JButton nextLeftButton) {
            this.nextLeftButton = nextLeftButton;
        }

        public void actionPerformed(ActionEvent e) {
            nextLeftButton.requestFocusInWindow();
        }
    }

    private class RightButtonAction extends AbstractAction {

        private JButton nextRightButton;

        public RightButtonAction(JButton nextRightButton) {
            this.nextRightButton = nextRightButton;
        }

        public void actionPerformed(ActionEvent e) {
            nextRightButton.requestFocusInWindow();
        }
    }

    private class EnterButtonAction extends AbstractAction {

        private JButton button;

        public EnterButtonAction(JButton thisButton) {
            button = thisButton;
        }

        public void actionPerformed(ActionEvent e) {
            ButtonModel model = button.getModel();
            model.setArmed(true);
            model.setPressed(true);
            model.setPressed(false);
        }
    }

    /**
     * Returns the properly encoded string with the given identifier key read
     * from the properties file for the language that matches the system default
     * locale.
     *
     * @param key the identifier of the required string
     * @return the string read from the properties file
     */
    protected static String loadString(String key) {
        // A key missing from the bundle throws MissingResourceException.
        return PropertiesLoader.localeProperties.getBundle().getString(key);
    }
}
