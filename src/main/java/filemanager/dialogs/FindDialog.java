package filemanager.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DateFormatter;

/** Find settings dialog.
 * It offers to input a file mask to find, select a date range find option
 * (date and time between the given values),
 * and find area.
 * The dialog window can't be resized.
 * On closing by <i>Find</i> button the result of the dialog will be true.
 * <i>Cancel</i> closes the dialog with the false value of result.
 */
public class FindDialog extends BaseDialogClass {

    private static final String FINDD_DIALOG_TITLE              = loadString("FINDD_DIALOG_TITLE");
    private static final String FINDD_STR_FILE_MASK             = loadString("FINDD_STR_FILE_MASK");
    private static final String FINDD_CHECK_DATE_RANGE          = loadString("FINDD_CHECK_DATE_RANGE");
    private static final String FINDD_CHECK_FIND_DIRS           = loadString("FINDD_CHECK_FIND_DIRS");
    private static final String FINDD_STR_AND                   = loadString("FINDD_STR_AND");
    private static final String FINDD_BUT_FIND_THIS_DIR         = loadString("FINDD_BUT_FIND_THIS_DIR");
    private static final String FINDD_BUT_FIND_RECURSIVE        = loadString("FINDD_BUT_FIND_RECURSIVE");
    private static final String FINDD_BUT_FIND_SELECTED         = loadString("FINDD_BUT_FIND_SELECTED");

    private static final String BUTTON_FIND                     = loadString("BUTTON_FIND");

        // It is constants for findOptions
    /** The constant shows the option Find in this directory  */
    public static final int FIND_THIS_DIR = 1;
    /** The constant shows the option Find recursive in directories  */
    public static final int FIND_RECURSIVE = 2;
    /** The constant shows the option Find in selected files  */
    public static final int FIND_SELECTED = 3;

//===========================================================================

        // result of the last Show-dialog action
        //      true - it was result action, false - cancel action
    private boolean dialogResult = false;

        // input comboBox for finding data
    private JComboBox comboBox;

        // CheckBox to force to find Directories too
    private JCheckBox checkboxFindDirs;

        // CheckBox to force to check files by date (and time too)
    private JCheckBox checkboxDateTime;
        // Fields for a developing of date range
    private JFormattedTextField fieldDateAfter;
    private JFormattedTextField fieldTimeAfter;
    private JFormattedTextField fieldDateBefore;
    private JFormattedTextField fieldTimeBefore;

        // Selection of radio group
    private ButtonGroup buttonGroup;
        // now: FIND_THIS_DIR or FIND_RECURSIVE or FIND_SELECTED
    private int findOptions = FIND_RECURSIVE;

//===========================================================================

    /** The constructor. It sets only parent container for modality.
    @param parent is a parent Container for modality.
     */
    public FindDialog(Component parent) {
        super(parent, FINDD_DIALOG_TITLE);
    }

//===========================================================================

