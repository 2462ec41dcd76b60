/*
 * Carries a list of URI strings through drag-and-drop or the clipboard under a single flavor, a
 * JVM-local object reference to an ArrayList. getTransferData returns the list given to the
 * constructor, and any other flavor is rejected with UnsupportedFlavorException.
 */
package filemanager.userinterface;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;

public class TransferableGridFiles implements Transferable {
	
	private ArrayList<String> transferableUri;
	
	public static final DataFlavor gridFileListFlavor;
	
	static {
		DataFlavor gridFlavor;
		try {
			gridFlavor = new DataFlavor("application/x-java-jvm-local-objectref;class=java.util.ArrayList");
		} catch (ClassNotFoundException e) {
			// If ArrayList cannot be resolved, the flavor falls back to the standard file-list
			// flavor.
			gridFlavor = DataFlavor.javaFileListFlavor;
		}
		gridFileListFlavor = gridFlavor;
	}
	
	public TransferableGridFiles(ArrayList<String> transferableFiles) {
		transferableUri = transferableFiles;
	}
	
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if (flavor.equals(gridFileListFlavor)) {
			return transferableUri;
		}
		throw new UnsupportedFlavorException(flavor);
	}
	
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] {gridFileListFlavor};
	}
	
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		if (flavor.equals(gridFileListFlavor)) {
			return true;
		}
		return false;
	}
}
