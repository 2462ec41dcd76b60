/*
 * Static entry points that turn file-manager user actions on local files and remote storages into
 * calls on FileOperationsCore. Each method builds a core object, either with null storage
 * arguments for local files or with the name, client, server ID and parent name taken from a
 * StorageWrapper. Delete, copy and move ask the user first: a confirmation dialog for delete, or a
 * copy/move dialog whose target list is a suggested path followed by the saved history. The user's
 * chosen target is then written back to that history. Multi-item operations return the items that
 * were not processed, or the whole input when nothing was attempted. The static ownerFrame set
 * through setOwnerFrame is the parent for most dialogs.
 */
package filemanager.gridobjects;

import de.fzj.unicore.uas.client.StorageClient;

import filemanager.dialogs.CopyRenameDialog;
import filemanager.dialogs.DeleteDialog;
import filemanager.dialogs.DialogResult;
import filemanager.filetransfer.FileOperationsCore;
import filemanager.properties.PropertiesLoader;
import filemanager.properties.Utils;

import java.awt.Frame;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;

import org.unigrids.services.atomic.types.GridFileType;

/*
 * This class calls FileOperationsCore to do the file operations on local files
 * and remote Storages and puts user message dialogs for copy/move/delete
 *
 */
public class FileController {

    /**
     * Titles and MessageFormat patterns read from the locale bundle during class initialization.
     * showSizeMessage fills each pattern with the name as argument 0 and the byte count as
     * argument 1. A missing key makes ResourceBundle.getString throw, so the class fails to load.
     */
    private static final String FILE_SIZE_TITLE = loadString("CONTROLLER_FILE_SIZE_TITLE");
    private static final String DIRECTORY_SIZE_TITLE = loadString("CONTROLLER_DIRECTORY_SIZE_TITLE");
    private static final String FILE_SIZE_MESSAGE = loadString("CONTROLLER_FILE_SIZE_MESSAGE");
    private static final String DIRECTORY_SIZE_MESSAGE = loadString("CONTROLLER_DIRECTORY_SIZE_MESSAGE");

    /**
     * Shared by every static method below as the parent of dialogs and as the frame given to the
     * local FileOperationsCore instances. It stays null until setOwnerFrame runs. The remote copy
     * and delete paths use the frame held by the storage wrapper or by the file itself instead.
     */
    private static Frame ownerFrame = null;

    public static void setOwnerFrame(Frame _ownerFrame) {
        ownerFrame = _ownerFrame;
    }

    /**
     * Wraps the single remote entry in a one-element array so the same recursive size routine
     * serves files and directories. A negative total from the core means no size is available, and
     * then no dialog is shown. The name is cut down to its last path part for display.
     */
    public static void showSize(FileOperationsInterface gridFile) {
        StorageClient sms = gridFile.getStorageWrapper().getStorageClient();
        long size = FileOperationsCore.getDirectoryContentSize(ownerFrame, sms, new GridFileType[]{gridFile.getGridFileObject()});
        if (size >= 0) {
            showSizeMessage(Utils.getNameFromPath(gridFile.getName()), size, gridFile.isDirectory());
        }
    }

    /**
     * Local counterpart of the remote size query, using the same negative-means-nothing rule.
     */
    public static void showSize(File localFile) {
        long size = FileOperationsCore.getDirectoryContentSize(ownerFrame, new File[]{localFile});
        if (size >= 0) {
            showSizeMessage(localFile.getName(), size, localFile.isDirectory());
        }
    }

    /**
     * The directory flag only chooses which title and pattern are shown. MessageFormat formats the
     * long with the default locale's number format, so 1234567 appears as "1,234,567" in an
     * English locale.
     */
    private static void showSizeMessage(String fileName, long size, boolean isDirectory) {
        if (isDirectory) {
            String msg = MessageFormat.format(DIRECTORY_SIZE_MESSAGE, fileName, size);
            JOptionPane.showMessageDialog(ownerFrame, msg, DIRECTORY_SIZE_TITLE, JOptionPane.INFORMATION_MESSAGE);
        } else {
            String msg = MessageFormat.format(FILE_SIZE_MESSAGE, fileName, size);
            JOptionPane.showMessageDialog(ownerFrame, msg, FILE_SIZE_TITLE, JOptionPane.INFORMATION_MESSAGE);
        }

    }

