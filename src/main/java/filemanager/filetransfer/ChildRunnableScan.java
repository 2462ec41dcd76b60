/*
 * Runnable scanning task that only receives the scanning progress dialog.
 */
package filemanager.filetransfer;

import filemanager.dialogs.ScanningProgressDialog;

public interface ChildRunnableScan extends Runnable {
	void setParentDialog(ScanningProgressDialog dialog);
}
