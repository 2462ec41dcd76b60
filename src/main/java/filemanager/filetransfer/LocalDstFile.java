/*
 * Local-disk write target for transfers: it builds child paths by joining with the platform
 * separator, creates directory chains, sets modification times, and rejects paths that name only
 * the root or the current directory. AbstractRunnableTransfer checks getPathIsNotEmpty before
 * writing and calls createChildFile to go down the tree. deleteBeforeOverwrite removes nothing for
 * local files.
 */
package filemanager.filetransfer;

import de.fzj.unicore.wsrflite.xmlbeans.BaseFault;

import filemanager.properties.PropertiesLoader;

import java.io.File;
import java.text.MessageFormat;
import java.util.Calendar;

import org.apache.log4j.Logger;

public class LocalDstFile extends LocalOverwritable implements DstFileInterface {
	private static Logger logger = Logger.getLogger(LocalDstFile.class);
	private static final String FAULT_DIR_NOT_CREATED = PropertiesLoader.localeProperties.getBundle().getString("TRANSFER_FAULT_DIR_NOT_CREATED");

	public LocalDstFile(File localFile) {
		super(localFile);
	}

	public LocalDstFile(String path) {
		super(path);
	}

	@Override
	public LocalDstFile createChildFile(String name) {
		// A separator is added only when the path lacks a trailing one, and an empty path gives a
		// root-relative child: with '/', "" plus "a" becomes "/a", while "/tmp/" plus "a" becomes
		// "/tmp/a".
		StringBuilder newPath = new StringBuilder(128);
		newPath.append(getPath());
		if(newPath.length() > 0) {
			if(newPath.charAt(newPath.length() - 1) != getFileSeparator()) newPath.append(getFileSeparator());
		} else {
			newPath.append(getFileSeparator());
		}
		newPath.append(name);
		return new LocalDstFile(newPath.toString());
	}

	@Override
	public DstFileInterface newInstance(String newPath) {
		return new LocalDstFile(newPath);
	}

	//создание реальной директори
	@Override
	public void createRealDirectory() throws BaseFault {
		// mkdirs also creates missing parents and returns false when the directory already exists,
		// so the shown callers create only after testExists reports it absent.
		if(!localFile.mkdirs()) {
			if(logger.isDebugEnabled()) {
				logger.debug("Создание локального каталога " + localFile.getPath());
			}
			String errorMessage = MessageFormat.format(FAULT_DIR_NOT_CREATED, getFullPathRepresentation());
			throw new BaseFault(errorMessage);
		}
	}
	
	@Override
	public void deleteBeforeOverwrite() throws BaseFault {};

	@Override
	public boolean getPathIsNotEmpty() {
		String path = getPath();
		if(path == null) return false;
		if(path.length() == 0) return false;
		// For separator '/', this rejects "/", and the next check rejects "/./", "./" and "/.";
		// the length test just short-cuts, since all three are at most three characters.
		if((path.length() == 1) && (path.charAt(0) == getFileSeparator())) return false;
		String rootString1 = new String(new char[] {getFileSeparator(), '.', getFileSeparator()});
		String rootString2 = new String(new char[] {'.', getFileSeparator()});
		String rootString3 = new String(new char[] {getFileSeparator(), '.'});
		if((path.length() <= 3) && ((path.compareTo(rootString1) == 0) || (path.compareTo(rootString2) == 0) || (path.compareTo(rootString3) == 0))) return false;
		return true;
	}

	@Override
	public void setLastModified(Calendar newLastModified) {
		// The Calendar is converted to epoch milliseconds for File.setLastModified.
		localFile.setLastModified(newLastModified.getTimeInMillis());
	}
}
