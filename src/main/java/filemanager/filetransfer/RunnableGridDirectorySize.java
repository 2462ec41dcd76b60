/*
 * Adds up the sizes of remote grid files and everything below the given directories on a worker
 * thread. It shows the directory being scanned in a progress dialog and stops early when that
 * dialog is cancelled.
 */
package filemanager.filetransfer;

import de.fzj.unicore.uas.client.StorageClient;
import de.fzj.unicore.wsrflite.xmlbeans.BaseFault;

import filemanager.dialogs.ScanningProgressDialog;
import filemanager.properties.Utils;

import org.unigrids.services.atomic.types.GridFileType;

public class RunnableGridDirectorySize implements ChildRunnableScan
{
	private ScanningProgressDialog dialog = null;

	private StorageClient sms;
	private GridFileType [] files;
	private long resultSize = -1;
	
	private int baseDirectoryStringLength;
	
	public RunnableGridDirectorySize(StorageClient sms, GridFileType [] files)
	{
		this.sms  = sms;
		this.files = files;
		
		// Length of the first file's parent path, used to show scanned directories relative to it:
		// for a parent "/data", "/data/sub" is shown as "/sub". The array must therefore be
		// non-empty.
		baseDirectoryStringLength = Utils.getUpperDirFromPath(
				files[0].getPath()).length();
	}
	
	public void setParentDialog(ScanningProgressDialog aDialog)
	{
		this.dialog = aDialog;
	}
	
	public long getResultContentSize()
	{
		return this.resultSize;
	}
	
    public void run()
    {
    	long tempSize = 0;
    	
        for (GridFileType file: files)
        {
            if (file.getIsDirectory())
            	tempSize += calculateSize(file);
            else
            {
            	long sz = file.getSize();
            	// Non-positive sizes, such as an unknown -1, add nothing.
            	if (sz > 0)
            		tempSize += sz;
            }
        }
        
        // A cancelled scan leaves the result at -1 instead of a partial sum.
        if (!dialog.getCancelFlag())
        {
    		resultSize = tempSize;
        }
        
        dialog.closeDialog();
    }
    
	private long calculateSize(GridFileType directory)
	{
		String currentPath = directory.getPath();
		long summarySize = 0;

		GridFileType [] list = null;
		
		if (!dialog.getCancelFlag())
		{
			dialog.setNewSecondTextLabel(currentPath.substring(baseDirectoryStringLength));
		}
		else
		{
			return summarySize;
		}
		
		
		
		try
		{
			// A failed listing counts the directory as empty.
			list = sms.listDirectory(directory.getPath());
		}
		catch (BaseFault e)
		{
			//do nothing
		}
		if (list != null)
		{
			for (GridFileType file : list)
			{
				if (dialog.getCancelFlag())
					return summarySize;
				
				if (file.getIsDirectory())
					summarySize += calculateSize(file);
				else
				{
					long sz =  file.getSize();
					if (sz > 0)
						summarySize += sz;
				}
			}
		}
		
		return summarySize;
	}
}
