/*
 * Represents a file or directory on a remote grid storage as the target of a transfer. It builds
 * child and sibling targets on the same storage client, site and storage, creates directories
 * through the client, and deletes an existing target before it is overwritten.
 */
package filemanager.filetransfer;

import de.fzj.unicore.uas.client.StorageClient;
import de.fzj.unicore.wsrflite.xmlbeans.BaseFault;

import java.io.File;
import java.util.Calendar;

import org.apache.log4j.Logger;
import org.unigrids.services.atomic.types.GridFileType;

public class RemoteDstFile extends RemoteOverwritable implements DstFileInterface
{
	private static Logger logger = Logger.getLogger(RemoteDstFile.class);

	public RemoteDstFile(StorageClient smsClient, String siteName, String storageName, String path)
	{
		super(smsClient, siteName, storageName, path);
	}

	public RemoteDstFile(StorageClient smsClient, String siteName, String storageName, GridFileType gridFile)
	{
		super(smsClient, siteName, storageName, gridFile);
	}

	/**
	 * Joins the name to this path with exactly one separator between them: "/home" or "/home/"
	 * with "x" both give "/home/x", and an empty path gives "/x".
	 */
	public RemoteDstFile createChildFile(String name)
	{
		StringBuilder newPath = new StringBuilder(128);
	    newPath.append(getPath());

	    if (newPath.length() > 0)
	    {
	        if (newPath.charAt(newPath.length() - 1) != getFileSeparator())
	        	newPath.append(getFileSeparator());
	    }
	    else
	    	newPath.append(getFileSeparator());
	    
	    newPath.append(name);
	    
		return new RemoteDstFile(smsClient, siteName, storageName, newPath.toString());
	}

	public DstFileInterface newInstance(String newPath)
	{
		return new RemoteDstFile(smsClient, siteName, storageName, newPath);
	}

	public void createRealDirectory() throws BaseFault
	{
		if (logger.isDebugEnabled())
			logger.debug("Создание каталога " + this.getPath() + " в хранилище "
					+ this.smsClient.getEPR().getAddress().getStringValue());
		this.smsClient.createDirectory(this.getPath());
	}

	/**
	 * Goes through delete, so the overwrite stops with a fault if the old object is still listed
	 * after deletion.
	 */
	@Override
	public void deleteBeforeOverwrite() throws BaseFault
	{
			this.delete();
	}
	
	@Override
	public void setLastModified(Calendar newLastModified)
	{
	}
	
	/**
	 * Returns false for null, empty and root-like paths: a lone separator, "./", "/." or "/./".
	 * Paths such as "/a" or "." give true.
	 */
	@Override
	public boolean getPathIsNotEmpty()
	{
		String path = getPath();
		
		if (path == null)
			return false;
		
		if (path.length() == 0)
			return false;
		
		if (path.length() == 1)
		{
			if (path.charAt(0) == getFileSeparator() || path.compareTo(File.separator) == 0)
				return false;
		}
		
		String rootString1 = new String(new char[] {this.getFileSeparator(), '.', this.getFileSeparator()});
		String rootString2 = new String(new char[] {'.', this.getFileSeparator()});
		String rootString3 = new String(new char[] {this.getFileSeparator(), '.'});
		
		if (path.length() <= 3)
		{
			if (path.compareTo(rootString1) == 0 ||
				path.compareTo(rootString2) == 0 ||
				path.compareTo(rootString3) == 0)
			{
				return false;
			}
		}
		
		return true;
	}
}
