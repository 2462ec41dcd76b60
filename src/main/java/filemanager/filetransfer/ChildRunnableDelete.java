/*
 * Runnable delete task that takes a progress dialog and reports success and failed sources.
 */
package filemanager.filetransfer;

import filemanager.dialogs.DeleteProgressInterface;

public interface ChildRunnableDelete extends Runnable {
	void setParentDialog(DeleteProgressInterface dialog);
	boolean getResult();
	SrcFileInterface[] getBadFilesArray();
}
