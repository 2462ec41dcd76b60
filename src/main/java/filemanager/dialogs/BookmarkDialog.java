/*
 * Asks the user for a bookmark name in a modal dialog, showing the registry (when one is given)
 * and the path as fixed labels. Both static entry points build a dialog, lay it out with
 * createPanel, then block in runDialog until it is hidden. The OK button runs checkName, which
 * accepts a name only if it is non-empty and not already used, and stores it in resultName;
 * cancelling leaves resultName null, which callers read as "no result".
 */
package filemanager.dialogs;

import filemanager.properties.Bookmark;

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
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class BookmarkDialog extends BaseDialogClass {
    
    //Text constants
    private static final String BM_DIALOG_CREATE_TITLE = loadString("BM_DIALOG_CREATE_TITLE");
    private static final String BM_DIALOG_EDIT_TITLE = loadString("BM_DIALOG_EDIT_TITLE");
    private static final String BM_BUTTON_SET = loadString("BM_BUTTON_SET");    
    private static final String BM_NAME_LABEL = loadString("BM_NAME_LABEL");
    private static final String BM_REGISTRY_LABEL = loadString("BM_REGISTRY_LABEL");
    private static final String BM_PATH_LABEL = loadString("BM_PATH_LABEL");
    private static final String BM_BOOKMARK_EXIST_TITLE = loadString("BM_BOOKMARK_EXIST_TITLE");
    private static final String BM_BOOKMARK_EXIST_MESS = loadString("BM_BOOKMARK_EXIST_MESS");
    
    /**
     * Set by createPanel only when a non-empty registry is passed; checkName reads it to decide
     * whether the duplicate warning lists the clashing bookmark's registry.
     */
    private boolean withRegistry = false;
    private JTextField nameField;
    /**
     * Stays null unless checkName accepts a name, so Cancel, Escape or closing the window all
     * yield null.
     */
    private String resultName;
    /**
     * Compared by exact, case-sensitive name against the trimmed input; checkName loops over it,
     * so it must not be null.
     */
    private Bookmark[] existingBookmarks;
    
    private BookmarkDialog(Component parent, String title) {
        super(parent, title);
    }
    
    /**
     * Rows go down the grid: the name row is always row 0, the optional registry row takes row 1,
     * and the path row follows at row 1 or 2.
     */
    private void createPanel(Bookmark[] bmArray, String bookmarkName, String registry, String path) {
        this.existingBookmarks = bmArray;
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        c.insets = new Insets(5, 3, 5, 3);
        JLabel label = new JLabel(BM_NAME_LABEL);
        label.setFont(getPlainFont());
        panel.add(label, c);
        nameField = new JTextField(20);
        nameField.setText(bookmarkName);
        nameField.setFont(getPlainFont());
        c.gridx++;
        c.weightx = 0.5;
        panel.add(nameField, c);

        // A null or empty registry skips this row, so the path row moves up to row 1.
        if (registry != null && registry.length() > 0) {
            withRegistry = true;
            c.gridx = 0;
            c.gridy++;
            c.weightx = 0;
            label = new JLabel(BM_REGISTRY_LABEL);
            label.setFont(getPlainFont());
            panel.add(label, c);
            c.gridx++;
            c.weightx = 0.5;
            label = new JLabel(registry);
            label.setFont(getPlainFont());
            panel.add(label, c);
        }

        c.gridx = 0;
        c.gridy++;
        c.weightx = 0;
        label = new JLabel(BM_PATH_LABEL);
        label.setFont(getPlainFont());
        panel.add(label, c);
        c.gridx++;
        c.weightx = 0.5;
        label = new JLabel(path);
        label.setFont(getPlainFont());
        panel.add(label, c);

        bigPanel.add(panel, BorderLayout.CENTER);
        Icon icon = new ImageIcon(getClass().getClassLoader().getResource("filemanager/dialogs/img/bm.gif"));
        JLabel iconLabel = new JLabel(icon);
        iconLabel.setFont(getPlainFont());
        iconLabel.setVerticalAlignment(JLabel.CENTER);
        iconLabel.setHorizontalAlignment(JLabel.CENTER);
        // Reserves half the icon width again as side margin, e.g. a 32-pixel icon gets a
        // 48-pixel-wide label.
        iconLabel.setPreferredSize(new Dimension(icon.getIconWidth() * 3 / 2, icon.getIconHeight()));
        bigPanel.add(iconLabel, BorderLayout.WEST);
        bigPanel.add(Box.createVerticalStrut(7), BorderLayout.NORTH);
        bigPanel.add(Box.createRigidArea(new Dimension(10, 0)), BorderLayout.EAST);

        // Order matters: addButtonsToPanel makes the first button the Enter default and binds
        // Escape to the last one.
        ArrayList<JButton> buttonsList = new ArrayList<JButton>();
        JButton okButton = new JButton(BM_BUTTON_SET);
        buttonsList.add(okButton);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // A rejected name leaves the dialog open so the user can edit it.
                if (checkName()) {
                    BookmarkDialog.this.dialog.setVisible(false);
                }
            }
        });
        JButton cancelButton = new JButton(BUTTON_CANCEL);
        buttonsList.add(cancelButton);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                BookmarkDialog.this.dialog.setVisible(false);
            }
        });
        addButtonsToPanel(buttonsList, true);        
    }
    
    /**
     * Trims the text before checking, so "  Docs " is stored as "Docs", and a blank name is
     * refused silently. On a clash it warns once, for the first matching bookmark only, and
     * returns false.
     */
    private boolean checkName() {
        boolean nameOK = false;
        String name = nameField.getText();
        if (name != null) {
            name = name.trim();
            boolean bmExist = false;
            if (name.length() > 0) {
                for (Bookmark bm : existingBookmarks) {
                    if (name.equals(bm.name)) {
                        bmExist = true;
                        StringBuilder message = new StringBuilder();
                        message.append(BM_BOOKMARK_EXIST_MESS).append('\n');
                        message.append(BM_NAME_LABEL).append(' ').append(bm.name).append('\n');
                        if (withRegistry) {
                            message.append(BM_REGISTRY_LABEL).append(' ').append(bm.registry).append('\n');
                        }
                        message.append(BM_PATH_LABEL).append(' ').append(bm.path);
                        JOptionPane.showMessageDialog(dialog, message.toString(), BM_BOOKMARK_EXIST_TITLE, JOptionPane.WARNING_MESSAGE);
                        break;
                    }
                }
                nameOK = !bmExist;
            }
        }
        if (nameOK) {
            resultName = name;
        }
        return nameOK;
    }
    
    /**
     * Asks for the name of a bookmark to be created. OK and CANCEL buttons. The
     * <code>bookmarkName</code> parameter is the suggested name.
     *
     * @param parent
     * @param bmArray existing bookmarks
     * @param bookmarkName suggested name
     * @param registry
     * @param path
     * @return the chosen name or null
     */
    public static String showCreateBookmark(Component parent, Bookmark[] bmArray, String bookmarkName, String registry, String path) {
        // The name field gets the focus, and runDialog returns only after OK or Cancel hides the
        // modal dialog.
        BookmarkDialog dialog = new BookmarkDialog(parent, BM_DIALOG_CREATE_TITLE);
        dialog.createPanel(bmArray, bookmarkName, registry, path);
        dialog.runDialog(dialog.nameField);
        return dialog.resultName;
    }

    /**
     * Shows the EDIT bookmark dialog. OK and CANCEL buttons. The
     * <field>resultName</field> field is set when ok is pressed.
     *
     * @param parent
     * @param bookmark
     * @param otherBookmarks other bookmarks except for this to edit
     * @return a new bookmark with the values or null if cancelled
     */
    public static Bookmark showEditBookmark(Component parent, Bookmark bookmark, Bookmark[] otherBookmarks) {
        BookmarkDialog dialog = new BookmarkDialog(parent, BM_DIALOG_EDIT_TITLE);
        // The list must leave out the bookmark being edited, or keeping its current name would be
        // rejected as a duplicate.
        dialog.createPanel(otherBookmarks, bookmark.name, bookmark.registry, bookmark.path);
        dialog.runDialog(dialog.nameField);
        if (dialog.resultName == null) {
            return null;
        }
        // Only the name can change; the registry and path are copied from the original bookmark.
        return new Bookmark(dialog.resultName, bookmark.registry, bookmark.path);
    }
}
