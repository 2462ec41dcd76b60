/*
 * Offers a list of local files as transfer data in exactly one flavor, the Java file list.
 * getTransferData hands back the very list given to the constructor, without copying it, and
 * refuses any other flavor with UnsupportedFlavorException, matching what isDataFlavorSupported
 * reports.
 */
package filemanager.userinterface;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class TransferableLocalFiles implements Transferable {
	
	private ArrayList<File> transferableFiles;
	
	public TransferableLocalFiles(ArrayList<File> transferableFiles) {
		this.transferableFiles = transferableFiles;
	}
	
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if (flavor.equals(DataFlavor.javaFileListFlavor)) {
			return transferableFiles;
		}
		throw new UnsupportedFlavorException(flavor);
	}
	
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] {DataFlavor.javaFileListFlavor};
	}
	
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return flavor.equals(DataFlavor.javaFileListFlavor);
	}
}
