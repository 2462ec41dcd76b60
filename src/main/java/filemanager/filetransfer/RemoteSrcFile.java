/*
 * Represents a remote grid object used as the source of a transfer, rename or delete. It adds
 * directory listing, rename with a follow-up check, an emptiness test and deletion on top of the
 * shared remote behaviour.
 */
package filemanager.filetransfer;

import de.fzj.unicore.uas.client.StorageClient;
import de.fzj.unicore.wsrflite.xmlbeans.BaseFault;

import filemanager.properties.PropertiesLoader;

import java.io.FileNotFoundException;
import java.text.MessageFormat;

import org.unigrids.services.atomic.types.GridFileType;

public class RemoteSrcFile extends RemoteOverwritable implements SrcFileInterface
{
	private static final String RENAME_ERROR_MESSAGE =
    	PropertiesLoader.localeProperties.getBundle().getString("TRANSFER_RENAME_ERROR_MESSAGE");

	public RemoteSrcFile(StorageClient smsClient, String siteName, String storageName, String path, boolean isDirectory)
	{
		super(smsClient, siteName, storageName, path, isDirectory);
	}

	public RemoteSrcFile(StorageClient smsClient, String siteName, String storageName, GridFileType gridFile)
	{
		super(smsClient, siteName, storageName, gridFile);
	}

	/**
	 * Each child inherits this client, site and storage and gets its metadata from the listing
	 * entry, so its testExists succeeds without another service call.
	 */
	public RemoteSrcFile[] listFiles() throws BaseFault
	{
		GridFileType[] gridFilesArray = smsClient.listDirectory(getPath());
        int numFiles = gridFilesArray.length;
        RemoteSrcFile[] resultArray = new RemoteSrcFile[numFiles];
        for (int index=0; index < numFiles; index++)
        {
            GridFileType gridFile = gridFilesArray[index];
            RemoteSrcFile srcFile = new RemoteSrcFile(this.smsClient, this.siteName, this.storageName, gridFile);
            
            resultArray[index] = srcFile;
        }
        
        return resultArray;
	}

	public GridFileType getInternalFile()
	{
		return this.gridFile;
	}

	/**
	 * The new object is marked as a file; its real type is loaded only if testExists finds it.
	 */
	public SrcFileInterface newInstance(String newPath)
	{
			return new RemoteSrcFile(smsClient, siteName, storageName, newPath, false);
	}

	/**
	 * After the service rename, the new path is queried. A null path in the answer becomes a
	 * BaseFault carrying the old and new paths, while a failing query propagates its own
	 * exception.
	 */
	public void renameTo(String newPathName) throws BaseFault, FileNotFoundException
	{
		this.smsClient.rename(this.getPath(), newPathName);
		
		if (this.smsClient.listProperties(newPathName).getPath() == null)
		{
			String errorMessage = MessageFormat.format(RENAME_ERROR_MESSAGE,
					this.getPath(), newPathName);
			throw new BaseFault(errorMessage);
		}
	}

	/**
	 * Files, empty directories and directories whose listing fails all give false.
	 */
	public boolean isDirectoryNotEmpty()
	{
		boolean result = false;

		if (this.isDirectory())
		{
			GridFileType[] list = null;
			try
			{
				list = smsClient.listDirectory(this.getPath());
			}
			catch (BaseFault e)
			{
				//result is already false
			}
			if (list != null)
			{
				if (list.length > 0)
					result = true;
			}
		}
		
		return result;
	}

	public void deleteFileDirectory() throws BaseFault
	{
		this.delete();
	}
	
}
