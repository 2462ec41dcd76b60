package filemanager.dialogs;

import filemanager.filetransfer.ChildRunnableDelete;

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

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * Progress window for a delete task running on its own thread. The task reports through
 * DeleteProgressInterface, and every UI change is passed to the event thread with invokeLater.
 */
public class DeleteProgressDialog extends BaseDialogClass implements DeleteProgressInterface
{
	// строки диалоговых окон
    private static final String DELP_DIALOG_TITLE_DELETE = loadString("DELP_DIALOG_TITLE_DELETE");
    private static final String DELP_MESS_DELETE         = loadString("DELP_MESS_DELETE");

    // поток удаления и выполняемая в нем задача
    private Thread deleteThread;
    private ChildRunnableDelete runnableMethod;

    // признак наличия и ответ пользователя - для диалога с ошибкой
    private volatile boolean userAnswerStatus = false; 
    /**
     * Only meaningful while userAnswerStatus is true.
     */
    private volatile int userAnswer = -1;

    // признак того что пользователь нажал кнопку Отмена или
    // "крестик" закрытия окна
    private volatile boolean cancelFlag = false;

    // текстовая надпись для вывода названия текущего файла
    private JLabel labelFileName = null;


 // *************************************************************************************************
    // конструктор
    private DeleteProgressDialog(Component parent, ChildRunnableDelete deleteMethod)
    {
    	super(parent);

    	setTitle(DELP_DIALOG_TITLE_DELETE);

    	runnableMethod = deleteMethod;
    	// The thread is created here but only started in runDialog.
    	deleteThread = new Thread(runnableMethod);
    	// The task gets this dialog as its callback target before its thread can start.
    	runnableMethod.setParentDialog(this);
	}

 // *************************************************************************************************
 // запуск диалога пользователя
    // своя реализация: окно не закрывается крестиком, а только выставляет флаг отмены,
    // перед показом окна запускается поток удаления
    @Override
	protected void runDialog(JComponent focusObject)
	{
		// добавляем к нему панель с кнопками
		dialog.add(bigPanel);
		 
		// размеры окна под контент 
		dialog.pack();
		dialog.setResizable(false);
		 
        // позиционируем окно относительно владельца
		dialog.setLocationRelativeTo(owner);
		 
		// закрытие крестиком только выставляет флаг отмены
		dialog.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener
		 (   new WindowAdapter()
		     {
		         @Override
				public void windowClosing(WindowEvent we)
		         {
		           cancelFlag = true;
		         }
		     }
		 );

		// если есть на что, переместить фокус
		if (focusObject != null) focusObject.requestFocusInWindow();
		
		// собственно запускаем диалог
		deleteThread.start();
		// The worker starts before the window is shown, so its first setCurrentFile calls may
		// already be queued. They are safe to run because createPanel built labelFileName earlier.
		dialog.setVisible(true);
		dialog.dispose();
	}

 // *************************************************************************************************
 // для создания диалогового окна
    private void createPanel()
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
    	c.gridwidth = 5;
    	JLabel label = new JLabel(DELP_MESS_DELETE, SwingConstants.LEFT);
    	label.setFont(getPlainFont());
    	panel.add(label, c); // строку удаления показываем всегда

    	// надпись с именем файла
    	c.gridy++;
    	// установка новых крайних значений иначе надпись выглядит неопрятно
    	Insets defaultInsets = c.insets;
    	c.insets = new Insets(7, 0, 7, 0);
    	// A single space gives the empty label a one-line preferred height before the first file
    	// name arrives.
    	labelFileName = new JLabel(" ", SwingConstants.CENTER);
    	labelFileName.setFont(getPlainFont());
    	labelFileName.setPreferredSize(new Dimension(preferredWidth, labelFileName.getPreferredSize().height));
    	panel.add(labelFileName, c);

    	// Restores the default insets so the separator is not padded like the file name.
    	c.insets = defaultInsets;

    	// и так же делаем разделитель
    	c.gridy++;
    	panel.add(new JSeparator(SwingConstants.HORIZONTAL), c);
 
    	// добавляем заготовки
    	bigPanel.add(panel, BorderLayout.CENTER);	   
    	
    	// кнопки
    	ArrayList<JButton> buttonsList = new ArrayList<JButton>();

        // кнопка "отмена"
        JButton cancelButton = new JButton(BUTTON_CANCEL);
        buttonsList.add(cancelButton);
        cancelButton.addActionListener
        (	new ActionListener()
        	{
        		public void actionPerformed(ActionEvent event)
        		{
        			// Only raises the flag. The window stays open until the worker calls
        			// closeDialog.
        			cancelFlag = true;
        		}
        	}
        );
   
        // добавляем панель с кнопками
        addButtonsToPanel(buttonsList, true);
        
