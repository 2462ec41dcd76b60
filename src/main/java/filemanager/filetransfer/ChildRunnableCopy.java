/*
 * Runnable transfer task that takes a progress dialog and move flag, reporting success and failed
 * sources.
 */
package filemanager.filetransfer;

import filemanager.dialogs.CopyProgressInterface;

public interface ChildRunnableCopy extends Runnable {
	void setParentDialog(CopyProgressInterface dialog, boolean moveMode);
	boolean getResult();
	SrcFileInterface[] getBadFilesArray();
}
