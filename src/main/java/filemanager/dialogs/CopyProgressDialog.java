package filemanager.dialogs;

import filemanager.filetransfer.ChildRunnableCopy;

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
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.Timer;
import javax.swing.WindowConstants;

/**
 * 
 * Displaying the progress of copying or moving files.
 * 
 * When copying or moving a large number of files,
 * it can take a long time.
 * Therefore, we display a modal dialog box,
 * which displays the process of performing the operation.
 * This dialog does not display the nested question dialogs itself
 * from the copying thread, but delegates this task to the event queue thread.
 * Because this can cause threads to deadlock
 * if you try to show the dialog directly.
 * 
 * The interface to this class is listed in CopyProgressInterface.
 * The methods of this interface
 * can be called from a non-EventQueue thread under the conditions
 * defined in the preamble to the SwingUtilities.invokeLater method,
 * namely: outside the main application thread, but in a thread that
 * when the visible parameter of one component of the application
 * is changed, no state changes of other components occur.
 * All other methods of this class must be called only from a thread
 * called by the event queue.
 * 
 *
 */
public class CopyProgressDialog extends BaseDialogClass
	implements CopyProgressInterface
{
	
	protected static final int preferredWidth = 500;

	/**
	 * The timer fires every 1,000 ms, and elapsedTime grows by this amount on each tick.
	 */
	private static final int  TIMER_PERIOD = 1000;
	
	// Strings used to draw this dialog box
	private static final String CPPR_DIALOG_TITLE_COPY = loadString("CPPR_DIALOG_TITLE_COPY");
	private static final String CPPR_DIALOG_TITLE_MOVE = loadString("CPPR_DIALOG_TITLE_MOVE");
	private static final String CPPR_MESS_COPY = loadString("CPPR_MESS_COPY");
	private static final String CPPR_MESS_MOVE = loadString("CPPR_MESS_MOVE");
	private static final String CPPR_MESS_IN = loadString("CPPR_MESS_IN");
	private static final String CPPR_MESS_FULLSIZE = loadString("CPPR_MESS_FULLSIZE");
	private static final String CPPR_MESS_ELAPSED_TIME = loadString("CPPR_MESS_ELAPSED_TIME");
	private static final String CPPR_MESS_REMAINING_TIME = loadString("CPPR_MESS_REMAINING_TIME");
	private static final String CPPR_MESS_SPEED = loadString("CPPR_MESS_SPEED");
	
	/**
	 * Dividing bytes by 1024 gives the kilobytes shown in the speed label.
	 */
	private static final double KB_DIVISOR = 1024;
	private static final String CPPR_DIALOG_TITLE_CANCEL_FETCH = loadString("CPPR_DIALOG_TITLE_CANCEL_FETCH");
	private static final String CPPR_MESS_CANCEL_FETCH = loadString("CPPR_MESS_CANCEL_FETCH");
	
	/**
	 * This is the resolution of both progress bars, in steps rather than percent. Both bars must
	 * use it as their maximum because updateIndicators scales to it.
	 */
	private static final int PROGRESS_MAX_VALUE = 450;
	private static final String CPPR_TIME_FORMAT = loadString("CPPR_TIME_FORMAT");
		
	// Information about files and progress copying / moving them
	private String	fileNameFrom;          // Original File Name
	private String	fileNameTo;            // Destination File Name
	private long	fullSize;              // The total size of the files to be copied
	private long	fileSize;              // The size of the current file being copied
	private long	copiedFileNow;         // The number of bytes copied from the current file
	private long	copiedAllNow;          // The number of bytes copied from all files
	private long	elapsedTime = 0;       // For how many milliseconds the process has started
	private boolean	updateSpeed = false;   // Do you need to update the copy speed label

	
	// Timer used to update the elapsed time since the start of the operation
	private Timer timer = null;
	
	// Child thread that does file copying
	private Thread copyThread;
	
	// Runnable class, which is passed as a delegate to the thread,
	// which copies the files.
	private ChildRunnableCopy runnableMethod;
	
	// Variables showing the user's response to various
	// questions that the process asks.
	private volatile boolean	userAnswerStatus = false;
	/**
	 * The answer stays -1 until the first question has been answered.
	 */
	private volatile int		userAnswer = -1;

	// true if files are moved, false if copied
	private boolean	moveFiles = false;
	
	// true if the cancel button was clicked
	private volatile boolean cancelFlag = false;

	// Labels, at the progress of copying and movements
	private JLabel	labelFileName1 = null;          // for the filename to copy from
	private JLabel	labelFileName2 = null;          // for the filename to copy to
	private JLabel	labelElapsedTime = null;        // For the elapsed time
	private JLabel	labelRemainingTime = null;      // For the remaining time rounded to seconds
	private JLabel	labelSpeed = null;              // For the copy speed

	// Progress bars for the progress of copying and moving files:
	// the bar for the currently copied file;
	// and for all files that need to be copied.
	private JProgressBar	progressFile = null;
	private JProgressBar	progressOverall = null;
	

	/**
	 * Dialog constructor
	 * @param parent - the parent component of which this dialog box is shown
	 * @param moveFiles - if true, files are moved,
	 * 					  if false - they are copied
	 * @param copyMethod - the interface to the class,
	 * 					   performing the copy or movement
	 * 					   of files is passed as a delegate
	 * 					   to a thread that performs these
	 * 					   copy or move operations.
	 */
	private CopyProgressDialog(Component parent,
			boolean moveFiles,
			ChildRunnableCopy copyMethod)
	{
		super(parent);
		
		this.moveFiles = moveFiles;

		// The correct option for the dialog box title,
		// depending on whether the files are coppied or moved,
		// is set.
		String header = CPPR_DIALOG_TITLE_COPY;
		
		if (moveFiles) header = CPPR_DIALOG_TITLE_MOVE;
		
		setTitle(header);
		
		// This is the interface to perform a copy
		// or movement operation is passed as a delegate
		// to the thread of the child process.
		runnableMethod = copyMethod;
		// The thread is only created here. It is started in runDialog, once the timer exists and
		// the panel is built.
		copyThread = new Thread(runnableMethod);
		
		// This gives the runnable this dialog's interface for reporting progress and asking
		// questions.
		runnableMethod.setParentDialog(this, moveFiles);
		
	}

	/**
	 * Create the interface for this dialog
	 * @param overallSize - the total size of the files to be copied
	 */
	private void createPanel(long overallSize)
	{
		
		// depending on whether the files are copied or moved out,
		// the label is selected, which is displayed at the top of the panel
		String action = CPPR_MESS_COPY;
		
		if (moveFiles) action =  CPPR_MESS_MOVE;
		
		
		// The first group of components - the name of the file to be copied
		// is the directory from which it is copied and the directory to which it is copied
		
		JPanel panel = new JPanel();
		
		panel.setLayout(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		

		c.fill = GridBagConstraints.HORIZONTAL;
		
		// An inscription is added "Copying files" or "Moving files"
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = .5;
		c.gridwidth = 5;

		JLabel label = new JLabel(action, JLabel.LEFT);
		
		label.setFont(getPlainFont());
		
		panel.add(label, c);
		
		// Name of the file to be copied or moved
		
		c.gridy++;
	
		// The single space gives the label one line of text height, which the next lines use for
		// its fixed size.
		labelFileName1 = new JLabel(" ", JLabel.CENTER);
		
		labelFileName1.setFont(getPlainFont());
		// The width is fixed so that file names of different lengths do not change the layout of
		// the packed dialog.
		labelFileName1.setPreferredSize(new Dimension(preferredWidth, labelFileName1.getPreferredSize().height));
		
		panel.add(labelFileName1, c);
		
		// "..., in..." inscription
	
		c.gridy++;

		label = new JLabel(CPPR_MESS_IN, JLabel.LEFT);
		
		label.setFont(getPlainFont());
		
		panel.add(label, c);
		
		// Directory for copying or moving files
	
		c.gridy++;
	
		labelFileName2 = new JLabel(" ", JLabel.CENTER);
		
		labelFileName2.setFont(getPlainFont());
		labelFileName2.setPreferredSize(new Dimension(preferredWidth, labelFileName2.getPreferredSize().height));
		
		panel.add(labelFileName2, c);
		
		c.gridy++;
		
		// The progress of copying or moving the current file
	
		Insets defaultInsets = c.insets;
		
		c.insets = new Insets(0,0,10,0);
		
		progressFile = new JProgressBar(0, PROGRESS_MAX_VALUE);
		
		progressFile.setStringPainted(true);
		
		panel.add(progressFile, c);
		
		c.insets = defaultInsets;
		
		c.gridy++;
		
		/* Label with information about the total size of files,
		   that must be copied */
		
		fullSize = overallSize;
		
		// The total size is formatted into the caption once, when the panel is built, and is not
		// updated afterwards.
		JLabel labelOverallSize = new JLabel(MessageFormat.format(CPPR_MESS_FULLSIZE, fullSize), JLabel.CENTER);
		
		labelOverallSize.setFont(getPlainFont());
		
		panel.add(labelOverallSize, c);
		
		c.gridy++;
		
		// Progress of copying or moving files
		
		defaultInsets = c.insets;
		
		c.insets = new Insets(0,0,15,0);
		
		progressOverall = new JProgressBar(0, PROGRESS_MAX_VALUE);
		
		progressOverall.setStringPainted(true);
		
		panel.add(progressOverall, c);
		
		c.insets = defaultInsets;
		
		c.gridy++;
		
		// Decorative separating line
		
		panel.add(new JSeparator(JSeparator.HORIZONTAL), c);

		// The information in it is the time that has passed since the beginning of the operation.
		// The approximate remaining time is an estimate of how many more
		// minutes the operation is likely to complete.
		// And, a label with information about its speed,
		// or, more precisely, about the average speed for the entire copy history.
		
		c.gridy++;
		
		// The time row splits the five columns into single cells: caption, value, caption, value,
		// speed.
		c.gridwidth = 1;
		
		c.insets = new Insets(2, 0, 3, 0);
		
		c.weightx = 0.0;

		label = new JLabel(CPPR_MESS_ELAPSED_TIME, JLabel.LEFT);
		
		label.setFont(getPlainFont());
		
		panel.add(label, c);
		
		c.weightx = .5;
		c.gridx++;
		
		labelElapsedTime = new JLabel(millisToTimeString(0), JLabel.LEFT);
		
		labelElapsedTime.setFont(getPlainFont());
		
		panel.add(labelElapsedTime, c);
		
		c.weightx = 0.0;
		c.gridx++;
		
		label = new JLabel(CPPR_MESS_REMAINING_TIME, JLabel.LEFT);
		
		label.setFont(getPlainFont());
		
		panel.add(label, c);
		
		c.weightx = .5;
		c.gridx++;
		
		// The spaces reserve width until the first remaining time is computed.
		labelRemainingTime = new JLabel("        ", JLabel.LEFT);
		
		labelRemainingTime.setFont(getPlainFont());
		
		panel.add(labelRemainingTime, c);
		
		c.gridx++;
		
		c.weightx = .5;
		
		labelSpeed = new JLabel("        0", JLabel.RIGHT);
		
		labelSpeed .setFont(getPlainFont());
		
		panel.add(labelSpeed, c);
		
		// Decorative separating line
		
		c.gridy++;
		c.gridx = 0;
		
		// Components below the time row span all five columns again.
		c.gridwidth = 5;
		
		panel.add(new JSeparator(JSeparator.HORIZONTAL), c);

		bigPanel.add(panel, BorderLayout.CENTER);
		
		// Add button "Cancel"
		ArrayList<JButton> buttonsList = new ArrayList<JButton>();

		JButton cancelButton = new JButton(BUTTON_CANCEL);
		buttonsList.add(cancelButton);
		cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
            	// The button only sets the flag. The copy thread has to see it through
            	// getCancelFlag and finish by calling closeDialog.
            	cancelFlag = true;
            }
        });
		
        addButtonsToPanel(buttonsList, true);

		bigPanel.add(Box.createVerticalStrut(7), BorderLayout.NORTH);

		// Simply adding space for the border and the buttons to the right and to the left
		bigPanel.add(Box.createRigidArea(new Dimension(15, 0)), BorderLayout.EAST);
		bigPanel.add(Box.createRigidArea(new Dimension(15, 0)), BorderLayout.WEST);

	}
	
	/**
	 * This method is called in the non-EventQueue thread.
	 * Defines what action to perform when closing a dialog box directly.
	 */
	public void closeDialog()
	{
		// This is interface method. This method can be called
		// from any thread.
		// Defines what action to perform when close dialog.
		
		EventQueue.invokeLater(new Runnable() {
	        public void run() {
	        	// The wait for the copy thread runs on the event queue thread, after any updates
	        	// already queued.
	        	waitStopChildProcess();
	        }
	    });
	}

	/**
	 * Method that rolls back the processing of the current file,
	 * which is called when an error occurs while copying or moving.
	 */
	private void rollbackThisFile_int()
	{
		// Method that rolls back the processing of the current file,
		// which is called when an error occurs while copying or moving
		
		// Subtract the copied part of the current file from the total
		
		copiedAllNow -= copiedFileNow;
		
		// Nothing copied from the file
		
		copiedFileNow = 0;
		
		updateIndicators(false);
	}
	
	/**
	 * A method that is called in an EventQueue thread
	 * and upon request from a child method on a file copying stream
	 * sets the file copy progress.
	 * @param copiedSize - number of copied bytes.
	 * This method is a counterpart to The setCopiedNow method,
	 * which is called by a non-EventQueue flow.
	 */
	private void setCopiedNow_int(long copiedSize)
	{
		// The math
		
		long sizeStep = copiedSize - copiedFileNow;
		
		copiedAllNow += sizeStep;
		copiedFileNow = copiedSize;
		
		// This marks that new progress arrived. The next timer tick then recomputes remaining time
		// and speed.
		updateSpeed = true;
		
		updateIndicators(false);
		
	}
	
	/**
	 * Method called in an EventQueue thread,
	 * sets the file that is currently being processed.
	 * 
	 * @param fileFrom - original file name
	 * @param fileTo - directory for copied or moved files
	 * @param aFileSize - file size
	 */
	private void setCurrentFile_int(String fileFrom, String fileTo, long aFileSize)
	{
		// If the previous file never reported its full size, it is counted as finished, which adds
		// its unreported remainder to the overall total. A file rolled back to zero is counted in
		// full here too. On the first call fileSize is still 0, so nothing is added.
		if (copiedFileNow < fileSize)
		{
			// The previous file was not counted up to its end,
			// so count it as completely processed
			
			stepThisFile_int();
		}
		
		// Take stock of the new file
		
		fileNameFrom = fileFrom;
		fileNameTo = fileTo;
		copiedFileNow = 0;
		fileSize = aFileSize;
		
		updateIndicators(true);
	}
	
	/**
	 * Method called in an EventQueue thread.
	 * Finishes processing the current file - probably due to a runtime error
	 */
	private void stepThisFile_int()
	{
		// Reporting the full size adds the file's uncopied remainder to the overall counter.
		setCopiedNow_int(fileSize);
		
	}

	/**
	 * Method called in an EventQueue thread,
	 * which displays the time elapsed since the start of the operation,
	 * as well as the speed of file copying
	 */
	private void updateTimeAndSpeedLabel()
	{
		// Updates everything related to the execution time:
		// bar, labels, etc. Should work just once a second.
		
		// The information about the elapsed time is in any case displayed
		
		labelElapsedTime.setText(millisToTimeString(elapsedTime));
		
		// Information about the remaining time and speed is displayed only if necessary
		
		if (updateSpeed)
		{
			// The flag is cleared so the remaining time and speed are recomputed only after new
			// progress has been reported.
			updateSpeed = false;
			
			// Until some bytes have been copied, the remaining time and speed labels keep their
			// placeholder text.
			if (copiedAllNow > 0)
			{
				
				long remain = 0;
				
				if (elapsedTime > 0)
				{
					// The remaining time is the time spent per byte so far, times the bytes still
					// left. For example, 10,000 ms for 2 MB of a 10 MB total gives 10000 / 2 * 8 =
					// 40,000 ms.
					double num = elapsedTime;
					num /= copiedAllNow;
					num *= (fullSize - copiedAllNow);
					
					// The estimate goes negative once more bytes are reported than the total size,
					// so it is held at zero.
					if (num < 0) num = 0;
					
					remain = (long)num;
				}

				// 86,400,000 ms is 24 hours. At or above this, the caption is shown instead of a
				// time.
				if (remain < 86400000)
				{
					labelRemainingTime.setText(millisToTimeString(remain));
				}
				else // If the value is more than 24 hours, the remaining time caption is displayed instead
				{
					labelRemainingTime.setText(CPPR_MESS_REMAINING_TIME);
				}
						
				// No speed is shown before the first tick, when elapsedTime is still 0.
				if (elapsedTime > 0)
				{
					// This is the average over the whole run, in bytes per millisecond scaled to
					// per second, then divided into kilobytes and rounded. For example, 5,242,880
					// bytes in 10,000 ms gives 524,288 bytes/s, which is 512 KB/s.
					double speed = copiedAllNow;
					speed /= elapsedTime;
					speed *= 1000.0;
				
					// Convert to kilobytes per second
					speed /= KB_DIVISOR;
				
					labelSpeed.setText(MessageFormat.format(CPPR_MESS_SPEED,  (int)(speed + .5)));
				}
			}
		}
	}

	/**
	 * Method called in an EventQueue thread,
	 * which updates the progress bars and changes the names in them,
	 * which are displayed in labels
	 */
	private void updateIndicators(boolean withNames)
	{
		// Here everything is called in an EventQueue stream

		if (withNames)
		{
			// The first group of components - the names of the copied files
			// is the directory from which it is copied and the directory to which it is copied
		
			labelFileName1.setText(fileNameFrom);
			labelFileName2.setText(fileNameTo);
		}
		
		// Progress of copying the current file

		int percent = 0;
		
		if (fileSize > 0)
		{
			// Multiplying before dividing keeps the integer scaling exact. For example, 1,000 of
			// 4,000 bytes gives 1000 * 450 / 4000 = 112 of 450. The product stays in range only
			// while the byte count is below Long.MAX_VALUE / 450.
			percent = (int)(copiedFileNow * PROGRESS_MAX_VALUE / fileSize);
		}
		
		// The value is clamped to the bar maximum because the copy thread may report more bytes
		// than the announced file size.
		progressFile.setValue((percent > PROGRESS_MAX_VALUE)? PROGRESS_MAX_VALUE:percent);
		
		// Progress of copying files
		
		percent = 0;
		
		if (fullSize > 0)
		{
			// This uses the same scaling against the total size. For example, 3 MB of 12 MB gives
			// 112 of 450. With a zero total the bar stays at 0 rather than dividing by zero.
			percent = (int)(copiedAllNow * PROGRESS_MAX_VALUE / fullSize);
		}
		
		progressOverall.setValue((percent > PROGRESS_MAX_VALUE)? PROGRESS_MAX_VALUE:percent);

	}
	
	/**
	 * Creating a swing timer that updates the time elapsed since the start of the process
	 */
	private void createTimer()
	{
		// A method that creates a swing timer that updates
		// the time elapsed since the start of the process.

		ActionListener taskPerformer = new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				// The elapsed time counts timer ticks, not wall-clock time. The question dialogs
				// stop the timer, so time spent waiting for the user is left out of elapsed time,
				// remaining time and speed.
				elapsedTime += TIMER_PERIOD;
				
				updateTimeAndSpeedLabel();
			}
			};

			timer = new Timer(TIMER_PERIOD, taskPerformer);
			
			timer.start();
	}
	
	/**
	 * Method which stops child thread completion of copying operation
	 */
	private void waitStopChildProcess()
	{
		// Here everything is launched from an EventQueue thread.
		// Stop the child process and wait for it to complete its work.

		cancelFlag = true;
		
		// The cancel flag covers a copy thread that polls getCancelFlag, and the interrupt covers
		// one that is blocked or sleeping. Both are set before waiting.
		copyThread.interrupt();
		
		// Wait for the child process to complete
		
		while (copyThread.getState() != Thread.State.TERMINATED)
		{
			try
			{
	            Thread.sleep(50);
	        }
			catch (InterruptedException e)
	        {
	            // The interrupt status is restored and the loop keeps waiting. It exits only when
	            // the copy thread terminates.
	            Thread.currentThread().interrupt();
	        }
		}
		
		// Hide the dialog

		dialog.setVisible(false);
		
	}
	

	/** Auxiliary method converting milliseconds to a string of the form
	 * 		hh: mm: ss
	 * @param millis - milliseconds
	 * @return hh: mm: ss
	 */
	private String millisToTimeString(long millis)
	{
		// For example, 3,725,000 ms gives 3,725 s, which is 1 h 2 min 5 s. Hours are not wrapped
		// at 24, so 90,000,000 ms shows 25 hours.
		long seconds = millis / 1000;
		
		int hh = (int)(seconds / (60 * 60));
		int mm = (int)((seconds % (60 * 60)) / 60);
		int ss = (int)(seconds % 60);

		return MessageFormat.format(CPPR_TIME_FORMAT, hh, mm, ss);
		
	}
	
	/**
	 * Auxiliary method, in which a work stream is created
	 * and a dialog box is launched to control the process.
	 * 
	 * Creating an information panel for display
	 * and putting the parent class in modal mode.
	 * 
	 * @param parent parent component
	 * @param moveFiles true - to move, false - to copy
	 * @param overallSize total size of copied files
	 * @param copyMethod interface to the move or copy method
	 * @return true, if the operation completed successfully
	 */
	private static boolean showDialog(Component parent,
			boolean moveFiles,
			long overallSize,
			ChildRunnableCopy copyMethod)
	{


		CopyProgressDialog dialog = new CopyProgressDialog(parent, moveFiles, copyMethod);
		
		// The panel must be built before runDialog, which adds bigPanel to the dialog and packs
		// it.
		dialog.createPanel(overallSize);
		dialog.runDialog(null);

		// The result is read after runDialog has returned, which is after the copy thread has
		// terminated.
		return copyMethod.getResult();
	}

	/**
	 * Shows the dialog box, starts the timer and the copying thread.
	 * 
	 * @param focusObject the component to which the input focus should be set.
	 */
	@Override
	protected void runDialog(final JComponent focusObject)
	{
		// The dialog is packed at its preferred size and is not resizable, so the fixed label
		// widths set in createPanel determine its width.
		dialog.add(bigPanel);
		dialog.pack();
		dialog.setResizable(false);
		dialog.setLocationRelativeTo(owner);
		// Closing the window only raises the cancel flag. The dialog stays up until the copy
		// thread reacts and calls closeDialog.
		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		
		dialog.addWindowListener(new WindowAdapter() {

		    @Override
		    public void windowClosing(WindowEvent we)
		    {
		    	cancelFlag = true;
		    }});

		if (focusObject != null) focusObject.requestFocusInWindow();
		
		
		createTimer();
		
		copyThread.start();

		// For a modal dialog this call returns only once the dialog is hidden. In this class that
		// happens in waitStopChildProcess, after the copy thread has finished. The timer and the
		// thread are therefore started before this line, and their queued updates run while it
		// blocks.
		dialog.setVisible(true);
		
		// The dialog is hidden by the closeDialog method
		
		timer.stop();
		dialog.dispose();
		
	}
	
	/**
	 * Method called in an EventQueue thread,
	 * launches a dialog for copying files,
	 * displaying the progress of the operation.
	 * 
	 * @param parent parent component
	 * @param overallSize total size of all files to be copied or moved.
	 * @param copyMethod interface to the copy or move method.
	 * @return true, if the operation completed successfully.
	 */
	public static boolean showCopyDialog(Component parent,
									long overallSize,
									ChildRunnableCopy copyMethod)
	{
		return showDialog(parent, false, overallSize, copyMethod);
	}

	/**
	 * Method called in an EventQueue thread,
	 * runs a dialog box for moving files,
	 * displaying the progress of the operation.
	 * 
	 * @param parent parent component
	 * @param overallSize total size of all files to be copied or moved.
	 * @param copyMethod interface to the copy or move method.
	 * @return true, if the operation completed successfully.
	 */
	public static boolean showMoveDialog(Component parent,
									long overallSize,
									ChildRunnableCopy copyMethod)
	{
		return showDialog(parent, true, overallSize, copyMethod);
	}

	/**
	 * Method called in a non-EventQueue thread,
	 * sets the number of bytes copied at the moment.
	 * 
	 * @param copiedSize at the moment, the number
	 * of bytes copied from the current file
	 */
	@Override
	public void setCopiedNow(long copiedSize)
	{
		// Progress reports are queued on the event queue in the order they are called. The copy
		// thread does not wait for them to be applied.
		EventQueue.invokeLater(new ScheduleSetCopiedNow(copiedSize));
	}

	/**
	 * Method called in a non-EventQueue thread,
	 * sets the file that is currently being processed.
	 * 
	 * @param fileFrom - original file name
	 * @param fileTo - directory for copied or moved files
	 * @param fileSize - file size
	 */
	@Override
	public void setCurrentFile(String fileFrom, String fileTo, long fileSize)
	{
		// The new file is queued behind any earlier byte counts, so those counts are applied to
		// the previous file first.
		EventQueue.invokeLater(new ScheduleSetCurrentFile(fileFrom, fileTo, fileSize));
	}
	
	/**
	 * Method called from a thread other than EventQueue,
	 * rolls back the processing of the current file,
	 * which is called when an error occurs while copying or moving
	 */
	@Override
	public void rollbackThisFile()
	{
		// The rollback is queued like the other updates, so it acts on whatever file was current
		// when it runs.
		EventQueue.invokeLater(new Runnable() {
	        public void run() {
	        	rollbackThisFile_int();
	        }
	    });
	}

	/**
	 * @return true if the user has answered a question
	 * and getUserAnswer can be called to get the answer. 
	 */
	@Override
	public boolean getUserAnswerStatus()
	{
		return userAnswerStatus;
	}

	/**
	 * Returns the number of the clicked button in the last question dialog
	 * and resets the answer status.
	 * 
	 * @return the number of the clicked button in the dialog
	 */
	@Override
	public int getUserAnswer() {
		// Reading the answer clears the status, so each answer is consumed exactly once and the
		// next question starts out unanswered.
		userAnswerStatus = false;
		return userAnswer;
	}

	
	/**
	 * Method called from a thread other than EventQueue,
	 * schedules an overwrite dialog whose answer is then available through getUserAnswer
	 * 
	 * @param	fileName - the name of the file whose properties are specified
	 * @param	sizeNewFile - the size of the new file to which the operation is performed in bytes
	 * @param	timeNewFile - file creation time
	 * @param	sizeExistFile - the size of the existing file that the user wants to overwrite
	 * @param	timeExistFile - the creation time of an existing file
	 * @param	withAppendButton - whether or not the button will be added to the dialog box
	 */
	@Override
	public void requestOverwriteExistingDialog(String	fileName,
			long sizeNewFile,
			Calendar timeNewFile,
			long sizeExistFile,
			Calendar timeExistFile,
			boolean withAppendButton)
	{
		ScheduleOverwriteExisting runClass = new ScheduleOverwriteExisting(fileName, sizeNewFile, timeNewFile,
				sizeExistFile, timeExistFile, withAppendButton);

		EventQueue.invokeLater(runClass);

	}
	

	/**
	 * Child class which, when launched from a different thread,
	 * conducts an overwrite dialog and stores the user's response
	 *
	 */
	private class ScheduleOverwriteExisting implements Runnable
	{
		String aFileName;
		long aSizeNewFile;
		Calendar aTimeNewFile;
		long aSizeExistFile;
		Calendar aTimeExistFile;
		boolean aWithAppendButton;

		/**
		 * Constructor child class
		 * @param	fileName - the name of the file whose properties are specified
		 * @param	sizeNewFile - the size of the new file to which the operation is performed in bytes
		 * @param	timeNewFile - file creation time
		 * @param	sizeExistFile - the size of the existing file that the user wants to overwrite
		 * @param	timeExistFile - the creation time of an existing file
		 * @param	withAppendButton - whether or not the button will be added to the dialog box
		 */
		public ScheduleOverwriteExisting(String	fileName,
				long sizeNewFile,
				Calendar timeNewFile,
				long sizeExistFile,
				Calendar timeExistFile,
				boolean withAppendButton)
		{
			aFileName = fileName;
			aSizeNewFile = sizeNewFile;
			aTimeNewFile = timeNewFile;
			aSizeExistFile = sizeExistFile;
			aTimeExistFile = timeExistFile;
			aWithAppendButton = withAppendButton;
		}

		/**
		 * Method in the stream of the EventQueue conducts
		 * an overwriting dialog and stores the user's answer
		 */
		@Override
		public void run()
		{
			// Stop the timer to allow the dialog to do its job.

			timer.stop();
			
			// The timer was stopped before this modal question, so elapsed time does not advance
			// while it is open. It is restarted after the answer is stored.
			userAnswer = OverwriteDialog.showOverwriteExistingDialog(dialog, 
					aFileName,
					aSizeNewFile,
					aTimeNewFile,
					aSizeExistFile,
					aTimeExistFile,
					aWithAppendButton);
			
			// The status is raised only after userAnswer has been stored. The copy thread polls
			// getUserAnswerStatus and then reads the answer with getUserAnswer.
			userAnswerStatus = true;

			// Restart the timer
			
			timer.start();
			
		}
	}
	
	/**
	 * Method called from a thread other than EventQueue,
	 * schedules the overwrite dialog of a read-only file
	 * whose answer is then available through getUserAnswer
	 * 
	 * @param	fileName - the name of the file whose properties are specified
	 * @param	sizeNewFile - the size of the new file to which the operation is performed in bytes
	 * @param	timeNewFile - file creation time
	 * @param	sizeExistFile - the size of the existing file that the user wants to overwrite
	 * @param	timeExistFile - the creation time of an existing file
	 * @param	withAppendButton - whether or not the button will be added to the dialog box
	 */
	@Override
	public void requestOverwriteReadonlyDialog(String	fileName,
			long sizeNewFile,
			Calendar timeNewFile,
			long sizeExistFile,
			Calendar timeExistFile,
			boolean withAppendButton)
	{
		ScheduleOverwriteReadonly runClass = new ScheduleOverwriteReadonly(fileName, sizeNewFile, timeNewFile,
				sizeExistFile, timeExistFile, withAppendButton);

		EventQueue.invokeLater(runClass);
	}
	
	/**
	 * Child class of performing an overwriting dialog of a read-only file
	 *
	 */
	private class ScheduleOverwriteReadonly implements Runnable
	{
		String aFileName;
		long aSizeNewFile;
		Calendar aTimeNewFile;
		long aSizeExistFile;
		Calendar aTimeExistFile;
		boolean aWithAppendButton;
		
		/**
		 * Constructor child class which performs overwrite dialog of read-only file
		 * @param	fileName - the name of the file whose properties are specified
		 * @param	sizeNewFile - the size of the new file to which the operation is performed in bytes
		 * @param	timeNewFile - file creation time
		 * @param	sizeExistFile - the size of the existing file that the user wants to overwrite
		 * @param	timeExistFile - the creation time of an existing file
		 * @param	withAppendButton - whether or not the button will be added to the dialog box
		 */
		public ScheduleOverwriteReadonly(String	fileName,
				long sizeNewFile,
				Calendar timeNewFile,
				long sizeExistFile,
				Calendar timeExistFile,
				boolean withAppendButton)
		{
			aFileName = fileName;
			aSizeNewFile = sizeNewFile;
			aTimeNewFile = timeNewFile;
			aSizeExistFile = sizeExistFile;
			aTimeExistFile = timeExistFile;
			aWithAppendButton = withAppendButton;
		}

		/**
		 * Method that runs a write overwriting dialog to a read-only file in the EventQueue thread.
		 */
		@Override
		public void run()
		{
			// Stop the timer to allow the dialog to do its job.
			
			timer.stop();
			
			userAnswer = OverwriteDialog.showOverwriteReadonlyDialog(dialog,
					aFileName,
					aSizeNewFile,
					aTimeNewFile,
					aSizeExistFile,
					aTimeExistFile,
					aWithAppendButton);
			
			userAnswerStatus = true;

			// Restart the timer
			
			timer.start();
			
		}
	}
	
	/**
	 * Method called from a thread other than EventQueue,
	 * schedules a delete error dialog
	 * whose answer is then available through getUserAnswer.
	 * 
	 * @param	fileName	is the name of the file on which an attempt was made to perform an operation from which an error occurred.
	 * @param	detailError	error details, which will be displayed on the dialog box display.
	 */
	@Override
	public void requestDeleteErrorDialog(String fileName,
			String detailError)
	{
		ScheduleDeleteError runClass = new ScheduleDeleteError( fileName, detailError);
		EventQueue.invokeLater(runClass);
	}
	
	/**
	 * Method called before deleting the files that were copied
	 * in case of a cancel, performs a dialog box with which
	 * the user is asked to confirm the operation.
	 */
	@Override
	public void requestCancelFetchFileDialog()
	{
		
		EventQueue.invokeLater(new Runnable() {
	        public void run() {
	        	// Unlike the other question dialogs, this one leaves the timer running while it
	        	// waits for the user.
	        	userAnswer = JOptionPane.showConfirmDialog(dialog,
        	            CPPR_MESS_CANCEL_FETCH,
        	            CPPR_DIALOG_TITLE_CANCEL_FETCH,
        	            JOptionPane.YES_NO_OPTION);
	        	
	        	userAnswerStatus = true;
	        }
	    });
	}

	/**
	 * The child class that runs in the EventQueue thread,
	 * performs a dialog of the DeleteError.
	 *
	 */
	private class ScheduleDeleteError implements Runnable
	{
		String	aFileName;
		String	aDetailError;

		/**
		 * Constructor that stores the properties of the dialog argument
		 * @param	fileName	is the name of the file on which an attempt was made to perform an operation ending in an error.
		 * @param	detailError	- error details, which will be displayed on the dialog box display.
		 */
		public ScheduleDeleteError(String	fileName,
				String	detailError)
		{
			aFileName = fileName;
			aDetailError = detailError;

		}

		/**
		 * The method, when run in an EventQueue thread,
		 * performs a dialog of the DeleteError.
		 */
		@Override
		public void run()
		{
			// Stop the timer to allow the dialog to do its job.

			timer.stop();
			
			userAnswer = ErrorDialog.showDeleteErrorDialog(dialog, 
					aFileName,
					aDetailError);

			userAnswerStatus = true;

			// Restart the timer
			
			timer.start();
			
		}
	}

	/**
	 * Method called from a thread other than EventQueue,
	 * schedules a copy error dialog
	 * whose answer is then available through getUserAnswer
	 * 
	 * @param	fileName1 is the name of the original file (for files - the full name, including the path).
	 * @param	fileName2 is the destination file name (for files - the full name, including the path).
	 * The destination name may not be available, because not all methods use this argument.
	 * @param	detailError	error details, which will be displayed on the dialog box display.
	 */
	@Override
	public void requestCopyErrorDialog(String fileName1,
			String fileName2,
			String detailError)
	{
		ScheduleCopyError runClass = new ScheduleCopyError(fileName1, fileName2, detailError);
		EventQueue.invokeLater(runClass);
	}

	/**
	 * The child class that runs in the EventQueue thread,
	 * performs a dialog of the CopyError.
	 *
	 */
	private class ScheduleCopyError implements Runnable
	{
		String	aFileName1;
		String	aFileName2;
		String	aDetailError;

		/**
		 * Constructor that stores the properties of the dialog argument
		 * @param	fileName1 is the name of the original file (for files - the full name, including the path).
		 * @param	fileName2 is the destination file name (for files - the full name, including the path).
		 * The destination name may not be available, because not all methods use this argument.
		 * @param	detailError	error details, which will be displayed on the dialog box display.
		 */
		public ScheduleCopyError(String	fileName1,
				String fileName2,
				String detailError)
		{
			aFileName1 = fileName1;
			aFileName2 = fileName2;
			aDetailError = detailError;
		}

		/**
		 * The method, when run in an EventQueue thread,
		 * performs a dialog of the CopyError.
		 */
		@Override
		public void run()
		{
			// Stop the timer to allow the dialog to do its job.

			timer.stop();
			
			// In move mode the move error dialog is used, and in copy mode the copy error dialog.
			if (moveFiles)
			{
				userAnswer = ErrorDialog.showMoveErrorDialog(dialog, 
						aFileName1,
						aFileName2,
						aDetailError);
			}
			else
			{
				userAnswer = ErrorDialog.showCopyErrorDialog(dialog, 
						aFileName1,
						aFileName2,
						aDetailError);
			}

			userAnswerStatus = true;

			// Restart the timer
			
			timer.start();
			
		}
	}
	
	/**
	 * This carries the file names and size from the copy thread to the event queue thread.
	 */
	private class ScheduleSetCurrentFile implements Runnable
	{
		private String	aFileFrom;
		private String	aFileTo;
		private long	aFileSize;
		
		public ScheduleSetCurrentFile(String fileFrom, String fileTo, long fileSize)
		{
			aFileFrom = fileFrom;
			aFileTo = fileTo;
			aFileSize = fileSize;
		}
		
		public void run()
		{
			setCurrentFile_int(aFileFrom,
					aFileTo,
					aFileSize);
		}
	}
	
	
	/**
	 * This carries one byte count from the copy thread to the event queue thread.
	 */
	private class ScheduleSetCopiedNow implements Runnable
	{
		private long	aCopiedSize;
		
		public ScheduleSetCopiedNow(long copiedSize)
		{
			aCopiedSize = copiedSize;
		}
		
		public void run()
		{
			setCopiedNow_int(aCopiedSize);
		}
	}
	
	/**
	 * Method called in a non-EventQueue thread,
	 * returns the flag which indicates whether to interrupt the process
	 * of copying or moving files.
	 */
	@Override
	public boolean getCancelFlag()
	{
		// This is read from the copy thread, while it is written by the button, the window
		// listener and waitStopChildProcess on the event queue thread.
		return cancelFlag;
	}

}
