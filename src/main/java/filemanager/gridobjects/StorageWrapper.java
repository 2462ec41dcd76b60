package filemanager.gridobjects;

import de.fzj.unicore.uas.client.StorageClient;
import de.fzj.unicore.uas.util.AddressingUtil;

import filemanager.dialogs.ErrorDialog;
import filemanager.dialogs.ResourcePropertiesDialog;
import filemanager.dialogs.ScanningProgressDialog;
import filemanager.filetransfer.ChildRunnableScan;
import filemanager.filetransfer.FileOperationsCore;
import filemanager.properties.PropertiesLoader;

import java.awt.Frame;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.unigrids.services.atomic.types.GridFileType;
import org.w3.x2005.x08.addressing.EndpointReferenceType;

/**
 * Storage <p>
 * The class is a wrapper over a storage of a site (StorageClient); it stands for the root
 * directory of the storage.
 */
public class StorageWrapper extends AbstractDirectory implements FileOperationsInterface {

	private static Logger logger = Logger.getLogger(StorageWrapper.class);

	private static final String VIEW_STORAGE = loadString("STORAGE_VIEW");
	private static final String PROPERTIES_ERROR = loadString("STORAGE_PROPERTIES_ERROR");
	private static final String STORAGE_TYPENAME = loadString("STORAGE_TYPENAME");
	private static final String STORAGE_DEFAULTNAME = loadString("STORAGE_DEFAULTNAME");

	private EndpointReferenceType storageEpr;
	private StorageClient storageClient;
	private String ServerID;
	/**
	 * free space in bytes, read when the storage is contacted; -1 if unknown
	 */
	private long availableSpace = -1;
	/**
	 * description of the storage root
	 */
	private GridFileType rootFile;

	/**
	 * @param parent the target system of the storage
	 * @param epr storage EPR
	 * @param ServerID name of the UNICORE server, used when the EPR carries none
	 * @param ownerFrame parent frame where to show error messages
	 */
	public StorageWrapper(DirectoryInterface parent, EndpointReferenceType epr, String ServerID, Frame ownerFrame) {
		super(parent, STORAGE_TYPENAME, STORAGE_DEFAULTNAME, ownerFrame);
		storageEpr = epr;
		this.ServerID = AddressingUtil.extractServerIDFromEPR(epr);
		if (this.ServerID == null) {
			this.ServerID = ServerID;
		}
		rootFile = GridFileType.Factory.newInstance();
		rootFile.setPath(GRIDseparator);
		rootFile.setIsDirectory(true);
		try {
			storageClient = new StorageClient(epr, PropertiesLoader.gridProperties.getIUASSecurity());
			setName(storageClient.getStorageName());
			connect();
		} catch (Exception e) {
			setHealthStatus(false, getStackMessages(e));
			logger.debug(e);
		}
	}

	/**
	 * Reads the root and the free space; a failure leaves the storage unhealthy.
	 */
	private boolean connect() {
		try {
			rootFile = storageClient.listProperties(GRIDseparator);
			availableSpace = storageClient.getAvailableSpace();
			setHealthStatus(true, null);
		} catch (Exception e) {
			setHealthStatus(false, getStackMessages(e));
			logger.debug(e);
		}
		return getHealthStatus();
	}

	public StorageClient getStorageClient() {
		return storageClient;
	}

	public String getServerID() {
		return ServerID;
	}

	/**
	 * @return free space in bytes as last read, negative if unknown.
	 */
	public long getAvailableSpace() {
		return availableSpace;
	}

	/**
	 * Finds a file or directory of the storage.
	 * @param path path from the storage root, e.g. "a/b" or "/a/b/file"
	 * @return its wrapper, with parents leading back to this storage, or null if not found
	 */
	public DirectoryInterface getChildChain(String path) {
		final String[] elements = normalizeRemotePath(path).split(GRIDseparator);
		final DirectoryInterface[] result = new DirectoryInterface[] {this};
		runScan(new StorageRunnable() {
			void work() throws Exception {
				StringBuilder fullPath = new StringBuilder();
				try {
					for (String element : elements) {
						if (element.length() > 0) {
							fullPath.append(GRIDseparator).append(element);
							GridFileType gridFile = storageClient.listProperties(fullPath.toString());
							// a null path means the element does not exist
							if (gridFile.getPath() == null) throw new java.io.FileNotFoundException(fullPath.toString());
							result[0] = new FileDirWrapper(result[0], StorageWrapper.this, gridFile, getOwnerFrame());
						}
					}
				} catch (Exception e) {
					// a missing element is no fault of the storage
					result[0] = null;
				}
			}
		});
		return getHealthStatus() ? result[0] : null;
	}

