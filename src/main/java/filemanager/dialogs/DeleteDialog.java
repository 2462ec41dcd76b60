/*
 * Shows deletion confirmations that return one of four int codes instead of an object. The public
 * entry points pick a message with MessageFormat and call the private showDialog, or, for a
 * non-empty directory, build the dialog directly. createPanel lays out one or two labels, a
 * warning or question icon on the west side and the buttons. Each button listener except Cancel
 * writes dialogResult before hiding the window, and the field is read after runDialog returns. It
 * starts as RESULT_CANCEL, so Cancel and any exit that bypasses the other buttons yield -1.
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
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class DeleteDialog extends BaseDialogClass
{
	// минимальная ширина надписи: это зашитое значение или
	// размер текста если он больше
	private static final int minTextWidth = 300;

	// строки кнопок
	private static final String BUTTON_DELETE =     loadString("BUTTON_DELETE");
    private static final String BUTTON_ALL =        loadString("BUTTON_ALL");
    private static final String BUTTON_SKIP =       loadString("BUTTON_SKIP");
    
    // строки диалоговых окон
    private static final String DELD_DIALOG_TITLE_DELETE = loadString("DELD_DIALOG_TITLE_DELETE");
    private static final String DELD_MESS_DELETE_FILE    = loadString("DELD_MESS_DELETE_FILE");
    private static final String DELD_MESS_DELETE_DIR     = loadString("DELD_MESS_DELETE_DIR");
    private static final String DELD_MESS_DELETE_ACK     = loadString("DELD_MESS_DELETE_ACK");
    private static final String DELD_MESS_DELETE_NOT_EMPTY = loadString("DELD_MESS_DELETE_NOT_EMPTY");
    private static final String DELD_MESS_DELETE_NUM     = loadString("DELD_MESS_DELETE_NUM");
    private static final String DELD_MESS_DELETE_ACK_NUM = loadString("DELD_MESS_DELETE_ACK_NUM");

    // результаты диалогового окна
    public static final int RESULT_CANCEL     = -1;
    /**
     * Callers compare the returned int against these constants; RESULT_CANCEL is also the field's
     * starting value.
     */
    public static final int RESULT_DELETE     = 0;
    public static final int RESULT_DELETE_ALL = 1;
    public static final int RESULT_SKIP       = 2;
    
    private int dialogResult = RESULT_CANCEL;


 // *************************************************************************************************
    // конструктор
    private DeleteDialog(Component parent, String title)
    {
    	super(parent, title);
    }

 // *************************************************************************************************
    // для создания диалогового окна
    private void createPanel(String firstString, String secondString, boolean warningStyle,
    		                 boolean multiChoice)
    {
    	// первая панель с диалоговыми сообщениями
    	JPanel panel = new JPanel();
    	
    	// настройка панели
    	panel.setLayout(new GridBagLayout());
    	GridBagConstraints c = new GridBagConstraints();
    	c.fill = GridBagConstraints.HORIZONTAL;
    	c.gridx = 0;
    	c.gridy = 0;
    	c.weightx = 0.5;
    	c.insets = new Insets(0, 0, 3, 0);
    	
    	JLabel firstTextLabel = new JLabel(firstString, SwingConstants.LEFT);
    	firstTextLabel.setFont(getPlainFont());
    	firstTextLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
    	// расширяем надпись до минимальной ширины
    	Dimension currentPreferredSize = firstTextLabel.getPreferredSize();
    	// The label is only ever widened: text measuring 180 pixels is stretched to 300, while
    	// text measuring 420 keeps 420, so short messages don't produce a narrow window.
    	if (currentPreferredSize.width < minTextWidth)
    		firstTextLabel.setPreferredSize(new Dimension(minTextWidth, currentPreferredSize.height));
    	panel.add(firstTextLabel, c);
    	
    	// вторая надпись если указана
    	if (secondString != null)
    	{
			JLabel secondTextLabel = new JLabel();
			secondTextLabel.setFont(getPlainFont());
			// The second line, which carries the directory path in the non-empty case, is centred
			// while the first line stays left-aligned.
			secondTextLabel.setHorizontalAlignment(SwingConstants.CENTER);
			secondTextLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
			secondTextLabel.setText(secondString);
			c.gridy++;
			panel.add(secondTextLabel, c);
		}

    	// добавляем заготовки
    	bigPanel.add(panel, BorderLayout.CENTER);
    	
    	// добавляем заготовку с иконкой в нужном виде
    	Icon warnIcon;
    	// warningStyle picks the look-and-feel warning icon for the pre-deletion warning and the
    	// non-empty-directory dialog, and the question icon for the ordinary confirmation.
    	if (warningStyle)
    		warnIcon = (Icon)UIManager.getDefaults().get("OptionPane.warningIcon");
    	else
    		warnIcon = (Icon)UIManager.getDefaults().get("OptionPane.questionIcon");
    			
    	JLabel iconLabel = new JLabel(warnIcon);
    	iconLabel.setFont(getPlainFont());
    	iconLabel.setVerticalAlignment(SwingConstants.CENTER);
    	iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
    	// The icon slot is one and a half icon widths in integer arithmetic, so a 32-pixel icon
    	// gets a 48-pixel slot, leaving a gap before the text; the height equals the icon height.
    	iconLabel.setPreferredSize(new Dimension(3 * warnIcon.getIconWidth() / 2, warnIcon.getIconHeight()));
    	
    	bigPanel.add(iconLabel, BorderLayout.WEST);
    	
    	// добавим отступы сверху и справа
    	bigPanel.add(Box.createVerticalStrut(10), BorderLayout.NORTH);
    	bigPanel.add(Box.createRigidArea(new Dimension(10, 0)), BorderLayout.EAST);
    	
   	    	
    	// кнопки
    	ArrayList<JButton> buttonsList = new ArrayList<JButton>();
    	
        JButton okButton = new JButton(BUTTON_DELETE);
        buttonsList.add(okButton);
        okButton.addActionListener
        (	new ActionListener()
        	{
        		public void actionPerformed(ActionEvent event)
        		{
        			dialogResult = RESULT_DELETE;
        			dialog.setVisible(false);
        		}
        	}
        );

        // Only the non-empty-directory dialog sets multiChoice. It adds All and Skip between
        // Delete and Cancel, returning RESULT_DELETE_ALL and RESULT_SKIP.
        if (multiChoice)
        {
            // кнопка "Все"
        	JButton allButton = new JButton(BUTTON_ALL);
            buttonsList.add(allButton);
            allButton.addActionListener
	        (	new ActionListener()
	        	{
	        		public void actionPerformed(ActionEvent event)
	        		{
	        			dialogResult = RESULT_DELETE_ALL;
	        			dialog.setVisible(false);
	        		}
	        	}
	        );
	        
	        // кнопка "Пропустить"
	        JButton skipButton = new JButton(BUTTON_SKIP);
	        buttonsList.add(skipButton);
	        skipButton.addActionListener
	        (	new ActionListener()
	        	{
	        		public void actionPerformed(ActionEvent event)
	        		{
	        			dialogResult = RESULT_SKIP;
	        			dialog.setVisible(false);
	        		}
	        	}
	        );
        }
        
        // кнопка "отмена"
        JButton cancelButton = new JButton(BUTTON_CANCEL);
        buttonsList.add(cancelButton);
        cancelButton.addActionListener
        (	new ActionListener()
        	{
        		public void actionPerformed(ActionEvent event)
        		{
        			// Cancel leaves dialogResult at RESULT_CANCEL.
        			dialog.setVisible(false);
        		}
        	}
        );
    	
   
        // добавляем панель с кнопками
        addButtonsToPanel(buttonsList, true);
    }

 // *************************************************************************************************
    // универсальная процедура запуска диалога
    private static int showDialog(Component parent, String firstString, boolean warningStyle)
    {
    	DeleteDialog dialog = new DeleteDialog(parent, DELD_DIALOG_TITLE_DELETE);
    	// No second line and no extra buttons; runDialog gets null because no field needs focus.
    	dialog.createPanel(firstString, null, warningStyle, false);
    	dialog.runDialog(null);
    	return dialog.dialogResult;
    }

 // *************************************************************************************************
    // диалог-предупреждение перед удалением
 // по размеру массива выбирается сообщение: с именем одного элемента или с их количеством
 		public static int showDeleteWarningDialog(Component parent, String[] src, boolean isDirectory)
 		{
 			String firstString;
 			// One element is named in the message; any other length, zero included, formats the
 			// count instead.
 			if (src.length == 1)
 				firstString = MessageFormat.format(DELD_MESS_DELETE_ACK, src[0]);
 			else
 				firstString = MessageFormat.format(DELD_MESS_DELETE_ACK_NUM, src.length);
 			
 			// true selects the warning icon for this pre-deletion notice.
 			return showDialog(parent, firstString, true);
 		}

 // *************************************************************************************************
    // диалог подтверждения удаления
	// есть третий параметр isDirectory переданный снаружи он нужен для определения варианта вопроса: удалить папку/файл
	// для случая нескольких файлов его не требуется
		public static int showDeleteQuestionDialog(Component parent, String[] src, boolean isDirectory)
		{
			String firstString;
			// The first else pairs with the isDirectory test and the second with the length test,
			// so the folder-or-file wording applies only to a single item and the count message
			// covers several.
			if (src.length == 1)
				if (isDirectory) firstString = MessageFormat.format(DELD_MESS_DELETE_DIR, src[0]);
				else firstString = MessageFormat.format(DELD_MESS_DELETE_FILE, src[0]);
			else
				firstString = MessageFormat.format(DELD_MESS_DELETE_NUM, src.length);
			
			// false selects the question icon for the ordinary confirmation.
			return showDialog(parent, firstString, false);
		}

 // *************************************************************************************************
    // особый диалог запрашиваемый при удалении не пустого каталога когда в диалоге прогресса опрашиваем
    // пользователя
		// в этом случае и диалог и его вызов с заранее известными параметрами так что код прямо тут
		public static int showDirectoryDeleteDialog(Component parent, String directoryPath)
		{
			DeleteDialog dialog = new DeleteDialog(parent, DELD_DIALOG_TITLE_DELETE);
			// Shows the fixed message as the first line and the path as the centred second line,
			// with the warning icon and all four buttons. DeleteProgressDialog calls this on the
			// event thread and stores the returned code as its userAnswer.
			dialog.createPanel(DELD_MESS_DELETE_NOT_EMPTY, directoryPath, true, true);
			dialog.runDialog(null);
			return  dialog.dialogResult;
		}

}
