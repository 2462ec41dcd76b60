/*
 * Holds what the transfer code knows about one object on a remote grid storage: its path and name,
 * the storage client used to reach it, and its type, size and modification time. Objects built
 * from a path start with placeholder metadata until testExists asks the service, while objects
 * built from a listing entry carry that entry's metadata at once. Deletion is followed by a check
 * through the same client, and full paths for messages are made by prefixing the site and storage.
 */
package filemanager.filetransfer;

import de.fzj.unicore.uas.client.StorageClient;
import de.fzj.unicore.wsrflite.xmlbeans.BaseFault;

import filemanager.properties.PropertiesLoader;
import filemanager.properties.Utils;

import java.text.MessageFormat;
import java.util.Calendar;

import org.unigrids.services.atomic.types.GridFileType;

public abstract class RemoteOverwritable implements Overwritable
{
	private static final char GRID_FILE_SEPARATORCHAR = '/'; 
	private static final String GRID_FILE_SEPARATOR = String.valueOf(GRID_FILE_SEPARATORCHAR); 
	
	/**
	 * Start of the full path shown in messages; constructHomePathPrefix appends site and storage
	 * after it.
	 */
	private static final String GRID_PATH_BEGIN = "u6://";
	
	/**
	 * Localized message patterns; each takes the full path as its only argument.
	 */
	private static final String FAULT_GRIDFILE_NOT_DELETED =
    	PropertiesLoader.localeProperties.getBundle().getString("TRANSFER_FAULT_GRIDFILE_NOT_DELETED");
	private static final String FAULT_GRIDDIR_NOT_DELETED =
		PropertiesLoader.localeProperties.getBundle().getString("TRANSFER_FAULT_GRIDDIR_NOT_DELETED");
	
    protected StorageClient smsClient;
    
    private String path;
    private String name;
    
    protected String siteName;
    protected String storageName;

    //Заполняется в конструкторе при получении значений siteName и storageName
    protected String homePathPrefix;
    
    /**
     * Listing entry for this object. It is null for path-built objects until testExists finds the
     * object, and any non-null value makes testExists return true without a service call.
     */
    protected GridFileType gridFile;
    
    protected boolean isDirectory = false;
    protected Calendar lastModified = Calendar.getInstance();
    /**
     * -1 means the size has not been read from the service.
     */
    protected long size = -1;

    public RemoteOverwritable(StorageClient smsClient, String siteName, String storageName, String path)
    {
    	this(smsClient, siteName, storageName, path, false);
    }
    
    /**
     * isDirectory is taken from the caller, not from the service, so it decides which message
     * delete uses if the object survives.
     */
    public RemoteOverwritable(StorageClient smsClient, String siteName, String storageName, String path, boolean isDirectory)
    {
        this.smsClient = smsClient;
        
        this.siteName = siteName;
        this.storageName = storageName;
        this.homePathPrefix = constructHomePathPrefix(siteName, storageName);
        
        this.path = path;
        
        this.isDirectory = isDirectory;
        //Вместо получения через сервис устанавливаем дату в 1970 год, а размер в -1
        
        name = Utils.getNameFromPath(path);
        lastModified.setTimeInMillis(0);
    }

    public RemoteOverwritable(StorageClient smsClient, String siteName, String storageName, GridFileType gridFile)
    {
    	this.smsClient = smsClient;
    	
        this.siteName = siteName;
        this.storageName = storageName;
        this.homePathPrefix = constructHomePathPrefix(siteName, storageName);
        
        this.gridFile = gridFile;
        this.path = gridFile.getPath();
        name = Utils.getNameFromPath(path);
        lastModified = gridFile.getLastModified();
        isDirectory = gridFile.getIsDirectory();
        size = gridFile.getSize();
    }
    
    private String constructHomePathPrefix(String siteName, String storageName)
    {
    	StringBuilder builder = new StringBuilder(32);
    	
    	builder.append(GRID_PATH_BEGIN).append(siteName).append(GRID_FILE_SEPARATORCHAR).append(storageName);

    	return builder.toString();
    }

    public char getFileSeparator()
    {
        return GRID_FILE_SEPARATORCHAR;
    }

    /**
     * Removes the object, then asks for its properties again. Any exception from that query is
     * taken to mean the object is gone, while a listing with a non-null path means it survived,
     * and a BaseFault with the directory or file message is thrown.
     */
    public void delete() throws BaseFault
    {
    	smsClient.delete(this.path);
    	
    	boolean notDeleted = false;
		try
		{
			GridFileType remoteFile = smsClient.listProperties(path);
			if (remoteFile.getPath() != null)
				notDeleted = true;
		}
		catch (Exception e)
		{
		}
		
		//Проверка удаления файла или папки
		if (notDeleted)
		{
			String errorMessage = "";
			
			if (isDirectory)
				errorMessage = MessageFormat.format(FAULT_GRIDDIR_NOT_DELETED,
						this.getFullPathRepresentation());
			else
				errorMessage = MessageFormat.format(FAULT_GRIDFILE_NOT_DELETED,
						this.getFullPathRepresentation());
			
			throw new BaseFault(errorMessage);
		}
    }

    public String getFullPathRepresentation()
    {
    	StringBuilder stb = new StringBuilder(256);
    	
    	if (homePathPrefix != null)
    		stb.append(homePathPrefix);
    	
    	if (!path.startsWith(GRID_FILE_SEPARATOR) && !homePathPrefix.endsWith(GRID_FILE_SEPARATOR))
    			stb.append(GRID_FILE_SEPARATORCHAR);
    	stb.append(path);
    	
    	return stb.toString();
    }

    public String getName()
    {
        return name;
    }

    public String getPath()
    {
        return path;
    }

    public boolean isDirectory()
    {
        return isDirectory;
    }

    public Calendar lastModified()
    {
        return lastModified;
    }

    public long length()
    {
        return size;
    }

    /**
     * On a successful query the entry and its time, type and size replace the placeholders. A
     * failed query or a null path leaves everything unchanged and returns false.
     */
    public boolean testExists()
    {
        boolean exists = false;
        if (gridFile != null)
            exists = true;
        else
        {
            GridFileType file;
            try
            {
                file = smsClient.listProperties(getPath());
                if (file.getPath() != null)
                {
                    exists = true;
                    gridFile = file;
                    this.lastModified = file.getLastModified();
                    this.isDirectory = file.getIsDirectory();
                    this.size = file.getSize();
                }
            }
            catch (Exception e)
            {
            }
        }

        return exists;
    }
}