    /**
     * All four storage arguments are null because only the local file system is involved. The
     * returned flag is the core's own result.
     */
    public static boolean chmod(File localFile) {
        FileOperationsCore operator = new FileOperationsCore(null, null, null, null, ownerFrame);
        return operator.changeAttributes(localFile);
    }

    /**
     * The core is bound to the file's storage through the wrapper's name, client, server ID and
     * parent object name, the same construction used by rename and createSubDir.
     */
    public static boolean chmod(FileOperationsInterface gridFile) {
        StorageWrapper storageWrapper = gridFile.getStorageWrapper();
        FileOperationsCore operator = new FileOperationsCore(storageWrapper.getName(), storageWrapper.getStorageClient(), storageWrapper.getServerID(), storageWrapper.getParentObj().getName(), ownerFrame);
        return operator.changeAttributes(gridFile.getGridFileObject());
    }

    public static boolean rename(FileOperationsInterface gridFile) {
        StorageWrapper storageWrapper = gridFile.getStorageWrapper();
        FileOperationsCore operator = new FileOperationsCore(storageWrapper.getName(), storageWrapper.getStorageClient(), storageWrapper.getServerID(), storageWrapper.getParentObj().getName(), ownerFrame);
        return operator.renameFileDir(gridFile.getGridFileObject(), null, false);
    }

    public static boolean rename(File localFile) {
        FileOperationsCore operator = new FileOperationsCore(null, null, null, null, ownerFrame);
        return operator.renameFileDir(localFile, null, false);
    }

    /**
     * Only the runtime array type is tested. A FileOperationsInterface[] that holds FileDirWrapper
     * elements still fails the instanceof check and is returned unchanged. Element 0 is read for
     * the dialogs and the storage, so the array must not be empty.
     */
    public static FileOperationsInterface[] delete(FileOperationsInterface[] GridFiles) {
        FileOperationsInterface[] result = GridFiles;
        // Fixed to false here, so the question dialog is always shown and the core is told to
        // report errors.
        boolean silentMode = false;
        if (!(GridFiles instanceof FileDirWrapper[])) {
            return result;
        }
        int dialogRes = JOptionPane.YES_OPTION;
        if (!silentMode) {
            String[] fileNames = new String[GridFiles.length];
            for (int i = 0; i < GridFiles.length; i++) {
                fileNames[i] = GridFiles[i].getName();
            }
            // The directory flag for the dialog comes only from the first item. When more than one
            // item is selected, a second warning dialog follows, and both answers must be YES
            // before anything is deleted.
            dialogRes = DeleteDialog.showDeleteQuestionDialog(ownerFrame, fileNames, GridFiles[0].isDirectory());
            if ((dialogRes == JOptionPane.YES_OPTION) && (GridFiles.length > 1)) {
                dialogRes = DeleteDialog.showDeleteWarningDialog(ownerFrame, fileNames, GridFiles[0].isDirectory());
            }
        }
        if (dialogRes == JOptionPane.YES_OPTION) {
            // Every item is deleted through the first item's storage, so all items are expected to
            // share one storage. The dialog parent here is the wrapper's frame, not ownerFrame.
            StorageWrapper storageWrapper = GridFiles[0].getStorageWrapper();
            FileOperationsCore operator = new FileOperationsCore(storageWrapper.getName(), storageWrapper.getStorageClient(), storageWrapper.getServerID(), storageWrapper.getParentObj().getName(), storageWrapper.getOwnerFrame());
            GridFileType[] gridFileArray = new GridFileType[GridFiles.length];
            int index = 0;
            for (FileOperationsInterface fl : GridFiles) {
                gridFileArray[index] = ((FileDirWrapper) fl).getGridFileObject();
                index++;
            }
            // The core returns the entries it could not delete. Each one is matched back to its
            // wrapper by reference identity, which works because the same GridFileType objects
            // were passed in. For example, if 3 items are given and 1 fails, the result holds that
            // one wrapper. It is empty when all succeed, and it is the full input if the user
            // declined.
            GridFileType[] badArray = operator.deleteFileDir(gridFileArray, silentMode);
            ArrayList<FileDirWrapper> resultList = new ArrayList<FileDirWrapper>();
            for (GridFileType fl : badArray) {
                for (FileDirWrapper fl2 : (FileDirWrapper[]) GridFiles) {
                    if (fl2.getGridFileObject() == fl) {
                        resultList.add(fl2);
                        break;
                    }
                }
            }
            result = resultList.toArray(new FileDirWrapper[0]);
        }
        return result;
    }