	/**
	 * The files and directories of the storage root.
	 */
	@Override
	public ArrayList<DirectoryInterface> getChildList() {
		final ArrayList<DirectoryInterface> resultList = new ArrayList<DirectoryInterface>();
		boolean ok = runScan(new StorageRunnable() {
			void work() throws Exception {
				for (GridFileType gridFile : storageClient.listDirectory(GRIDseparator)) {
					resultList.add(new FileDirWrapper(StorageWrapper.this, StorageWrapper.this, gridFile, getOwnerFrame()));
				}
				availableSpace = storageClient.getAvailableSpace();
			}
		});
		if (!ok) {
			ErrorDialog.showSimplyErrorDialog(getOwnerFrame(), MessageFormat.format(loadString("DIRECTORY_ACCESS_ERROR"), getName()), null, getConnectionError());
		}
		return resultList;
	}

	/**
	 * Show resource properties in dialog box
	 */
	public void showPropertiesDialog() {
		final String[] properties = new String[1];
		boolean ok = runScan(new StorageRunnable() {
			void work() throws Exception {
				properties[0] = storageClient.getResourcePropertyDocument();
			}
		});
		if (ok) {
			ResourcePropertiesDialog.showStoragePropertiesDialog(getOwnerFrame(), properties[0]);
		} else {
			ErrorDialog.showSimplyErrorDialog(getOwnerFrame(), PROPERTIES_ERROR, null, getConnectionError());
		}
	}

	/**
	 * Runs the work under a progress dialog, after a reconnect if the storage is unhealthy.
	 * @return true if the storage is healthy and the work succeeded.
	 */
	private boolean runScan(StorageRunnable workMethod) {
		ScanningProgressDialog.showDialog(getOwnerFrame(), workMethod, VIEW_STORAGE, getName());
		return getHealthStatus();
	}

	private abstract class StorageRunnable implements ChildRunnableScan {

		private ScanningProgressDialog dialog = null;

		public void setParentDialog(ScanningProgressDialog aDialog) {
			dialog = aDialog;
		}

		abstract void work() throws Exception;

		public void run() {
			try {
				if (storageClient != null && (getHealthStatus() || connect())) {
					work();
				}
			} catch (Exception e) {
				setHealthStatus(false, getStackMessages(e));
				logger.debug(e);
			} finally {
				dialog.closeDialog();
			}
		}
	}

	@Override
	public boolean getFileOperationsEnabled() {
		return true;
	}

	/**
	 * @return "u6:" and the storage address
	 */
	public String getU6InfoString() {
		return "u6:" + storageEpr.getAddress().getStringValue();
	}

	public String getFullPath() {
		return GRIDseparator;
	}

	public StorageWrapper getStorageWrapper() {
		return this;
	}

	public GridFileType getGridFileObject() {
		return rootFile;
	}

	public long getDirectoryContentSize() {
		return FileOperationsCore.getDirectoryContentSize(getOwnerFrame(), storageClient, new GridFileType[] {rootFile});
	}

	public boolean createSubDir(String subDirName) {
		FileOperationsCore operator = new FileOperationsCore(getName(), storageClient, ServerID, getParentObj().getName(), getOwnerFrame());
		return operator.createDir(rootFile, subDirName, true);
	}

	public boolean copyLocalToRemote(String localPathFrom, boolean moveFiles) {
		return FileController.copyLocalToRemote(new File[] {new File(localPathFrom)}, this, moveFiles).length == 0;
	}

	public boolean copyLocalToRemoteSilent(String localPathFrom, boolean moveFiles) {
		return FileController.copyLocalToRemoteSilent(new File[] {new File(localPathFrom)}, this, moveFiles).length == 0;
	}

	public boolean copyRemoteToRemoteFetch(FileOperationsInterface remoteFileFrom, boolean moveFiles) {
		return FileController.copyRemoteToRemoteFetch(new FileDirWrapper[] {(FileDirWrapper) remoteFileFrom}, this, moveFiles).length == 0;
	}

	/**
	 * A storage cannot be renamed, deleted or copied as a whole.
	 */
	public boolean renameTo(String newName) {
		return false;
	}

	public boolean delete() {
		return false;
	}

	public boolean copyRemoteToLocal(String localPathTo, boolean moveFiles) {
		return false;
	}

	public boolean copyRemoteToLocalSilent(String localPathTo, boolean moveFiles) {
		return false;
	}

	public boolean copyRemoteToRemoteSend(FileOperationsInterface remoteDirectoryTo, boolean moveFiles) {
		return false;
	}
}
