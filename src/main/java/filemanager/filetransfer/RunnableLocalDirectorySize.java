/*
 * Computes the total size of local files and directory trees on a worker thread, showing each
 * directory's canonical path in a progress dialog; setParentDialog must precede run.
 */
package filemanager.filetransfer;

import filemanager.dialogs.ScanningProgressDialog;

import java.io.File;
import java.io.IOException;

public class RunnableLocalDirectorySize implements ChildRunnableScan
{
	private ScanningProgressDialog dialog = null;

	private File [] files;
	private long resultSize = -1;
	
	public RunnableLocalDirectorySize(File [] files)
	{
		this.files = files;
	}
	
	public void setParentDialog(ScanningProgressDialog aDialog)
	{
		this.dialog = aDialog;
	}
	
    public void run()
    {
    	long tempSize = 0;
    	
        for (File file: files)
        {
            if (file.isDirectory())
            	tempSize += calculateSize(file);
            else
            {
            	long sz = file.length();
            	if (sz > 0)
            		tempSize += sz;
            }
        }
        
        // After a cancel the result stays -1, so callers can tell a partial sum from a finished
        // one.
        if (!dialog.getCancelFlag())
        	resultSize = tempSize;
        
        dialog.closeDialog();
    }
    
	private long calculateSize(File directory)
	{
		if (!directory.isDirectory())
			return directory.length();
		
		long summarySize = 0;
		
		if (!dialog.getCancelFlag())
		{
			try
			{
				// If the canonical path cannot be resolved, the label keeps its old text and
				// scanning goes on.
				dialog.setNewSecondTextLabel(directory.getCanonicalPath());
			}
			catch (IOException e)
			{
				//do nothing
			}
		}
		else
		{
			return summarySize;
		}
		
		// listFiles returns null on an I/O error, which counts the directory as empty.
		File [] list = directory.listFiles();
		if (list != null)
		{
			for (File file : list)
			{
				if (dialog.getCancelFlag())
					return summarySize;
				
				if (file.isDirectory())
					summarySize += calculateSize(file);
				else
				{
					long sz = file.length();
					if (sz > 0)
						summarySize += sz;
				}
			}
		}
		
		return summarySize;
	}
	
	public long getResultContentSize()
	{
		return this.resultSize;
	}
}