    /**
     * Same dialog sequence as the remote delete, so at least one file is required. Here the core
     * returns the File objects that failed directly, and no identity mapping is needed.
     */
    public static File[] delete(File[] LocalFiles) {
        File[] result = LocalFiles;
        boolean silentMode = false;
        int dialogRes = JOptionPane.YES_OPTION;
        if (!silentMode) {
            String[] fileNames = new String[LocalFiles.length];
            for (int i = 0; i < LocalFiles.length; i++) {
                fileNames[i] = LocalFiles[i].getName();
            }
            dialogRes = DeleteDialog.showDeleteQuestionDialog(ownerFrame, fileNames, LocalFiles[0].isDirectory());
            if ((dialogRes == JOptionPane.YES_OPTION) && (LocalFiles.length > 1)) {
                dialogRes = DeleteDialog.showDeleteWarningDialog(ownerFrame, fileNames, LocalFiles[0].isDirectory());
            }
        }
        if (dialogRes == JOptionPane.YES_OPTION) {
            FileOperationsCore operator = new FileOperationsCore(null, null, null, null, ownerFrame);
            result = operator.deleteFileDir(LocalFiles, silentMode);
        }
        return result;
    }

    /**
     * The new directory is created under the given remote directory through that directory's own
     * storage.
     */
    public static boolean createSubDir(FileOperationsInterface currentDirectory) {
        StorageWrapper storageWrapper = currentDirectory.getStorageWrapper();
        FileOperationsCore operator = new FileOperationsCore(storageWrapper.getName(), storageWrapper.getStorageClient(), storageWrapper.getServerID(), storageWrapper.getParentObj().getName(), ownerFrame);
        return operator.createDir(currentDirectory.getGridFileObject(), null, false);
    }

    public static boolean createSubDir(File currentDirectory) {
        FileOperationsCore operator = new FileOperationsCore(null, null, null, null, ownerFrame);
        return operator.createDir(currentDirectory, null, false);
    }

    /**
     * Interactive variant: the user confirms or edits the target in a copy or move dialog.
     */
    public static FileOperationsInterface[] copyRemoteToLocal(FileOperationsInterface[] GridFileFrom, File LocalDirectoryTo, boolean MoveFiles) {
        return copyRemoteToLocal(GridFileFrom, LocalDirectoryTo, MoveFiles, false);
    }

    /**
     * Non-interactive variant: the local directory itself is the target, and no dialog or history
     * update takes place.
     */
    public static FileOperationsInterface[] copyRemoteToLocalSilent(FileOperationsInterface[] GridFileFrom, File LocalDirectoryTo, boolean MoveFiles) {
        return copyRemoteToLocal(GridFileFrom, LocalDirectoryTo, MoveFiles, true);
    }

