/*
 * Builds and shows one dialog shared by four operations: copy, move, rename and subdirectory
 * creation. The public entry points differ only in title, button text, message lines and whether
 * the only-new-files check box appears. Every entry point goes through showDialog, which
 * constructs the dialog, calls createPanel to lay out labels, the editable combo box and the
 * buttons in the inherited bigPanel, then calls runDialog. It then returns the dialogResult field,
 * which only the OK listener writes, so it stays null on cancel or any other exit.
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
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class CopyRenameDialog extends BaseDialogClass
{
	// строки кнопок
	private static final String BUTTON_CREATE =      loadString("BUTTON_CREATE");
    private static final String BUTTON_COPY =        loadString("BUTTON_COPY");
    private static final String BUTTON_RENAME =      loadString("BUTTON_RENAME");
    private static final String BUTTON_MOVE =        loadString("BUTTON_MOVE");
    
    // строки диалоговых окон
    private static final String CPRN_DIALOG_TITLE_SUBDIR = loadString("CPRN_DIALOG_TITLE_SUBDIR");
    private static final String CPRN_DIALOG_TITLE_COPY =   loadString("CPRN_DIALOG_TITLE_COPY");
    private static final String CPRN_DIALOG_TITLE_MOVE =   loadString("CPRN_DIALOG_TITLE_MOVE");
    private static final String CPRN_DIALOG_TITLE_RENAME = loadString("CPRN_DIALOG_TITLE_RENAME");

    private static final String CPRN_MESS_SUBDIR =  loadString("CPRN_MESS_SUBDIR");
    private static final String CPRN_MESS_COPY =    loadString("CPRN_MESS_COPY");
    private static final String CPRN_MESS_NUM_COPY =  loadString("CPRN_MESS_NUM_COPY");
    private static final String CPRN_MESS_TO =      loadString("CPRN_MESS_TO");
    private static final String CPRN_MESS_TO_STORAGE = loadString("CPRN_MESS_TO_STORAGE");
    private static final String CPRN_MESS_MOVE =    loadString("CPRN_MESS_MOVE");
    private static final String CPRN_MESS_NUM_MOVE   =  loadString("CPRN_MESS_NUM_MOVE");
    private static final String CPRN_MESS_RENAME =  loadString("CPRN_MESS_RENAME");
    private static final String CPRN_BOX_NEW_FILES =  loadString("CPRN_BOX_NEW_FILES");
    
    /**
     * comboBox and boxNewFiles are fields, not locals, because the OK listener and showDialog read
     * them after createPanel has returned.
     */
    private JComboBox comboBox;
    private JCheckBox boxNewFiles;
    /**
     * Stays null unless the OK button is pressed, so callers must treat a null result as a cancel.
     */
    private DialogResult dialogResult = null;

 // *************************************************************************************************
    // конструктор
    private CopyRenameDialog(Component parent, String title)
    {
    	super(parent, title);
    }

 // *************************************************************************************************
    // для создания комбинированного диалогового окна
    private void createPanel(String copyRenameButton, String firstString, String secondString,
    						 String[] dst, boolean withOnlyNewCheckBox)
    {
    	// первая панель с диалоговыми сообщениями
    	JPanel panel = new JPanel();
    	
    	// настройка панели
    	panel.setLayout(new GridBagLayout());
    	// A single column at gridx 0 with horizontal fill lets every row stretch to the panel
    	// width; the insets add 2 pixels above and 3 below each row.
    	GridBagConstraints c = new GridBagConstraints();
    	c.fill = GridBagConstraints.HORIZONTAL;
    	c.gridx = 0;
    	c.gridy = 0;
    	c.weightx = 0.5;
    	c.insets = new Insets(2, 0, 3, 0);
    	
    	JLabel textLabel = new JLabel();
    	textLabel.setFont(getPlainFont());
    	textLabel.setHorizontalAlignment(SwingConstants.LEFT);
    	textLabel.setText(firstString);
    	panel.add(textLabel, c);
    	
    	// при необходимости - вторая надпись
    	if (secondString != null)
    	{
    		c.gridy++;
    		JLabel label = new JLabel(secondString, SwingConstants.LEFT);
    		label.setFont(getPlainFont());
    		panel.add(label, c);
    	}

    	// The dst entries fill the drop-down list. Because the box is editable, the user may also
    	// type another target, and getSelectedItem then returns that typed text.
    	comboBox = new JComboBox(dst);
    	comboBox.setFont(getPlainFont());
    	comboBox.setEditable(true);
    	comboBox.setMaximumRowCount(10);
    	// Only the width is forced to preferredWidth; the height comes from the combo's own
    	// preferred size, so the font still fits.
    	comboBox.setPreferredSize(new Dimension(preferredWidth, comboBox.getPreferredSize().height));
    	comboBox.setAlignmentX(Component.LEFT_ALIGNMENT);
    	// Rows are stacked by bumping gridy. With a second label the combo lands on row 2, the
    	// check box on 3 and the separator on 4; without a second label the combo takes row 1.
    	c.gridy++;
    	panel.add(comboBox, c);
        
        // чекбокс - копировать только новые
        boxNewFiles = new JCheckBox(CPRN_BOX_NEW_FILES, false);
        // The check box is created even when it is not added, because the OK listener always calls
        // isSelected on it. When hidden it can't be ticked, so the result carries false.
        boxNewFiles.setAlignmentX(Component.LEFT_ALIGNMENT);
        boxNewFiles.setFont(getPlainFont());
        
        if (withOnlyNewCheckBox)
        {
        	c.gridy++;
            panel.add(boxNewFiles, c);

        	c.gridy++;
        	panel.add(new JSeparator(SwingConstants.HORIZONTAL), c);
        }
       
    	// добавляем заготовки
    	bigPanel.add(panel, BorderLayout.CENTER);
    	// A 7-pixel strut on top and 10-pixel rigid areas on the west and east pad the central
    	// panel inside bigPanel's BorderLayout.
    	bigPanel.add(Box.createVerticalStrut(7), BorderLayout.NORTH);
    	bigPanel.add(Box.createRigidArea(new Dimension(10, 0)), BorderLayout.WEST);
    	bigPanel.add(Box.createRigidArea(new Dimension(10, 0)), BorderLayout.EAST);
    	
    	// кнопки
    	ArrayList<JButton> buttonsList = new ArrayList<JButton>();
    	
        JButton okButton = new JButton(copyRenameButton);
        buttonsList.add(okButton);
        okButton.addActionListener
        (	new ActionListener()
        	{
        		public void actionPerformed(ActionEvent event)
        		{
        			// Captures the current combo text and check-box state in a new DialogResult
        			// before hiding the window; this object is what showDialog hands back.
        			dialogResult = new DialogResult(comboBox.getSelectedItem().toString(), boxNewFiles.isSelected());
        			dialog.setVisible(false);
        		}
        	}
        );

        // кнопка "отмена"
        JButton cancelButton = new JButton(BUTTON_CANCEL);
        buttonsList.add(cancelButton);
        cancelButton.addActionListener
        (	new ActionListener()
        	{
        		public void actionPerformed(ActionEvent event)
        		{
        			// Cancel only hides the window, leaving dialogResult null.
        			dialog.setVisible(false);
        		}
        	}
        );
   
        // добавляем панель с кнопками
        addButtonsToPanel(buttonsList, true);
    }

 // *************************************************************************************************
    // почти универсальная процедура запуска диалога
    private static DialogResult showDialog(Component parent, String dialogTitle, String copyRenameButton, String firstString,
                                  	       String secondString, String[] dst, boolean withOnlyNewCheckBox)
    {
    	CopyRenameDialog dialog = new CopyRenameDialog(parent, dialogTitle);
    	dialog.createPanel(copyRenameButton, firstString, secondString, dst, withOnlyNewCheckBox);
    	// The combo box is passed as the focus target so the user can type at once; dialogResult
    	// is read only after runDialog returns.
    	dialog.runDialog(dialog.comboBox);
    	return dialog.dialogResult;
    }

 // *************************************************************************************************
 // для вызова из вне - диалог копирования
    public static DialogResult showCopyDialog(Component parent, String[] src, String[] dst, String storageInfo)
    {
    	String firstString;
    	// A single source is named in the message. Any other length, an empty array included, uses
    	// the count message: five selected files pass 5 as the format argument.
    	if (src.length == 1)
    		firstString = MessageFormat.format(CPRN_MESS_COPY, src[0]);
    	else
    		firstString = MessageFormat.format(CPRN_MESS_NUM_COPY, src.length);

    	String secondString;
    	// With storage info, the destination line embeds it through CPRN_MESS_TO_STORAGE;
    	// otherwise the plain CPRN_MESS_TO text is used without formatting.
    	if (storageInfo != null)
    		secondString = MessageFormat.format(CPRN_MESS_TO_STORAGE, storageInfo);
    	else
    		secondString = CPRN_MESS_TO;    		
    	
    	// Copy and move both pass true, so the only-new-files check box and the separator below it
    	// are shown.
    	return showDialog(parent, CPRN_DIALOG_TITLE_COPY, BUTTON_COPY, firstString,
    					  secondString, dst, true);
    }

 // *************************************************************************************************
 // для вызова из вне - диалог перемещения
    public static DialogResult showMoveDialog(Component parent, String[] src, String[] dst, String storageInfo)
    {
    	String firstString;
    	// Same single-name versus count choice as in the copy dialog, using the move wording.
    	if (src.length == 1)
    		firstString = MessageFormat.format(CPRN_MESS_MOVE, src[0]);
    	else
    		firstString = MessageFormat.format(CPRN_MESS_NUM_MOVE, src.length);

    	String secondString;
    	if (storageInfo != null)
    		secondString = MessageFormat.format(CPRN_MESS_TO_STORAGE, storageInfo);
    	else
    		secondString = CPRN_MESS_TO;    		
    	
    	return showDialog(parent, CPRN_DIALOG_TITLE_MOVE, BUTTON_MOVE, firstString,
    					  secondString, dst, true);
    }
    
 // *************************************************************************************************
 // для вызова из вне - диалог создания подкаталога
 // почти как показ копирования и перемещения только первая строка диалога фиксированна, а вторая отсутствует
    public static DialogResult showCreateDirectoryDialog(Component parent, String[] dst)
    {
    	// Fixed message, no second line and no check box, so the option flag in the returned
    	// DialogResult is always false.
    	return showDialog(parent, CPRN_DIALOG_TITLE_SUBDIR, BUTTON_CREATE, CPRN_MESS_SUBDIR,
    					  null, dst, false);

    }

 // *************************************************************************************************
 // для вызова из вне - диалог переименования
 // почти как показ копирования и перемещения только в первой строке диалога вставлено имя исходного файла
    public static DialogResult showRenameDialog(Component parent, String src, String[] dst)
    {
    	// The single source name is the only format argument. As with directory creation, this
    	// dialog has no second line and no check box.
    	String firstString = MessageFormat.format(CPRN_MESS_RENAME, src);
    	return showDialog(parent, CPRN_DIALOG_TITLE_RENAME, BUTTON_RENAME, firstString,
    					  null, dst, false); 
    }
}
