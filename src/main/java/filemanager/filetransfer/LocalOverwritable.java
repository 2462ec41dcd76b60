/*
 * Shared local-file state for the source and destination wrappers: a java.io.File plus a cached
 * name, path, directory flag, modification time and size. The File constructor fills the cache
 * from disk, and testExists refreshes it, so callers that need the current size or time must call
 * testExists first. The path constructor takes the directory flag on trust and leaves the time at
 * epoch zero and the size at -1. delete raises a BaseFault with a localized message chosen by the
 * cached directory flag.
 */
package filemanager.filetransfer;

import de.fzj.unicore.wsrflite.xmlbeans.BaseFault;

import filemanager.properties.PropertiesLoader;

import java.io.File;
import java.text.MessageFormat;
import java.util.Calendar;

public abstract class LocalOverwritable implements Overwritable {
	private static final String FAULT_FILE_NOT_DELETED = PropertiesLoader.localeProperties.getBundle().getString("TRANSFER_FAULT_FILE_NOT_DELETED");
	private static final String FAULT_DIR_NOT_DELETED = PropertiesLoader.localeProperties.getBundle().getString("TRANSFER_FAULT_DIR_NOT_DELETED");
	private String path, name;
	protected File localFile;
	protected boolean isDirectory = false;
	protected Calendar lastModified = Calendar.getInstance();
	/**
	 * -1 marks a size that was never read from disk.
	 */
	protected long size = -1;

	/**
	 * Touches no disk: the directory flag comes from the caller and the time starts at epoch zero.
	 */
	public LocalOverwritable(String path, boolean isDirectory) {
		localFile = new File(path);
		name = localFile.getName();
		this.path = path;
		this.isDirectory = isDirectory;
		lastModified.setTimeInMillis(0);
	}

	public LocalOverwritable(String path) {
		this(path, false);
	}

	public LocalOverwritable(File localFile) {
		this.localFile = localFile;
		name = localFile.getName();
		path = localFile.getPath();
		// A missing file keeps size -1, directory false and time zero.
		if(localFile.exists()) {
			lastModified.setTimeInMillis(localFile.lastModified());
			isDirectory = localFile.isDirectory();
			size = localFile.length();
		} else {
			lastModified.setTimeInMillis(0);
		}
	}

	/**
	 * File.delete fails on a non-empty directory, so removing a whole tree goes through
	 * LocalSrcFile.deleteFileDirectory.
	 */
	public void delete() throws BaseFault {
		//удаляем объект
		if(!localFile.delete()) {
			String errorMessage = "";
			// The wording follows the cached flag, which still holds its constructor value if
			// testExists was never called.
			if(isDirectory) errorMessage = MessageFormat.format(FAULT_DIR_NOT_DELETED, getFullPathRepresentation());
			else errorMessage = MessageFormat.format(FAULT_FILE_NOT_DELETED, getFullPathRepresentation());
			throw new BaseFault(errorMessage);
		}
	}

	/**
	 * Same as getPath for local files: the path as given, not made absolute.
	 */
	public String getFullPathRepresentation() {
		return path;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getPath() {
		return path;
	}


	@Override
	public boolean isDirectory() {
		return isDirectory;
	}

	@Override
	public Calendar lastModified() {
		return lastModified;
	}

	@Override
	public long length() {
		return size;
	}

	@Override
	public boolean testExists() {
		// Refreshes the cached attributes as a side effect; when the file is gone, only the time
		// is reset to zero, and the old directory flag and size remain.
		boolean exists = false;
		if(localFile.exists()) {
			exists = true;
			lastModified.setTimeInMillis(localFile.lastModified());
			isDirectory = localFile.isDirectory();
			size = localFile.length();
		} else {
			lastModified.setTimeInMillis(0);
		}
		return exists;
	}

	@Override
	public char getFileSeparator() {
		return File.separatorChar;
	}
}