    /**
     * target remains null when the user cancels the dialog, and then the unchanged input array is
     * returned. onlyNew is taken from the dialog's extra option and is always false in silent
     * mode.
     */
    private static FileOperationsInterface[] copyRemoteToLocal(FileOperationsInterface[] GridFileFrom, File LocalDirectoryTo, boolean MoveFiles, boolean silentMode) {
        String target = null;
        FileOperationsInterface[] result = GridFileFrom;
        boolean onlyNew = false;
        if (!(GridFileFrom instanceof FileDirWrapper[])) {
            return result;
        }
        if (silentMode) {
            // For a single source, its name is appended so the target is a full file path. For
            // example, directory /home/u/dl and source a.txt give /home/u/dl/a.txt on Unix. With
            // several sources the target stays the directory.
            target = LocalDirectoryTo.getAbsolutePath().trim().replace('/', File.separatorChar);
            if (GridFileFrom.length == 1) {
                target += File.separator + GridFileFrom[0].getName();
            }
        } else {
            String[] origFileName = new String[GridFileFrom.length];
            int index = 0;
            for (FileOperationsInterface fl : GridFileFrom) {
                origFileName[index] = fl.getName();
                index++;
            }
            String targetString = constructTargetPath(LocalDirectoryTo.getAbsolutePath(), GridFileFrom.length, GridFileFrom[0].getName(), File.separatorChar);
            String[] targetPathArray = historyToLocalWithNewString(targetString);
            DialogResult dialogRes;
            if (MoveFiles) {
                dialogRes = CopyRenameDialog.showMoveDialog(GridFileFrom[0].getOwnerFrame(), origFileName, targetPathArray, null);
            } else {
                dialogRes = CopyRenameDialog.showCopyDialog(GridFileFrom[0].getOwnerFrame(), origFileName, targetPathArray, null);
            }
            if (dialogRes != null) {
                onlyNew = dialogRes.getAddOptions();
                // Forward slashes typed by the user become the platform separator before the
                // target is stored in the local history and passed on.
                target = dialogRes.getUserInput().trim().replace('/', File.separatorChar);
                PropertiesLoader.fileProperties.addCopyToLocalHistory(target);
            }
        }
        if (target != null) {
            // Both the download and the failure mapping use the first source's storage. The chunk
            // size comes from the file properties for each call.
            StorageWrapper storageWrapper = GridFileFrom[0].getStorageWrapper();
            FileOperationsCore operator = new FileOperationsCore(storageWrapper.getName(), storageWrapper.getStorageClient(), storageWrapper.getServerID(), storageWrapper.getParentObj().getName(), storageWrapper.getOwnerFrame());
            operator.setChunkSize(PropertiesLoader.fileProperties.getFiletransferChunkSize());
            GridFileType[] gridFileArray = new GridFileType[GridFileFrom.length];
            int index = 0;
            for (FileOperationsInterface fl : GridFileFrom) {
                gridFileArray[index] = ((FileDirWrapper) fl).getGridFileObject();
                index++;
            }
            GridFileType[] badArray = operator.getFile(gridFileArray, target, onlyNew, MoveFiles, silentMode);
            ArrayList<FileDirWrapper> resultList = new ArrayList<FileDirWrapper>();
            // As in delete, failed GridFileType entries are matched to their wrappers by
            // reference. The result lists only the sources that were not transferred.
            for (GridFileType fl : badArray) {
                for (FileDirWrapper fl2 : (FileDirWrapper[]) GridFileFrom) {
                    if (fl2.getGridFileObject() == fl) {
                        resultList.add(fl2);
                        break;
                    }
                }
            }
            result = resultList.toArray(new FileDirWrapper[0]);
        }
        return result;
    }

    public static File[] copyLocalToRemote(File[] LocalFileFrom, FileOperationsInterface GridDirectoryTo, boolean MoveFiles) {
        return copyLocalToRemote(LocalFileFrom, GridDirectoryTo, MoveFiles, false);
    }

    public static File[] copyLocalToRemoteSilent(File[] LocalFileFrom, FileOperationsInterface GridDirectoryTo, boolean MoveFiles) {
        return copyLocalToRemote(LocalFileFrom, GridDirectoryTo, MoveFiles, true);
    }