    private void createContentPane(String[] findHistory, boolean enableFindDirs)
    {
        // Clears earlier content, so showDialog can be called again on the same instance and
        // rebuilds every field.
        bigPanel.removeAll();
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.5;
        // Six columns match the date row: checkbox, date, time, the "and" label, date, time.
        c.gridwidth = 6;
        c.insets = new Insets(2, 0, 3, 0);

//--- The field for find input ---
        JLabel label = new JLabel(FINDD_STR_FILE_MASK, JLabel.LEFT);
        panel.add(label, c);

        // A null history gives an empty combo box.
        if (findHistory != null) {
            comboBox = new JComboBox(findHistory);
        }
        else {
            comboBox = new JComboBox();
        }
        // Editable so the user can type a new mask; the selected item is then the typed text.
        comboBox.setEditable(true);
        comboBox.setMaximumRowCount(10);
        comboBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        c.gridy++;
        panel.add(comboBox, c);

        // Offered only when the caller enables it; otherwise getFindDirectories is false.
        checkboxFindDirs = null;
        if (enableFindDirs) {
            checkboxFindDirs = new JCheckBox(FINDD_CHECK_FIND_DIRS);
            c.gridy++;
            panel.add(checkboxFindDirs, c);
        }

        c.insets = new Insets(3, 0, 3, 0);
        c.gridy++;
        panel.add(new JSeparator(JSeparator.HORIZONTAL), c);

//--- Date ranges ---
        checkboxDateTime = new JCheckBox(FINDD_CHECK_DATE_RANGE);
        // The listener reads the four fields only when the checkbox changes, so they may be
        // created after it is registered. They start disabled to match the unticked checkbox.
        checkboxDateTime.addChangeListener( new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if (checkboxDateTime.isSelected()) {
                    fieldDateAfter.setEnabled(true);
                    fieldTimeAfter.setEnabled(true);
                    fieldDateBefore.setEnabled(true);
                    fieldTimeBefore.setEnabled(true);
                }
                else {
                    fieldDateAfter.setEnabled(false);
                    fieldTimeAfter.setEnabled(false);
                    fieldDateBefore.setEnabled(false);
                    fieldTimeBefore.setEnabled(false);
                }
            }
        });
        c.gridy++;
        c.gridwidth = 1;
        panel.add(checkboxDateTime, c);

        // The date fields use the medium locale format and the time fields the short one, so only
        // hours and minutes can be entered.
        DateFormatter dFormatter = new DateFormatter(DateFormat.getDateInstance(DateFormat.MEDIUM));
        DateFormatter tFormatter = new DateFormatter(DateFormat.getTimeInstance(DateFormat.SHORT));
        fieldDateAfter = new JFormattedTextField(dFormatter);
        fieldDateAfter.setColumns(10);
        fieldDateAfter.setEnabled(false);

        fieldTimeAfter = new JFormattedTextField(tFormatter);
        fieldTimeAfter.setColumns(6);
        fieldTimeAfter.setEnabled(false);

        c.gridx++;
        panel.add(fieldDateAfter, c);
        c.gridx++;
        panel.add(fieldTimeAfter, c);
        c.gridx++;
            // Wider side insets apply to the "and" label only and are restored for the fields
            // after it.
            Insets oldInsets = c.insets;
            c.insets = new Insets(2, 10, 3, 10);
        panel.add(new JLabel(FINDD_STR_AND), c);
            c.insets = oldInsets;

        // The upper bound defaults to now. The lower bound starts empty, so getDateAfter returns
        // null until a date is typed.
        Date curDate = new Date();

        // A formatter serves one field only, so the "before" fields get their own.
        fieldDateBefore = new JFormattedTextField(new DateFormatter(DateFormat.getDateInstance(DateFormat.MEDIUM)));
        fieldDateBefore.setColumns(10);
        fieldDateBefore.setValue(curDate);
        fieldDateBefore.setEnabled(false);

        fieldTimeBefore = new JFormattedTextField(new DateFormatter(DateFormat.getTimeInstance(DateFormat.SHORT)));
        fieldTimeBefore.setColumns(6);
        fieldTimeBefore.setValue(curDate);
        fieldTimeBefore.setEnabled(false);

        c.gridx++;
        panel.add(fieldDateBefore, c);
        c.gridx++;
        panel.add(fieldTimeBefore, c);

        c.gridx = 0;
        c.gridwidth = 6;
        c.insets = new Insets(3, 0, 3, 0);
        c.gridy++;
        panel.add(new JSeparator(JSeparator.HORIZONTAL), c);

//--- What find ? ---
        JRadioButton buttonFindThisDir = new JRadioButton(FINDD_BUT_FIND_THIS_DIR);
        buttonFindThisDir.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                findOptions = FIND_THIS_DIR;
            }
        });
        JRadioButton buttonFindRecursive = new JRadioButton(
            FINDD_BUT_FIND_RECURSIVE);
        buttonFindRecursive.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                findOptions = FIND_RECURSIVE;
            }
        });
        JRadioButton buttonFindSelected = new JRadioButton(FINDD_BUT_FIND_SELECTED);
        buttonFindSelected.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                findOptions = FIND_SELECTED;
            }
        });

        buttonGroup = new ButtonGroup();
        buttonGroup.add(buttonFindThisDir);
        buttonGroup.add(buttonFindRecursive);
        buttonGroup.add(buttonFindSelected);

        // setSelected fires no action event, so findOptions is set explicitly to match. This also
        // resets it on each rebuild.
        buttonFindRecursive.setSelected(true);
        findOptions = FIND_RECURSIVE;

c.insets = new Insets(0, 0, 0, 0);
        c.gridy++;
        panel.add(buttonFindThisDir, c);
        c.gridy++;
        panel.add(buttonFindRecursive, c);
        c.gridy++;
        panel.add(buttonFindSelected, c);
        c.insets = new Insets(3, 0, 3, 0);
        c.gridy++;
        panel.add(new JSeparator(JSeparator.HORIZONTAL), c);

//--- End of Panel construction ---

        bigPanel.add(panel, BorderLayout.CENTER);

//--- Find and Cancel buttons ---
        ArrayList<JButton> buttonsList = new ArrayList<JButton>();

        JButton findButton = new JButton(BUTTON_FIND);
        buttonsList.add(findButton);
        findButton.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Find is the only button that sets the result to true.
                dialogResult = true;
                dialog.setVisible(false);
            }
        });

        JButton cancelButton = new JButton(BUTTON_CANCEL);
        buttonsList.add(cancelButton);
        cancelButton.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dialogResult = false;
                dialog.setVisible(false);
            }
        });

        addButtonsToPanel(buttonsList, false);

