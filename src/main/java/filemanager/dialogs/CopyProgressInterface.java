package filemanager.dialogs;

import java.util.Calendar;

/**
 * Interface to copy progress dialog
 */
public interface CopyProgressInterface extends SimplyProgressInterface
{
	
	/**
	 * Method called in a non-EventQueue thread,
	 * sets the file that is currently being processed.
	 * 
	 * @param fileFrom - original file name
	 * @param fileTo - directory for copied or moved files
	 * @param fileSize - file size
	 */
	void setCurrentFile(String fileFrom, String fileTo, long fileSize);

	/**
	 * Method called in a non-EventQueue thread,
	 * sets the number of bytes copied at the moment.
	 * 
	 * @param copiedSize at the moment, the number
	 * of bytes copied from the current file
	 */
	void setCopiedNow(long copiedSize);
	
	/**
	 * Method called from a thread other than EventQueue,
	 * rolls back the processing of the current file,
	 * which is called when an error occurs while copying or moving
	 */
	void rollbackThisFile();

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
	void requestOverwriteExistingDialog(String fileName,
			long sizeNewFile,
			Calendar timeNewFile,
			long sizeExistFile,
			Calendar timeExistFile,
			boolean withAppendButton);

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
	void requestOverwriteReadonlyDialog(String fileName,
			long sizeNewFile,
			Calendar timeNewFile,
			long sizeExistFile,
			Calendar timeExistFile,
			boolean withAppendButton);

	/**
	 * Method called from a thread other than EventQueue,
	 * schedules a delete error dialog
	 * whose answer is then available through getUserAnswer.
	 * 
	 * @param	fileName	is the name of the file on which an attempt was made to perform an operation from which an error occurred.
	 * @param	detailError	error details, which will be displayed on the dialog box display.
	 */
	void requestDeleteErrorDialog(String fileName, String detailError);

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
	void requestCopyErrorDialog(String fileName1, String fileName2, String detailError);
	
	/**
	 * Method called before deleting the files that were copied
	 * in case of a cancel, performs a dialog box with which
	 * the user is asked to confirm the operation.
	 */
	void requestCancelFetchFileDialog();
}