    /**
     * There is no array-type guard here, because the sources are plain Files and the failures come
     * back from putFile as File objects.
     */
    private static File[] copyLocalToRemote(File[] LocalFileFrom, FileOperationsInterface GridDirectoryTo, boolean MoveFiles, boolean silentMode) {
        String target = null;
        File[] result = LocalFileFrom;
        boolean onlyNew = false;
        if (silentMode) {
            // The remote target is built with the remote separator and normalized, independent of
            // the local platform separator. The dialog variant also shows the storage's info
            // string.
            target = AbstractDirectory.normalizeRemotePath(GridDirectoryTo.getFullPath());
            if (LocalFileFrom.length == 1) {
                target += AbstractDirectory.GRIDseparator + LocalFileFrom[0].getName();
            }
        } else {
            String[] origFileName = new String[LocalFileFrom.length];
            int index = 0;
            for (File fl : LocalFileFrom) {
                origFileName[index] = fl.getName();
                index++;
            }
            String targetString = constructTargetPath(GridDirectoryTo.getFullPath(), LocalFileFrom.length, LocalFileFrom[0].getName(), '/');
            String[] targetPathArray = historyToGridWithNewString(targetString);
            DialogResult dialogRes;
            if (MoveFiles) {
                dialogRes = CopyRenameDialog.showMoveDialog(GridDirectoryTo.getOwnerFrame(), origFileName, targetPathArray, GridDirectoryTo.getStorageWrapper().getU6InfoString());
            } else {
                dialogRes = CopyRenameDialog.showCopyDialog(GridDirectoryTo.getOwnerFrame(), origFileName, targetPathArray, GridDirectoryTo.getStorageWrapper().getU6InfoString());
            }
            if (dialogRes != null) {
                onlyNew = dialogRes.getAddOptions();
                target = AbstractDirectory.normalizeRemotePath(dialogRes.getUserInput());
                PropertiesLoader.fileProperties.addCopyToGridHistory(target);
            }
        }
        if (target != null) {
            StorageWrapper storageWrapper = GridDirectoryTo.getStorageWrapper();
            FileOperationsCore operator = new FileOperationsCore(storageWrapper.getName(), storageWrapper.getStorageClient(), storageWrapper.getServerID(), storageWrapper.getParentObj().getName(), storageWrapper.getOwnerFrame());
            operator.setChunkSize(PropertiesLoader.fileProperties.getFiletransferChunkSize());
            result = operator.putFile(LocalFileFrom, target, onlyNew, MoveFiles, silentMode);
        }
        return result;
    }

    /**
     * The core is built with the source storage as its primary and the destination as the other
     * storage, and sendFile pushes the data. A destination that is not a directory ends the call
     * before any dialog is shown. This path has no silent mode.
     */
    public static FileOperationsInterface[] copyRemoteToRemoteSend(FileOperationsInterface[] GridFileFrom, FileOperationsInterface GridDirectoryTo, boolean MoveFiles) {
        String target = null;
        FileOperationsInterface[] result = GridFileFrom;
        if (!(GridFileFrom instanceof FileDirWrapper[])) {
            return result;
        }
        if (!GridDirectoryTo.isDirectory()) {
            return result;
        }
        boolean onlyNew = false;
        String[] origFileName = new String[GridFileFrom.length];
        int index = 0;
        for (FileOperationsInterface fl : GridFileFrom) {
            origFileName[index] = fl.getName();
            index++;
        }
        String targetString = constructTargetPath(GridDirectoryTo.getFullPath(), GridFileFrom.length, GridFileFrom[0].getName(), '/');
        String[] targetPathArray = historyToGridWithNewString(targetString);
        DialogResult dialogRes;
        if (MoveFiles) {
            dialogRes = CopyRenameDialog.showMoveDialog(GridFileFrom[0].getOwnerFrame(), origFileName, targetPathArray, GridDirectoryTo.getStorageWrapper().getU6InfoString());
        } else {
            dialogRes = CopyRenameDialog.showCopyDialog(GridFileFrom[0].getOwnerFrame(), origFileName, targetPathArray, GridDirectoryTo.getStorageWrapper().getU6InfoString());
        }
        if (dialogRes != null) {
            onlyNew = dialogRes.getAddOptions();
            target = AbstractDirectory.normalizeRemotePath(dialogRes.getUserInput());
            PropertiesLoader.fileProperties.addCopyToGridHistory(target);
        }
        if (target != null) {
            StorageWrapper storageWrapper = GridFileFrom[0].getStorageWrapper();
            StorageWrapper OtherStorage = GridDirectoryTo.getStorageWrapper();
            // Only the primary storage gets a server ID. The other storage is described by name,
            // client and parent name.
            FileOperationsCore operator = new FileOperationsCore(storageWrapper.getName(), storageWrapper.getStorageClient(), storageWrapper.getServerID(), storageWrapper.getParentObj().getName(),
                    OtherStorage.getName(), OtherStorage.getStorageClient(), OtherStorage.getParentObj().getName(), storageWrapper.getOwnerFrame());
            GridFileType[] gridFileArray = new GridFileType[GridFileFrom.length];
            index = 0;
            for (FileOperationsInterface fl : GridFileFrom) {
                gridFileArray[index] = ((FileDirWrapper) fl).getGridFileObject();
                index++;
            }
            GridFileType[] badArray = operator.sendFile(gridFileArray, target, onlyNew, MoveFiles, false);
            ArrayList<FileDirWrapper> resultList = new ArrayList<FileDirWrapper>();
            for (GridFileType fl : badArray) {
                for (FileDirWrapper fl2 : (FileDirWrapper[]) GridFileFrom) {
                    if (fl2.getGridFileObject() == fl) {
                        resultList.add(fl2);
                        break;
                    }
                }
            }

            result = resultList.toArray(new FileDirWrapper[0]);
        }
        return result;
    }