//--- Set of empty space of frame edges ---

        bigPanel.add(Box.createVerticalStrut(7), BorderLayout.NORTH);
        bigPanel.add(Box.createRigidArea(new Dimension(15, 0)), BorderLayout.EAST);
        bigPanel.add(Box.createRigidArea(new Dimension(15, 0)), BorderLayout.WEST);
    }

//===========================================================================

    /** Shows Find Settings dialog.<br>
        This method is waiting until the user closes the dialog. The call is
        blocking.
    @param findHistory  Given find-history of dialog.
        This history is shown in combobox as dropdown items.
        The history can be null.
    @param enableFindDirs  A need to show and offer to find in Directories too.
    @return If dialog result is true, it means that the user press <i>Find</i>.
        Otherwise he canceled it.
    */
    public boolean showDialog(String[] findHistory, boolean enableFindDirs) {
        createContentPane(findHistory, enableFindDirs);
        // A close box leaves no answer: the result of an earlier showing must not stand.
        dialogResult = false;
        // Set before runDialog, since that call blocks until the dialog is closed.
        setResizable(false);
        runDialog(null);
        // Read only after the blocking call returns, so it reflects the button pressed.
        return dialogResult;
    }

//===========================================================================

    /** Returns find request (file mask.) */
    public String getFindRequest() {
        // For an editable combo box this is the text in the editor or the chosen history entry;
        // nothing typed and no history gives no item, an empty mask.
        Object item = comboBox.getSelectedItem();
        return (item == null) ? "" : item.toString();
    }

//===========================================================================

    /** Returns find option, which is set by user. Possible values are
        FIND_THIS_DIR, FIND_RECURSIVE or FIND_SELECTED.
    */
    public int getFindOptions() {
        return findOptions;
    }

//===========================================================================

    /** Returns true if the checkbox FindDirs is ticked.
        False value returns if there is no such checkbox.
    */
    public boolean getFindDirectories() {
        if (checkboxFindDirs != null) {
            return checkboxFindDirs.isSelected();
        }
        return false;
    }

//===========================================================================

    /** Returns the !!!FROM!!! date of date and time range of find.
        It is inputed by user.<br>The result can be null if the user disables
        checkbox <i>Date range</i>.
    */
    public Calendar getDateAfter() {
        // Null when the range is off or the date field is empty, even with the checkbox ticked.
        if (checkboxDateTime.isSelected()) {
            Date date = (Date)fieldDateAfter.getValue();
            if (date != null) {
                Calendar calendar = Calendar.getInstance();
                    // set date value to calendar
                calendar.setTime(date);
                    // determine time value to add to calendar
                Date time = (Date)fieldTimeAfter.getValue();
                // Only hours and minutes come from the time field. Unlike getDateBefore, the time
                // part is not cleared first, so seconds and milliseconds stay as in the date
                // field's value. With no time entered, that value's own time is kept.
                if (time != null) {
                    Calendar timeCalendar = Calendar.getInstance();
                    timeCalendar.setTime(time);
                    calendar.set(Calendar.HOUR_OF_DAY,
                                                    timeCalendar.get(Calendar.HOUR_OF_DAY));
                    calendar.set(Calendar.MINUTE, timeCalendar.get(Calendar.MINUTE));
                }
                return calendar;
            }
        }
        return null;
    }

//===========================================================================

    /** Returns the !!!TO!!! date of date and time range of find.
        It is inputed by user.<br>The result can be null if the user disables
        checkbox <i>Date range</i>.
    */
    public Calendar getDateBefore() {
        if (checkboxDateTime.isSelected()) {
            Date date = (Date)fieldDateBefore.getValue();
            if (date != null) {
                // Clearing to midnight first makes the result depend only on the two fields. E.g.
                // day D with 14:30 gives D at 14:30:00.000, and an empty time field gives midnight
                // at the start of D.
                Calendar calendar = Calendar.getInstance();
                    // set date value to calendar
                calendar.setTime(date);
                    // clear the time part of the date
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                    // determine time value to add to calendar
                Date time = (Date)fieldTimeBefore.getValue();
                if (time != null) {
                    Calendar timeCalendar = Calendar.getInstance();
                    timeCalendar.setTime(time);
                    calendar.set(Calendar.HOUR_OF_DAY,
                                                    timeCalendar.get(Calendar.HOUR_OF_DAY));
                    calendar.set(Calendar.MINUTE, timeCalendar.get(Calendar.MINUTE));
                }
                return calendar;
            }
        }
        return null;
    }
//===========================================================================
}