    	// добавляем заготовки
    	bigPanel.add(Box.createVerticalStrut(7), BorderLayout.NORTH);
    	bigPanel.add(Box.createRigidArea(new Dimension(10, 0)), BorderLayout.EAST);
    	bigPanel.add(Box.createRigidArea(new Dimension(10, 0)), BorderLayout.WEST);
    }

 // *************************************************************************************************
     // для вызова из вне - диалог прогресса удаления
    public static boolean showDialog(Component parent, ChildRunnableDelete deleteMethod)
    {
    	DeleteProgressDialog dialog = new DeleteProgressDialog(parent, deleteMethod);
    	dialog.createPanel();
    	dialog.runDialog(null);
    	// Read after runDialog returns, by which point the worker thread has terminated.
    	return deleteMethod.getResult();
    }

 // *************************************************************************************************
    // Интерфейс вызываемый процессом удаления
 // передаем в диалоговое окно имя файла 
    @Override
	public void setCurrentFile(String file)
    {
    	// все через invokeLater
    	ScheduleSetCurrentFile runClass = new ScheduleSetCurrentFile(file);
     	// Called from the worker thread, so the label update is passed to the event thread.
     	EventQueue.invokeLater(runClass);
    }

// локальный класс действия на выполнение на диспетчере событий
    private class ScheduleSetCurrentFile implements Runnable
    {
		private String aFile;

		public ScheduleSetCurrentFile(String file)
    	{
    		aFile = file;
    	}
    	
		@Override
		public void run()
		{
			setCurrentFile_int(aFile);
		}
    }
    
    // далее вызов непосредственно со списком параметров
    private void setCurrentFile_int(String file)
    {
    	labelFileName.setText(file);
    }

 // *************************************************************************************************
    @Override
	public boolean getUserAnswerStatus()
    {
    	return userAnswerStatus;
    }
    
    @Override
	public int getUserAnswer()
    {
    	// Reading the answer clears the status, so each answer is consumed exactly once. The
    	// worker waits for the status to be true before calling this.
    	userAnswerStatus = false;
    	return userAnswer;
    }

 // *************************************************************************************************
    // команда закрыть диалоговое окно
    // этот метод не имеет возвращаемого значения
    // в основном потоке - ждем когда поток удаления прекратится
    // (например после обработки прерывания) и тогда команда на закрытие окна
    @Override
	public void closeDialog()
    {
    	Runnable runClass = new Runnable()
    	{
			@Override
			public void run()
			{
				// Runs on the event thread and blocks it, polling every 50 ms until the worker
				// ends.
				waitStopChildProcess();
			}
    	};
  	
    	EventQueue.invokeLater(runClass);
    }

    private void waitStopChildProcess()
    {
    	// Set so the worker sees cancellation whichever way it checks.
    	cancelFlag = true; // в данном случае это все равно
    	
    	// If the worker itself called closeDialog, it is still finishing, and the loop waits until
    	// it actually exits.
    	deleteThread.interrupt();
    	while (deleteThread.getState() != Thread.State.TERMINATED)
			try {Thread.sleep(50);}
			catch (InterruptedException ex)
			{
				Thread.currentThread().interrupt();
			}
    	// Hidden only after the worker has terminated, so the task result is final when showDialog
    	// returns.
    	dialog.setVisible(false);
    }

 // *************************************************************************************************
    @Override
	public void requestDeleteErrorDialog(String fileName, String detailError)
    {
    	ScheduleDeleteError runClass = new ScheduleDeleteError(fileName, detailError);
    	EventQueue.invokeLater(runClass);
    }

    // локальный класс действия на выполнение на диспетчере событий
    private class ScheduleDeleteError implements Runnable
    {
    	String aFileName;
        String aDetailError;

    	public ScheduleDeleteError(String fileName, String detailError)
    	{
    		aFileName = fileName;
    		aDetailError = detailError;
    	}

    	@Override
		public void run()
    	{
    		// The answer is stored before the status flag is set, so a worker that sees the status
    		// true also sees the answer. The error dialog uses this window as its parent.
    		userAnswer = ErrorDialog.showDeleteErrorDialog(dialog, aFileName, aDetailError);
    		userAnswerStatus = true;
    	}
    }

// *************************************************************************************************
    @Override
	public void requestDeleteNotEmptyDialog(String fileName)
    {
    	ScheduleDeleteNotEmpty runClass = new ScheduleDeleteNotEmpty(fileName);
    	EventQueue.invokeLater(runClass);    	
    }

    private class ScheduleDeleteNotEmpty implements Runnable
    {
    	String aFileName;

    	public ScheduleDeleteNotEmpty(String fileName)
    	{
    		aFileName = fileName;
    	}

    	@Override
		public void run()
    	{
    		// Same ordering as the error dialog: the answer first, then the status flag.
    		userAnswer = DeleteDialog.showDirectoryDeleteDialog(dialog, aFileName);
    		userAnswerStatus = true;
    	}
    }

 // *************************************************************************************************
    // возвращаемый в некоторые подпроцессы признак отмены, нужно при выходе с ошибкой решить куда отнести
    // то как выполнено окончание это прервали или ошибка
    @Override
	public boolean getCancelFlag()
    {
    	// Lets the worker tell a user cancellation apart from an error when it stops early.
    	return cancelFlag;
    }

}