    /**
     * Mirror of copyRemoteToRemoteSend. Here the destination storage is the primary and the source
     * is the other storage, so fetchFile pulls the data to the destination. Failures are still
     * mapped back to the source wrappers.
     */
    public static FileOperationsInterface[] copyRemoteToRemoteFetch(FileOperationsInterface[] GridFileFrom, FileOperationsInterface GridDirectoryTo, boolean MoveFiles) {
        String target = null;
        FileOperationsInterface[] result = GridFileFrom;
        if (!(GridFileFrom instanceof FileDirWrapper[])) {
            return result;
        }
        if (!GridDirectoryTo.isDirectory()) {
            return result;
        }
        boolean onlyNew = false;
        String[] origFileName = new String[GridFileFrom.length];
        int index = 0;
        for (FileOperationsInterface fl : GridFileFrom) {
            origFileName[index] = fl.getName();
            index++;
        }
        String targetString = constructTargetPath(GridDirectoryTo.getFullPath(), GridFileFrom.length, GridFileFrom[0].getName(), '/');
        String[] targetPathArray = historyToGridWithNewString(targetString);
        DialogResult dialogRes;
        if (MoveFiles) {
            dialogRes = CopyRenameDialog.showMoveDialog(GridFileFrom[0].getOwnerFrame(), origFileName, targetPathArray, GridDirectoryTo.getStorageWrapper().getU6InfoString());
        } else {
            dialogRes = CopyRenameDialog.showCopyDialog(GridFileFrom[0].getOwnerFrame(), origFileName, targetPathArray, GridDirectoryTo.getStorageWrapper().getU6InfoString());
        }
        if (dialogRes != null) {
            onlyNew = dialogRes.getAddOptions();
            target = AbstractDirectory.normalizeRemotePath(dialogRes.getUserInput());
            PropertiesLoader.fileProperties.addCopyToGridHistory(target);
        }
        if (target != null) {
            StorageWrapper storageWrapper = GridDirectoryTo.getStorageWrapper();
            StorageWrapper OtherStorage = GridFileFrom[0].getStorageWrapper();
            FileOperationsCore operator = new FileOperationsCore(storageWrapper.getName(), storageWrapper.getStorageClient(), storageWrapper.getServerID(), storageWrapper.getParentObj().getName(),
                    OtherStorage.getName(), OtherStorage.getStorageClient(), OtherStorage.getParentObj().getName(), storageWrapper.getOwnerFrame());
            GridFileType[] gridFileArray = new GridFileType[GridFileFrom.length];
            index = 0;
            for (FileOperationsInterface fl : GridFileFrom) {
                gridFileArray[index] = ((FileDirWrapper) fl).getGridFileObject();
                index++;
            }
            GridFileType[] badArray = operator.fetchFile(gridFileArray, target, onlyNew, MoveFiles, false);
            ArrayList<FileDirWrapper> resultList = new ArrayList<FileDirWrapper>();
            for (GridFileType fl : badArray) {
                for (FileDirWrapper fl2 : (FileDirWrapper[]) GridFileFrom) {
                    if (fl2.getGridFileObject() == fl) {
                        resultList.add(fl2);
                        break;
                    }
                }
            }

            result = resultList.toArray(new FileDirWrapper[0]);
        }
        return result;
    }

