/*
 * Deletes a batch of source objects on a worker thread, reporting progress through a dialog and
 * asking the user, through that dialog, whether to delete non-empty directories and how to handle
 * errors. run walks the array once; each file may be retried after an error, and a cancel stops
 * all later files, which are then counted as not deleted. setParentDialog must be called before
 * run, and getResult and getBadFilesArray read what run left behind.
 */
package filemanager.filetransfer;

import filemanager.dialogs.DeleteDialog;
import filemanager.dialogs.DeleteProgressInterface;
import filemanager.dialogs.ErrorDialog;

import java.lang.reflect.Array;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class RunnableDeleter <SRC extends SrcFileInterface> implements ChildRunnableDelete
{
	private static Logger logger = Logger.getLogger(RunnableDeleter.class);
	
	/**
	 * Carries the last answer across files, so "delete all", once chosen, suppresses further
	 * prompts.
	 */
	private int deleteAcknowledge = 0; 	// 0 - yes,   1 - yes to all,   2 - no,   -1 - cancel
	/**
	 * Once skip-all is stored, later errors are no longer shown to the user.
	 */
	private int dialogErrorResult = -1; //0 - повторить     2 - пропустить
	private boolean stopFlag = false;  
	
	protected DeleteProgressInterface progressDialog = null;
	protected SRC [] deleteFiles;
	
	/**
	 * Files left undeleted by run; null until run finishes.
	 */
	private ArrayList<SRC> badResultArray;
	
	private boolean silentMode = false;
    
    public RunnableDeleter(SRC [] deleteFiles, boolean silentMode)
    {
    	this.silentMode = silentMode;
		this.deleteFiles = deleteFiles;
    }

    public void run()
    {
    	badResultArray = deleteFileDir(deleteFiles);
	}
	
    private ArrayList<SRC> deleteFileDir(SRC [] deleteFiles)
    {
    	ArrayList<SRC> unusedFiles = new ArrayList<SRC>();

        for (SRC aFile: deleteFiles)
        { 	
        	boolean deleteResult = false;
            // After a cancel, every remaining file is passed over and recorded as undeleted.
            if (progressDialog.getCancelFlag() == false && stopFlag == false)
            	deleteResult = deleteFileDir(aFile);
            if (deleteResult == false)
            	unusedFiles.add(aFile);
        }
        if (progressDialog != null)
        	progressDialog.closeDialog();
        
        return unusedFiles;
    }

    private boolean deleteFileDir(SRC file)
	{
		boolean result = false;
        
        boolean repeat = false;
        
        do
        {
	        if (progressDialog != null)
	        	progressDialog.setCurrentFile(file.getFullPathRepresentation());
	        
	        try
	        {
		        //Если отключен silent mode, не установлено (1 - yes to all) и папка не пустая
	
		        if (!(silentMode || repeat || deleteAcknowledge == DeleteDialog.RESULT_DELETE_ALL || !(file.isDirectory() && file.isDirectoryNotEmpty())))
		        	deleteAcknowledge = requestDeleteNotEmptyDialog(file);
		        
		        if (deleteAcknowledge == DeleteDialog.RESULT_CANCEL)
		        	setCancelFlag();

		        if (deleteAcknowledge == DeleteDialog.RESULT_DELETE || deleteAcknowledge == DeleteDialog.RESULT_DELETE_ALL)
		        {
		        	file.deleteFileDirectory();
		            result = true;
		        }

		        // A skip leaves this file undeleted but resets the answer, so the next file that
		        // needs no prompt is deleted.
		        if (deleteAcknowledge == DeleteDialog.RESULT_SKIP)
		        	deleteAcknowledge = DeleteDialog.RESULT_DELETE;
			}
	        catch (Exception e)
	        {
	        	//File not deleted!
	        	result = false;
	
	        	if (logger.isDebugEnabled())
	        		logger.debug("Ошибка удаления " + file.getFullPathRepresentation(), e);
	        	
	        	//Если второй раз отказ от повтора ошибки
	        	if (silentMode)
	        		dialogErrorResult = ErrorDialog.RESULT_SKIP_ALL; // silent: skip this file, go on with the rest
	        	else if (dialogErrorResult != ErrorDialog.RESULT_SKIP_ALL)
	        		dialogErrorResult = requestErrorDialog(file, e.getMessage());
	        	
	            // Если cancel, то ищем выход из цикла
	            if (progressDialog.getCancelFlag())
	            {
	            	return result;
	            }
	            else
	            {
	            	repeat = false;
	            	// A repeat answer loops again with repeat set, which skips the non-empty
	            	// prompt on the retry.
	            	if (dialogErrorResult == ErrorDialog.RESULT_REPEAT)
	            		repeat = true;

	            	if (dialogErrorResult == ErrorDialog.RESULT_CANCEL)
	            	{
	            		setCancelFlag();
	            		return result;
	            	}

	            }
	        }
        
        }while(result == false && repeat == true);
        
        return result;
	}

    //если result = true, то удалось удалить все файлы и папки,
    //иначе это не так
    public boolean getResult()
    {
    	// Must not be called before run, as the list is created there.
    	return badResultArray.isEmpty();
    }
    
    public SRC [] getBadFilesArray()
    {
    	// The array is created with the runtime class of the first input file, so the cast to
    	// SRC[] holds for callers expecting the concrete type. Because this reads deleteFiles[0],
    	// the input array has to be non-empty.
    	@SuppressWarnings("unchecked")
		SRC [] resArray = (SRC [])(SrcFileInterface[])Array.newInstance(deleteFiles[0].getClass(),  badResultArray.size());
    	int index = 0;
    	for (SRC badFile : badResultArray)
    	{
    		resArray[index] = badFile;
    		index++;
    	}
    	return resArray;
    }
    
	
	private void setCancelFlag()
    {
        stopFlag = true;
    }
    
    public void setParentDialog(DeleteProgressInterface dialog)
	{
		this.progressDialog = dialog;
	}
	
    /**
     * Polls the dialog every 100 ms until it reports an answer or its cancel flag is set; an
     * interrupt also ends the wait. Without a dialog the result is skip-all, so errors are skipped
     * without asking.
     */
    private int requestErrorDialog(SRC srcFile, String errorMessage)
    {
        if (progressDialog != null)
        {
	        progressDialog.requestDeleteErrorDialog(srcFile.getName(), errorMessage);
	        //После вызова requestDeleteErrorDialog диалог должен показаться на экране.
	        //Ожидаем пока диалог не сообщит о получении реакции от пользователя
	        
	        try
	        {        
	        	while (progressDialog.getUserAnswerStatus() == false)
	            {
	                Thread.sleep(100);
	                if (progressDialog.getCancelFlag())
	                	break;
	            }
	        }
	        catch (InterruptedException e1)
	        {
	
	        }
	        
	        return progressDialog.getUserAnswer();
        }
        else
        {
        	return ErrorDialog.RESULT_SKIP_ALL;
        }
    }

    /**
     * Waits the same way as requestErrorDialog; without a dialog the directory is skipped.
     */
    private int requestDeleteNotEmptyDialog(SRC srcFile)
    {
    	if (progressDialog != null)
    	{
    		progressDialog.requestDeleteNotEmptyDialog(srcFile.getFullPathRepresentation());
	        //После вызова requestDeleteNotEmptyDialog диалог должен показаться на экране.
	        //Ожидаем пока диалог не сообщит о получении реакции от пользователя
	        
	        try
	        {        
	        	while (progressDialog.getUserAnswerStatus() == false)
	            {
	                Thread.sleep(100);
	                if (progressDialog.getCancelFlag())
	                	break;
	            }
	        }
	        catch (InterruptedException e1)
	        {
	
	        }
	        
	        return progressDialog.getUserAnswer();
    	}
    	else
    	{
    		return DeleteDialog.RESULT_SKIP;
    	}
    }
}
