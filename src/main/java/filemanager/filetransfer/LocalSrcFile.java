/*
 * Local-disk transfer source: it lists directory children as new wrappers read from disk, renames
 * through File.renameTo, tests whether a directory has entries, and deletes a directory tree depth
 * first. listFiles and renameTo turn File's null or false results into a BaseFault with a
 * localized message. AbstractRunnableTransfer walks a tree by listing each directory and copying
 * each child.
 */
package filemanager.filetransfer;

import de.fzj.unicore.wsrflite.xmlbeans.BaseFault;

import filemanager.properties.PropertiesLoader;

import java.io.File;
import java.text.MessageFormat;

public class LocalSrcFile extends LocalOverwritable implements SrcFileInterface {
	private static final String RENAME_ERROR_MESSAGE = PropertiesLoader.localeProperties.getBundle().getString("TRANSFER_RENAME_ERROR_MESSAGE");
	private static final String LIST_ERROR_MESSAGE = PropertiesLoader.localeProperties.getBundle().getString("TRANSFER_LIST_ERROR_MESSAGE");
	
	public LocalSrcFile(File localFile) {
		super(localFile);
	}

	public LocalSrcFile(String path, boolean isDirectory) {
		super(path, isDirectory);
	}

	@Override
	public LocalSrcFile[] listFiles() throws BaseFault {
		File[] localFilesArray = localFile.listFiles();
		// File.listFiles returns null when it is not a directory or cannot be read.
		if(localFilesArray == null) throw new BaseFault(MessageFormat.format(LIST_ERROR_MESSAGE, getPath()));
		int numFiles = localFilesArray.length;
		LocalSrcFile resultArray[] = new LocalSrcFile[numFiles];
		for(int index = 0; index < numFiles; index++) {
			// Each child is built from a File, so its directory flag, size and time are read at
			// construction.
			resultArray[index] = new LocalSrcFile(localFilesArray[index]);
		}
		return resultArray;
	}

	public File getInternalFile() {
		return localFile;
	}

	@Override
	public SrcFileInterface newInstance(String newPath) {
		return new LocalSrcFile(newPath, false);
	}
	
	@Override
	public void renameTo(String newPathName) throws BaseFault {
		// File.renameTo can fail, for example across file systems or when the target exists; any
		// false result becomes a BaseFault naming both paths.
		if (!(getInternalFile().renameTo(new File(newPathName)))) {
			String errorMessage = MessageFormat.format(RENAME_ERROR_MESSAGE, getInternalFile().getPath(), newPathName);
			throw new BaseFault(errorMessage);
		}
	}

	@Override
	public boolean isDirectoryNotEmpty() {
		boolean result = false;
		//проверяем только директории
		if(isDirectory()) {
			File thisDirectory = getInternalFile();
			if(thisDirectory == null) thisDirectory = new File(getPath());
			// An unreadable directory gives a null listing and counts as empty, the same as zero
			// entries.
			File[] list = thisDirectory.listFiles();
			if((list != null) && (list.length > 0)) result = true;
		}
		return result;
	}

	@Override
	public void deleteFileDirectory() throws BaseFault {
			// Children are removed first so that the final delete sees an empty directory; the
			// first failure throws and stops the walk, leaving the remaining entries in place.
			if(isDirectory()) {
				File thisDirectory = getInternalFile();
				if(thisDirectory == null) thisDirectory = new File(getPath());
				File[] list = thisDirectory.listFiles();
				// A null listing skips the children, and the delete below then throws if the
				// directory could not be emptied.
				if(list != null) {
					for(File file : list) {
						new LocalSrcFile(file).deleteFileDirectory();
					}
				}
		}
		delete();
	}
}