    /**
     * This path always shows a dialog with ownerFrame as its parent. Element 0 is read for the
     * suggestion, so at least one file is required. Returns the files the core reports as not
     * copied or moved, or the full input if the user cancels.
     */
    public static File[] copyLocalToLocal(File[] LocalFileFrom, File LocalDirectoryTo, boolean MoveFiles) {
        String target = null;
        File[] result = LocalFileFrom;
        boolean onlyNew = false;
        String[] origFileName = new String[LocalFileFrom.length];
        int index = 0;
        for (File fl : LocalFileFrom) {
            origFileName[index] = fl.getName();
            index++;
        }
        String targetString = constructTargetPath(LocalDirectoryTo.getAbsolutePath(), LocalFileFrom.length, LocalFileFrom[0].getName(), File.separatorChar);
        String[] targetPathArray = historyToLocalWithNewString(targetString);
        DialogResult dialogRes;
        if (MoveFiles) {
            dialogRes = CopyRenameDialog.showMoveDialog(ownerFrame, origFileName, targetPathArray, null);
        } else {
            dialogRes = CopyRenameDialog.showCopyDialog(ownerFrame, origFileName, targetPathArray, null);
        }
        if (dialogRes != null) {
            onlyNew = dialogRes.getAddOptions();
            target = dialogRes.getUserInput().trim().replace('/', File.separatorChar);
            PropertiesLoader.fileProperties.addCopyToLocalHistory(target);
        }
        if (target != null) {
            FileOperationsCore operator = new FileOperationsCore(null, null, null, null, ownerFrame);
            result = operator.copyLocalLocal(LocalFileFrom, target, onlyNew, MoveFiles, false);
        }
        return result;
    }

    /**
     * Adds the separator only when the parent is non-empty and does not already end with it, and
     * appends the file name only for a single file. For example, "/data" with 1 file "x.txt" gives
     * "/data/x.txt", and "/data/" with 3 files gives "/data/". An empty parent with one file gives
     * just "x.txt".
     */
    private static String constructTargetPath(String parentPath, int numFiles, String FileName, char separator) {
        StringBuilder targetString = new StringBuilder(128);
        targetString.append(parentPath);
        if ((targetString.length() > 0) && (targetString.charAt(targetString.length() - 1) != separator)) {
            targetString.append(separator);
        }
        if (numFiles == 1) {
            targetString.append(FileName);
        }
        return targetString.toString();
    }

    /**
     * Builds the dialog's choice list with the fresh suggestion at index 0, followed by the local
     * history in iterator order. For example, history [a, b] gives [new, a, b]. Duplicates are not
     * removed, so a suggestion already in the history appears twice.
     */
    private static String[] historyToLocalWithNewString(String newPath) {
        ArrayList<String> historyList = PropertiesLoader.fileProperties.getCopyToLocalHistory();
        String[] resultArray = new String[historyList.size() + 1];
        int index = 0;
        resultArray[index] = newPath;
        for (Iterator<String> it = historyList.iterator(); it.hasNext();) {
            String string = it.next();
            index++;
            resultArray[index] = string;
        }
        return resultArray;
    }

    /**
     * Same as historyToLocalWithNewString, but uses the grid-target history.
     */
    private static String[] historyToGridWithNewString(String newPath) {
        // This history is the one extended by addCopyToGridHistory in the local-to-remote and
        // remote-to-remote copy paths.
        ArrayList<String> historyList = PropertiesLoader.fileProperties.getCopyToGridHistory();
        String[] resultArray = new String[historyList.size() + 1];
        int index = 0;
        resultArray[index] = newPath;
        for (Iterator<String> it = historyList.iterator(); it.hasNext();) {
            String string = it.next();
            index++;
            resultArray[index] = string;
        }
        return resultArray;
    }
    
    /**
     * Called only from the static field initializers, so every lookup happens once, when the class
     * loads.
     */
    private static String loadString(String key) {
        return PropertiesLoader.localeProperties.getBundle().getString(key);
    }
}
