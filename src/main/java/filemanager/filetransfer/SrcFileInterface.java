/*
 * Operations a transfer source needs beyond Overwritable: listing children, renaming, deleting and
 * testing a directory for contents.
 */
package filemanager.filetransfer;

import de.fzj.unicore.wsrflite.xmlbeans.BaseFault;

import java.io.FileNotFoundException;

public interface SrcFileInterface extends Overwritable
{
	public SrcFileInterface[] listFiles() throws BaseFault;
	public void renameTo(String newPathName) throws BaseFault, FileNotFoundException;
	
	public void deleteFileDirectory() throws BaseFault;
	
	public boolean isDirectoryNotEmpty();
}
