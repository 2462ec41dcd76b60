/*
 * Runs file operations for a file manager on the local disk and on one or two remote storages
 * reached through StorageClient objects. The operations are permission edits, rename, delete,
 * directory creation, and copy or move in four directions. Each copy or move method first adds up
 * the byte size of the selection, showing a scanning dialog for directories. It then wraps every
 * input in a source adapter, builds an AbstractRunnableTransfer subclass and hands it to
 * CopyProgressDialog, and finally unwraps the transfer's getBadFilesArray result back into the
 * caller's file type. The inner transfer classes each implement copyMethod for one pair of source
 * and destination kinds, and report progress and read the cancel flag through the inherited
 * copyDialog. The first storage client is the default side for every operation; the second, set
 * only by the eight-argument constructor, is the other end for sendFile and fetchFile.
 */
package filemanager.filetransfer;

import de.fzj.unicore.uas.client.ByteIOBaseClient;
import de.fzj.unicore.uas.client.FileTransferClient;
import de.fzj.unicore.uas.client.StorageClient;
import de.fzj.unicore.uas.client.TransferControllerClient;
import de.fzj.unicore.uas.fts.ProgressListener;
import de.fzj.unicore.uas.util.AddressingUtil;
import de.fzj.unicore.wsrflite.Kernel;

import filemanager.dialogs.CopyProgressDialog;
import filemanager.dialogs.DeleteProgressDialog;
import filemanager.dialogs.ErrorDialog;
import filemanager.dialogs.FileAttributesDialog;
import filemanager.dialogs.ScanningProgressDialog;
import filemanager.gridobjects.AbstractDirectory;
import filemanager.properties.PropertiesLoader;
import filemanager.properties.Utils;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

import javax.security.auth.x500.X500Principal;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.unigrids.services.atomic.types.GridFileType;
import org.unigrids.services.atomic.types.ProtocolType;
import org.unigrids.x2006.x04.services.fts.SummaryType;
import org.w3.x2005.x08.addressing.AttributedURIType;

/**
 * An instance is bound to the storage or storages given at construction. The only state shared
 * across all instances is the static chunk size.
 */
public class FileOperationsCore {

    private static Logger logger = Logger.getLogger(FileOperationsCore.class);

    /**
     * Placed by getUnicore6URI between a storage address and a file path, as in "RBYTEIO:" +
     * address + "#/" + path.
     */
    public static final String GRIDstorageSeparator="#/";
    public static final char GRIDfileSeparator='/';

    /**
     * These localized texts are read once, when the class is initialised, so a locale change
     * afterwards does not reach them.
     */
    private static final String ERROR_TITLE =PropertiesLoader.localeProperties.getBundle().getString("ERROR_TITLE");
    private static final String GET_SIZE_ERROR_MESSAGE=PropertiesLoader.localeProperties.getBundle().getString("TRANSFER_GET_SIZE_ERROR_MESSAGE");
    private static final String PROTOCOL_NOT_SUPPORTED=PropertiesLoader.localeProperties.getBundle().getString("TRANSFER_PROTOCOL_NOT_SUPPORTED");
    private static final String PERMISSIONS_CHANGE_ERROR=PropertiesLoader.localeProperties.getBundle().getString("TRANSFER_PERMISSIONS_CHANGE_ERROR");
    private static final String DIRECTORY_VIEWING_MESSAGE=PropertiesLoader.localeProperties.getBundle().getString("TRANSFER_DIRECTORY_VIEWING_MESSAGE");

    //default file import/export chunk size in bytes
    private static int chunksize = 1024*64;

    /**
     * The first storage serves permission edits, renames, deletes, createDir and local upload and
     * download. It is also the source for sendFile and the destination for fetchFile.
     * supportedProtocols is filled only when smsClient is non-null.
     */
    private StorageClient smsClient;
    private String ServerID;
    private String storageName;
    private String siteName;
    private ProtocolType.Enum[] supportedProtocols;

    /**
     * The second storage is set only by the eight-argument constructor and stays null otherwise.
     * sendFile and fetchFile read smsClient2, so they need an instance built with that constructor
     * and a non-null second client.
     */
    private StorageClient smsClient2;
    private String storageName2;
    private String siteName2;
    private ProtocolType.Enum[] supportedProtocols2;

    /**
     * Parent window for every dialog this class opens; it may be null.
     */
    private Frame ownerFrame=null;

    /**
     * Asks the storage which transfer protocols it supports. If that call throws, the list falls
     * back to RBYTEIO alone. With a null client the list stays null.
     */
    public FileOperationsCore(String storageName, StorageClient smsClient,String ServerID,
            String siteName,Frame ownerFrame){
        this.smsClient=smsClient;
        this.ServerID=ServerID;
        this.storageName=storageName;
        this.siteName= siteName;
        this.ownerFrame=ownerFrame;
        if (smsClient!=null){
            try{
                supportedProtocols=smsClient.getSupportedProtocols();
            }catch(Exception e){
                supportedProtocols=new ProtocolType.Enum[]{ProtocolType.RBYTEIO};
            }
        }
    }

    /**
     * Builds the first side through the five-argument constructor, then sets up the second
     * storage. When both clients have the same address, the first protocol list is reused, which
     * saves a second remote query. A non-null smsClient2 requires a non-null smsClient, because
     * its address is read for the comparison.
     */
    public FileOperationsCore(String storageName,StorageClient smsClient,String ServerID,String siteName,
            String storageName2, StorageClient smsClient2,String siteName2,Frame ownerFrame){
        this(storageName, smsClient,ServerID,siteName,ownerFrame);
        this.smsClient2=smsClient2;
        this.storageName2=storageName2;
        this.siteName2=siteName2;
        if (smsClient2!=null){
            if ( smsClient.getEPR().getAddress().toString().equals(smsClient2.getEPR().getAddress().toString() )){
                supportedProtocols2 = supportedProtocols;
            } else {
                try{
                    supportedProtocols2=smsClient2.getSupportedProtocols();
                }        catch(Exception e){
                    supportedProtocols2=new ProtocolType.Enum[]{ProtocolType.RBYTEIO};
                }
            } 
        }
    }

    /**
     * Writes the static field, so the new size applies to every instance and every transfer
     * started afterwards, with no range check. RunnableGetFile passes it to ByteIO export clients,
     * and RunnableCopyLocal uses four times this value as its buffer size.
     */
    public void setChunkSize(int chunkSize) {
        FileOperationsCore.chunksize = chunkSize;
    }

    /**
     * Builds a transfer URI of the form protocol:address#/path, with a null protocol defaulting to
     * RBYTEIO and a null path leaving out the separator and path. Example: protocol null, address
     * A, path "my dir/x" gives "RBYTEIO:A#/my dir/x", which becomes "RBYTEIO:A#/my%20dir/x". The
     * space replacement runs over the whole string, address included. A null client gives an empty
     * string.
     */
    private String getUnicore6URI(String protocol, StorageClient storageClient, String filePath){
        StringBuilder uri = new StringBuilder(128);
        if (storageClient!=null){
            if (protocol!=null){
                uri.append(protocol).append(':');
            }else{
                uri.append("RBYTEIO:");
            }
            uri.append(storageClient.getEPR().getAddress().getStringValue());
            if (filePath != null) {
                uri.append(GRIDstorageSeparator).append(filePath);
            }
        }
        return uri.toString().replace(" ", "%20");
    }

    /**
     * Shows the attribute dialog seeded with the remote file's current flags and applies any
     * change on the first storage. The return value is true whenever the user confirmed with at
     * least one flag changed, even if applying it then failed; that failure is reported only
     * through the error dialog.
     */
    public boolean changeAttributes(GridFileType file){
        boolean r = file.getPermissions().getReadable();
        boolean w = file.getPermissions().getWritable();
        boolean e = file.getPermissions().getExecutable();

        boolean changes=false;
        int newAttr=FileAttributesDialog.showFileAttributesDialog(ownerFrame, Utils.getNameFromPath(file.getPath()), r, w, e);
        // The dialog result is a bit mask of FileAttributesDialog's OK, readable, writable and
        // executable bits.
        boolean newR=(newAttr&FileAttributesDialog.READABLE_MASK)!=0;
        boolean newW=(newAttr&FileAttributesDialog.WRITABLE_MASK)!=0;
        boolean newE=(newAttr&FileAttributesDialog.EXECUTABLE_MASK)!=0;

        // The dialog must have been confirmed and at least one of the three flags must differ.
        // Otherwise no remote call is made and false is returned.
        if ((newAttr&FileAttributesDialog.OK_MASK)!=0 && ((r!=newR) || (w!=newW) || (e!=newE) )){
            boolean ok=false;
            String detailError=null;
            changes=true;
            try {
                smsClient.changePermissions(file.getPath(), newR, newW, newE);
                // The permissions are read back and compared bit by bit. ok stays false and the
                // error dialog appears if any flag did not take effect, even when
                // changePermissions itself did not throw.
                GridFileType newFile=smsClient.listProperties(file.getPath());
                if ((newFile.getPermissions().getReadable()==newR) &&
                        (newFile.getPermissions().getWritable()==newW ) &&
                        (newFile.getPermissions().getExecutable()==newE)
                        ) ok=true;
            }catch(Exception e1){
                detailError=e1.getMessage();
                }
            if (!ok) ErrorDialog.showSimplyErrorDialog(ownerFrame, PERMISSIONS_CHANGE_ERROR, null , detailError);
        }
        return changes;
    }

    /**
     * Does the same as the remote overload for a local file, but applies each changed flag with
     * its own call. changes becomes true for every flag that differs, even if setting it fails.
     */
    public boolean changeAttributes(File file){
        boolean r = file.canRead();
        boolean w = file.canWrite();
        boolean e = getCanExecute(file);

        boolean changes=false;
        int newAttr=FileAttributesDialog.showFileAttributesDialog(ownerFrame, file.getName(), r, w, e);
        if ((newAttr&FileAttributesDialog.OK_MASK)!=0){
            boolean res=true;
            String detailError=null;
            try {
                // Because of res=res&&..., once one setter returns false the following setters are
                // skipped, though changes is still set. Example: if setting readable fails, a
                // requested writable change is not attempted. The error dialog then reports the
                // result.
                if (r!=((newAttr&FileAttributesDialog.READABLE_MASK)!=0)) {
                    res=res&&setFileReadable(file,((newAttr&FileAttributesDialog.READABLE_MASK)!=0));
                    changes=true;
                }
                if (w!=((newAttr&FileAttributesDialog.WRITABLE_MASK)!=0)) {
                    res=res&&setFileWritable(file,((newAttr&FileAttributesDialog.WRITABLE_MASK)!=0));
                    changes=true;
                }
                if (e!=((newAttr&FileAttributesDialog.EXECUTABLE_MASK)!=0)) {
                    res=res&&setFileExecutable(file,((newAttr&FileAttributesDialog.EXECUTABLE_MASK)!=0));
                    changes=true;
                }
            }catch(Exception e1){
                res=false;
                detailError=e1.getMessage();
                }
            if (!res) ErrorDialog.showSimplyErrorDialog(ownerFrame, PERMISSIONS_CHANGE_ERROR, null , detailError);
        }

        return changes;
    }

    /**
     * File.setReadable is looked up by reflection on each call. Lookup and invocation exceptions
     * propagate to changeAttributes, which shows them in the error dialog. The Boolean cast
     * unboxes the method's own success flag.
     */
    private boolean setFileReadable(File file, boolean readable) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        Method method= File.class.getMethod("setReadable", boolean.class);
        return (Boolean)method.invoke(file, readable);
    }

    private boolean setFileWritable(File file, boolean writable) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        Method method= File.class.getMethod("setWritable", boolean.class);
        return (Boolean)method.invoke(file, writable );
    }

    private boolean setFileExecutable(File file, boolean executable) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        Method method= File.class.getMethod("setExecutable", boolean.class);
        return (Boolean)method.invoke(file, executable);
    }

    /**
     * Reads File.canExecute through reflection. If the lookup or call fails for any reason, a
     * regular file is reported as executable and a directory or missing path as not executable.
     */
    private boolean getCanExecute(File file){
        try{
            Method method= File.class.getMethod("canExecute");
            return (Boolean)method.invoke(file);
        }catch(Exception e){
            return file.isFile();
        }
    }

    /**
     * A new Renamer is created per call. The local file is wrapped in a LocalSrcFile so the same
     * generic rename logic serves both local and remote files.
     */
    public boolean renameFileDir(File currentFile,String preferredName,boolean silent){
       Renamer<LocalSrcFile> renamer=new Renamer<LocalSrcFile>(ownerFrame);
       return renamer.renameFileDir(new LocalSrcFile(currentFile), preferredName, silent);
    }

    /**
     * Remote renames always act on the first storage, whose client, site and storage names go into
     * the RemoteSrcFile.
     */
    public boolean renameFileDir(GridFileType currentFile,String preferredName,boolean silent){
        Renamer<RemoteSrcFile> renamer=new Renamer<RemoteSrcFile>(ownerFrame);
        return renamer.renameFileDir(new RemoteSrcFile(smsClient,siteName, storageName,currentFile), preferredName, silent);
    }

    /**
     * Wraps each remote file for the first storage and runs the deleter inside
     * DeleteProgressDialog. It returns the entries from the deleter's getBadFilesArray, unwrapped
     * back to GridFileType and kept in the order the deleter gives.
     */
    public GridFileType[] deleteFileDir(GridFileType[] gridFiles, boolean silent){
        GridFileType[] resultArray=gridFiles;

        RemoteSrcFile[] remoteSrcArray=new RemoteSrcFile[gridFiles.length];
        int index=0;
        for (GridFileType fl: gridFiles){
            remoteSrcArray[index]=new RemoteSrcFile(smsClient,siteName, storageName,fl);
            index++;
        }

        RunnableDeleter<RemoteSrcFile> deleteMethod=new RunnableDeleter<RemoteSrcFile>(remoteSrcArray,silent);
        DeleteProgressDialog.showDialog(ownerFrame, deleteMethod);

        if (deleteMethod!=null){
            RemoteSrcFile[] remoteBadArray=deleteMethod.getBadFilesArray();
            resultArray=new GridFileType[remoteBadArray.length];
            index=0;
            for (RemoteSrcFile badSrc: remoteBadArray){
                resultArray[index]=badSrc.getInternalFile();
                index++;
                }
        }

        return resultArray;
    }

    /**
     * The local counterpart of the remote delete. It returns File objects for the entries the
     * deleter reports through getBadFilesArray.
     */
    public File[] deleteFileDir(File[] files, boolean silent){
        File[] resultArray=files;

        LocalSrcFile[] localSrcArray=new LocalSrcFile[files.length];
        int index=0;
        for (File fl: files){
            localSrcArray[index]=new LocalSrcFile(fl);
            index++;
        }

        RunnableDeleter<LocalSrcFile> deleteMethod=new RunnableDeleter<LocalSrcFile>(localSrcArray,silent);
        DeleteProgressDialog.showDialog(ownerFrame, deleteMethod);

        if (deleteMethod!=null){
            LocalSrcFile[] localBadArray=deleteMethod.getBadFilesArray();
            resultArray=new File[localBadArray.length];

            index=0;
            for (LocalSrcFile badSrc: localBadArray){
                resultArray[index]=badSrc.getInternalFile();
                index++;
                }
        }

        return resultArray;
    }

    /**
     * A null directory is replaced by a RemoteDstFile with an empty path on the first storage, so
     * the new subdirectory is created relative to that empty path.
     */
    public boolean createDir(GridFileType currentDirectory,String preferredSubDirName,boolean silent){
        DirectoryCreator<RemoteDstFile> creator= new DirectoryCreator<RemoteDstFile>(ownerFrame);
        RemoteDstFile currentGridDirectory;
        if (currentDirectory!=null)
            currentGridDirectory=new RemoteDstFile(smsClient, siteName, storageName, currentDirectory);
        else currentGridDirectory=new RemoteDstFile(smsClient, siteName, storageName, "");

        return creator.createDir(currentGridDirectory,preferredSubDirName, silent);
    }

    /**
     * Wraps the local directory and passes it to a new DirectoryCreator.
     */
    public boolean createDir(File currentDirectory,String preferredSubDirName,boolean silent){
        DirectoryCreator<LocalDstFile> creator= new DirectoryCreator<LocalDstFile>(ownerFrame);
        LocalDstFile currentLocalDirectory=new LocalDstFile(currentDirectory);
        return creator.createDir(currentLocalDirectory,preferredSubDirName, silent);
    }

    /**
     * Uploads local files or directories into remotePathTo on the first storage. A negative size
     * total stops the upload before anything is sent, shows an error unless silent, and returns
     * the whole input as the result. Otherwise it returns the local files reported in the
     * transfer's bad-file list.
     */
    public File[] putFile(File[] localPathFrom, String remotePathTo,boolean onlyNew, boolean moveFiles, boolean silent){

        // The total is needed up front because the progress dialog is given the full byte count. A
        // single plain file is measured directly with no scanning dialog.
        long fullSize=getDirectoryContentSize(ownerFrame, localPathFrom);
        RunnablePutFile putFileMethod=null;
        if (fullSize>=0){
            LocalSrcFile[] localSrcArray=new LocalSrcFile[localPathFrom.length];
            int index=0;
            for (File fl: localPathFrom){
                localSrcArray[index]=new LocalSrcFile(fl);
                index++;
            }
            // Protocol preferences come from the file properties. A null list makes copyMethod
            // fall back to RBYTEIO.
            putFileMethod = new RunnablePutFile(silent, localSrcArray, remotePathTo, onlyNew,PropertiesLoader.fileProperties.getPreferredProtocols());
            if (moveFiles) CopyProgressDialog.showMoveDialog(ownerFrame, fullSize, putFileMethod);
            else CopyProgressDialog.showCopyDialog(ownerFrame, fullSize, putFileMethod);
        } else if (!silent){
            JOptionPane.showMessageDialog(ownerFrame, GET_SIZE_ERROR_MESSAGE, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
        }

        // putFileMethod is null only when the size step failed. In that case the caller gets back
        // localPathFrom unchanged.
        if (putFileMethod!=null){
            LocalSrcFile[] localBadArray=(LocalSrcFile[])putFileMethod.getBadFilesArray();
            File[] badResult=new File[localBadArray.length];
            int index=0;
            for (LocalSrcFile badSrc: localBadArray){
                badResult[index]=badSrc.getInternalFile();
                index++;
            }
            return badResult;
        }
        return localPathFrom;
    }

    /**
     * Copies or moves local files into the local directory localPathTo with the same size, dialog
     * and result steps as putFile. The move dialog is chosen when moveFiles is set.
     */
    public File[] copyLocalLocal(File[] localPathFrom, String localPathTo,boolean onlyNew, boolean moveFiles,boolean silent){
        RunnableCopyLocal copyLocalMethod=null;

        long fullSize=getDirectoryContentSize(ownerFrame, localPathFrom);
        if (fullSize>=0){
            LocalSrcFile[] localSrcArray=new LocalSrcFile[localPathFrom.length];
            int index=0;
            for (File fl: localPathFrom){
                localSrcArray[index]=new LocalSrcFile(fl);
                index++;
            }
            copyLocalMethod=new RunnableCopyLocal(silent, localSrcArray, localPathTo, onlyNew);
            if (moveFiles) CopyProgressDialog.showMoveDialog(ownerFrame, fullSize, copyLocalMethod);
            else CopyProgressDialog.showCopyDialog(ownerFrame, fullSize, copyLocalMethod);
        } else if (!silent){
            JOptionPane.showMessageDialog(ownerFrame, GET_SIZE_ERROR_MESSAGE, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
        }

        if (copyLocalMethod!=null){
            LocalSrcFile[] localBadArray=(LocalSrcFile[])copyLocalMethod.getBadFilesArray();
            File[] badResult=new File[localBadArray.length];
            int index=0;
            for (LocalSrcFile badSrc: localBadArray){
                badResult[index]=badSrc.getInternalFile();
                index++;
            }
            return badResult;
        }
        return localPathFrom;
    }

    /**
     * Downloads files from the first storage into localPathTo. A negative size total skips the
     * transfer with no message, unlike putFile, and returns the input as the result.
     */
    public GridFileType[] getFile(GridFileType[] remotePathFrom, String localPathTo, boolean onlyNew,  boolean moveFiles, boolean silent){
        RunnableGetFile getFileMethod=null;
        GridFileType[] resultArray=remotePathFrom;

        long fullSize=-1;
        for (GridFileType fl: remotePathFrom){
            // The -1 start value is reset on the first element. As a result, only an empty
            // selection skips the loop entirely and keeps the negative value that blocks the
            // transfer.
            if (fullSize<0) fullSize=0;
            if (fl.getIsDirectory())
            fullSize=fullSize+getDirectoryContentSize(ownerFrame, smsClient,new GridFileType[]{fl});
            else {
                fullSize=fullSize+fl.getSize();
            }
        }

        if (fullSize>=0){

            RemoteSrcFile[] remoteSrcArray=new RemoteSrcFile[remotePathFrom.length];
            int index=0;
            for (GridFileType fl: remotePathFrom){
                remoteSrcArray[index]=new RemoteSrcFile(smsClient,siteName, storageName,fl);
                index++;
            }

            getFileMethod = new RunnableGetFile(silent, remoteSrcArray, localPathTo, onlyNew,PropertiesLoader.fileProperties.getPreferredProtocols());
            if (moveFiles) CopyProgressDialog.showMoveDialog(ownerFrame, fullSize, getFileMethod);
            else CopyProgressDialog.showCopyDialog(ownerFrame, fullSize, getFileMethod);
        }

        if (getFileMethod!=null){
            RemoteSrcFile[] remoteBadArray=(RemoteSrcFile[])getFileMethod.getBadFilesArray();
            resultArray=new GridFileType[remoteBadArray.length];
            int index=0;
            for (RemoteSrcFile badSrc: remoteBadArray){
                resultArray[index]=badSrc.getInternalFile();
                index++;
            }
        }
        return resultArray;
    }

    /**
     * Copies files from the first storage to the second. A server-side copy is used when both
     * clients share an address and the copy operation is enabled; otherwise the first storage
     * sends the files to the second.
     */
    public GridFileType[] sendFile(GridFileType[] gridFileFrom, String remotePathTo, boolean onlyNew,  boolean moveFiles, boolean silent){

        AbstractRunnableTransfer sendFileMethod=null;
        GridFileType[] resultArray=gridFileFrom;
        // When no server ID can be read from the first client's address, the security settings'
        // receiver is set to an X500Principal built from ServerID. A ServerID that is not a valid
        // distinguished name makes that constructor throw IllegalArgumentException.
        if (AddressingUtil.extractServerIDFromEPR(smsClient.getEPR())==null){
            PropertiesLoader.gridProperties.getIUASSecurity().setReceiver(new X500Principal(ServerID));
             logger.debug("Делегирование к "+ServerID);
         }

        //определение полного размера пересылаемых элементов
        long fullSize=-1;
        // Directory sizes are scanned on the first storage, where these files live, with one
        // scanning dialog per directory.
        for (GridFileType fl: gridFileFrom){
            if (fullSize<0) fullSize=0;
            if (fl.getIsDirectory())
            fullSize=fullSize+getDirectoryContentSize(ownerFrame, smsClient, new GridFileType[]{fl});
            else {
                fullSize=fullSize+fl.getSize();
            }
        }

        if (fullSize>=0){

            RemoteSrcFile[] remoteSrcArray=new RemoteSrcFile[gridFileFrom.length];
            int index=0;
            for (GridFileType fl: gridFileFrom){
                remoteSrcArray[index]=new RemoteSrcFile(smsClient,siteName, storageName,fl);
                index++;
            }
            AttributedURIType epr1=smsClient.getEPR().getAddress();
            AttributedURIType epr2=smsClient2.getEPR().getAddress();

            // Both checks must hold for RunnableCopyRemote, which copies inside the first storage
            // through the storage's own copy call. In every other case RunnableSendFile starts a
            // transfer between the storages using the in-storage protocol list.
            if (epr1.getStringValue().equals(epr2.getStringValue())&&PropertiesLoader.fileProperties.getUseCopyOperation()){
                sendFileMethod = new RunnableCopyRemote(silent, remoteSrcArray, remotePathTo, onlyNew);
            } else {
                sendFileMethod = new RunnableSendFile(silent, remoteSrcArray, remotePathTo, onlyNew,PropertiesLoader.fileProperties.getInStorageProtocols());
            }
            if (moveFiles) CopyProgressDialog.showMoveDialog(ownerFrame, fullSize, sendFileMethod);
            else CopyProgressDialog.showCopyDialog(ownerFrame, fullSize, sendFileMethod);
        }

        if (sendFileMethod!=null){
            RemoteSrcFile[] remoteBadArray=(RemoteSrcFile[])sendFileMethod.getBadFilesArray();
            resultArray=new GridFileType[remoteBadArray.length];
            int index=0;
            for (RemoteSrcFile badSrc: remoteBadArray){
                resultArray[index]=badSrc.getInternalFile();
                index++;
            }
        }
        return resultArray;
    }

    /**
     * The reverse of sendFile: the sources live on the second storage and the destination is
     * remotePathTo on the first. The delegation check still reads the first client, while
     * directory sizes are scanned through smsClient2.
     */
    public GridFileType[] fetchFile(GridFileType[] gridFileFrom, String remotePathTo, boolean onlyNew,boolean moveFiles, boolean silent){

        GridFileType[] resultArray=gridFileFrom;
        AbstractRunnableTransfer fetchFileMethod=null;

        if (AddressingUtil.extractServerIDFromEPR(smsClient.getEPR())==null){
            PropertiesLoader.gridProperties.getIUASSecurity().setReceiver(new X500Principal(ServerID));
                logger.debug("Делегирование к "+ServerID);
            }

        //определение полного размера пересылаемых элементов
        long fullSize=-1;
        for (GridFileType fl: gridFileFrom){
            if (fullSize<0) fullSize=0;
            if (fl.getIsDirectory())
                fullSize=fullSize+getDirectoryContentSize(ownerFrame, smsClient2, new GridFileType[]{fl});
            else {
                fullSize=fullSize+fl.getSize();
            }
        }

        if (fullSize>=0){

            RemoteSrcFile[] remoteSrcArray=new RemoteSrcFile[gridFileFrom.length];
            int index=0;
            for (GridFileType fl: gridFileFrom){
                // Sources are wrapped with the second storage's client and names, because that is
                // where gridFileFrom lives.
                remoteSrcArray[index]=new RemoteSrcFile(smsClient2,siteName2, storageName2,fl);
                index++;
            }

            AttributedURIType epr1=smsClient.getEPR().getAddress();
            AttributedURIType epr2=smsClient2.getEPR().getAddress();

            // When the addresses match, RunnableCopyRemote copies on the first client. This
            // reaches the same storage, because the two addresses compared equal.
            if (epr1.getStringValue().equals(epr2.getStringValue())&&PropertiesLoader.fileProperties.getUseCopyOperation()){
                fetchFileMethod= new RunnableCopyRemote(silent, remoteSrcArray, remotePathTo, onlyNew);
            } else {
                fetchFileMethod= new RunnableFetchFile(silent, remoteSrcArray, remotePathTo, onlyNew,PropertiesLoader.fileProperties.getInStorageProtocols());
            }
            if (moveFiles) CopyProgressDialog.showMoveDialog(ownerFrame, fullSize,fetchFileMethod);
            else CopyProgressDialog.showCopyDialog(ownerFrame, fullSize, fetchFileMethod);
        }

        if (fetchFileMethod!=null){
            RemoteSrcFile[] remoteBadArray=(RemoteSrcFile[])fetchFileMethod.getBadFilesArray();
            resultArray=new GridFileType[remoteBadArray.length];
            int index=0;
            for (RemoteSrcFile badSrc: remoteBadArray){
                resultArray[index]=badSrc.getInternalFile();
                index++;
            }
        }
        return resultArray;
    }

    /**
     * Downloads one remote file from the first storage into a local file per copyMethod call,
     * through an export client chosen by protocol.
     */
    private class RunnableGetFile extends AbstractRunnableTransfer<RemoteSrcFile, LocalDstFile>{

        /**
         * Holds the export client of the current copyMethod call; it is cleared at the start of
         * each call.
         */
        FileTransferClient expClient = null;
        private ProtocolType.Enum[] preferredProtocols;

        public RunnableGetFile(boolean silentMode,RemoteSrcFile[] remotePathFrom, String localPathTo,boolean onlyNew,ProtocolType.Enum[] preferredProtocols){
            super(remotePathFrom,new LocalDstFile(localPathTo),onlyNew, silentMode);
            this.preferredProtocols=preferredProtocols;
        }

        @Override
        protected boolean copyMethod(RemoteSrcFile srcFile, LocalDstFile dstFile, boolean append) throws Exception{
            ProtocolType.Enum[] protocols=preferredProtocols;
            // A null preference list falls back to RBYTEIO alone.
            if (protocols==null) protocols=new ProtocolType.Enum[]{ProtocolType.RBYTEIO};
            boolean result = false;
            FileOutputStream fos=null;
            expClient=null;
            try {
                String remotePathFrom=srcFile.getPath();
                //choose a protocol
                expClient = smsClient.getExport(remotePathFrom, protocols);

                // configure the progress listener
                try {
                    // notifyProgress receives increments, while the dialog expects a running
                    // total, so the amounts are summed. Example: three notifications of 65536
                    // bytes give 196608. isCancelled passes the dialog's cancel flag to the
                    // client.
                    ProgressListener<Long>listener=new ProgressListener<Long>(){
                        long copiedVolume=0;
                        public void notifyProgress(Long amount) {
                            copiedVolume=copiedVolume+amount;
                            copyDialog.setCopiedNow(copiedVolume);
                        }

                        @Override
                        public boolean isCancelled() {
                            return copyDialog.getCancelFlag();
                        }
                    };
                    ((FileTransferClient.IMonitorable)expClient).setProgressListener(listener);
                } catch (Exception e) {
                    //error configuring the progress listener
                }

                // The chunk size is applied only to ByteIO clients; other export clients keep
                // their own settings.
                if (expClient instanceof ByteIOBaseClient) {
                    ((ByteIOBaseClient) expClient).setChunksize(chunksize);
                }

                // Called before the output stream is opened, so it runs before anything is written
                // to the destination.
                setDeleteBadTarget();

                 // append comes from the base transfer. True adds to an existing file and false
                 // truncates it.
                 fos=new FileOutputStream(dstFile.getPath(),append);
                 //download the file
                 expClient.readAllData(fos);
                 // A read cut short by cancellation leaves result false without any exception.
                 if (!copyDialog.getCancelFlag()) result=true;
            }catch (Exception e){
                logger.error("IO error", e);
                // fos is still null if getExport failed; the empty catch also absorbs the
                // resulting exception. An error raised while the cancel flag is set is swallowed,
                // so copyMethod returns false.
                try{fos.close();}catch(Exception ie){};
                if (!copyDialog.getCancelFlag()){
                    throw e;
                }
            } finally {
                // The export resource is destroyed on every path, and failures while destroying it
                // are ignored.
                if (expClient != null) {
                    try {
                        expClient.destroy();
                    } catch (Exception e){};
                }
            }
            // The stream may already have been closed in the catch; closing a FileOutputStream
            // again does nothing.
            try {fos.close();}catch(Exception e){};
          return result;
        }
    }

    /**
     * Uploads one local file per copyMethod call to the first storage through an import client
     * chosen by protocol. The destination directory path is normalized first.
     */
    private class RunnablePutFile extends AbstractRunnableTransfer<LocalSrcFile, RemoteDstFile> {

        FileTransferClient impClient = null;
        private ProtocolType.Enum[] preferredProtocols;

        public RunnablePutFile(boolean silentMode, LocalSrcFile[] localPathFrom, String remotePathTo ,boolean onlyNew,ProtocolType.Enum[] preferredProtocols) {
            super(localPathFrom,new RemoteDstFile(smsClient, siteName, storageName, AbstractDirectory.normalizeRemotePath(remotePathTo)),onlyNew, silentMode);
            this.preferredProtocols=preferredProtocols;
            }

        @Override
        @SuppressWarnings("empty-statement")
        protected boolean copyMethod(LocalSrcFile srcFile, RemoteDstFile dstFile, boolean append) throws Exception {
            ProtocolType.Enum[] protocols=preferredProtocols;
            if (protocols==null) protocols=new ProtocolType.Enum[]{ProtocolType.RBYTEIO};
            FileInputStream fis=null;
            boolean result = false;
            impClient = null;
            try {
                //open local file
                fis = new FileInputStream(srcFile.getPath());
                //choose protocol
                impClient = smsClient.getImport(dstFile.getPath(), protocols);

                // configure the progress listener
                try {
                    // Turns the increments passed to notifyProgress into a running total for the
                    // dialog, the same way as in the download.
                    ProgressListener<Long>listener=new ProgressListener<Long>(){
                        long copiedVolume=0;
                        public void notifyProgress(Long amount) {
                            copiedVolume=copiedVolume+amount;
                            copyDialog.setCopiedNow(copiedVolume);
                        }

                        public boolean isCancelled() {
                            return copyDialog.getCancelFlag();
                        }
                    };
                    ((FileTransferClient.IMonitorable)impClient).setProgressListener(listener);
                } catch (Exception e) {
                    //error configuring the progress listener
                }

                // Runs after the local file has been opened and the import client created, but
                // before any data is written.
                setDeleteBadTarget();
                //perform transfer
                impClient.writeAllData(fis);
                // result is true only when the upload ends without the cancel flag being set.
                if (!copyDialog.getCancelFlag()) result = true;
            } catch(Exception e){
                logger.error("IO error", e);
                // As in the download, an error with the cancel flag set becomes a plain false
                // return.
                if (!copyDialog.getCancelFlag()){
                    throw e;
                }
            } finally {
                if (impClient != null) {
                    try {
                        impClient.destroy();
                    } catch (Exception e) {
                        // not a big deal.
                    }
                }
                // fis is null when opening the local file failed; the empty catch covers that
                // case.
                try{fis.close();}catch(Exception ie){};
            }
            return result;
        }

    }

    /**
     * Has the first storage pull one file from the second storage, then polls the resulting
     * transfer controller for progress until it completes, fails or is cancelled.
     */
    private class RunnableFetchFile extends AbstractRunnableTransfer<RemoteSrcFile, RemoteDstFile>{

        private ProtocolType.Enum[] preferredProtocols;

        public RunnableFetchFile(boolean silentMode, RemoteSrcFile[] remotePathFrom, String remotePathTo,boolean onlyNew,ProtocolType.Enum[] preferredProtocols){
            super(remotePathFrom,new RemoteDstFile(smsClient, siteName, storageName, AbstractDirectory.normalizeRemotePath(remotePathTo)),onlyNew, silentMode);
            this.preferredProtocols=preferredProtocols;
        }

        @Override
        @SuppressWarnings("empty-statement")
        protected boolean copyMethod(RemoteSrcFile srcFile, RemoteDstFile dstFile, boolean append) throws Exception {
             boolean result = false;
             boolean waitForCompletion=false;
             TransferControllerClient tcc=null;
            try{
                ProtocolType.Enum supportedProtocol=null;
                
                // Picks the first preferred protocol that both storages support. Example:
                // preferred [BFT, RBYTEIO], first storage [RBYTEIO, BFT], second storage
                // [RBYTEIO]: BFT is skipped because the second storage lacks it, and RBYTEIO is
                // chosen. preferredProtocols and both supported lists must be non-null here.
                protocols: for (ProtocolType.Enum p: preferredProtocols){
                    boolean protocolFound1=false;
                    boolean protocolFound2=false;
                    for (ProtocolType.Enum test:supportedProtocols){
                        if (test.equals(p)) {
                            protocolFound1=true;
                            break;
                        }
                    }
                    if (protocolFound1){
                        for (ProtocolType.Enum test:supportedProtocols2){
                            if (test.equals(p)) {
                                supportedProtocol=p;
                                protocolFound2=true;
                                break;
                            }
                        }
                    }
                    if (protocolFound2) break protocols;
                }
                
                // With no shared protocol, this IOException carries the localized message to the
                // catch below. It is rethrown there unless the cancel flag is set.
                if (supportedProtocol==null) throw new IOException(PROTOCOL_NOT_SUPPORTED);

                // The source is given as a URI on the second storage; the destination is a plain
                // path on the first, which performs the fetch.
                tcc = smsClient.fetchFile(getUnicore6URI(supportedProtocol.toString(),smsClient2, srcFile.getPath()), dstFile.getPath());
                logger.debug("Экземпляр контроллера копирования: "+tcc.getEPR().getAddress().getStringValue()); 
                // Polls every 500 ms and updates the dialog with the byte count reported by the
                // controller.
                while (true){
                    copyDialog.setCopiedNow(tcc.getTransferredBytes());
                    // The user is asked only once. A yes returns false at once, and the
                    // controller is destroyed in finally. Any other answer sets waitForCompletion,
                    // so later polls skip the prompt and wait for the transfer to finish. An
                    // interrupt while waiting for the answer is ignored, and the current answer is
                    // used.
                    if (!waitForCompletion&&copyDialog.getCancelFlag()){
                        copyDialog.requestCancelFetchFileDialog();
                        try {
                            //ожидание ответа пользователя
                            while (!copyDialog.getUserAnswerStatus()){
                                Thread.sleep(100);
                            }
                        } catch (InterruptedException ie) {
                        }
                        //Здесь нужно проверить результат ответа и дождаться окончания закачки или прервать
                        if (copyDialog.getUserAnswer()==JOptionPane.YES_OPTION) {
                            return result;
                        }
                        waitForCompletion=true;
                    }
                    // Completion is checked before failure. A FAILED summary throws with the
                    // controller's status text.
                    if (tcc.isComplete()) break;
                    if (SummaryType.FAILED.equals(tcc.getStatusSummary())) throw new Exception(tcc.getStatus());
                    Thread.sleep(500);
                }
                // Reached only after the controller reports completion.
                result=true;
                }catch(Exception e){
                    logger.error("IO error", e);
                    // Errors raised while the cancel flag is set are logged and turned into a
                    // false return.
                    if (!copyDialog.getCancelFlag()){
                        throw e;
                    }
                } finally {
                    // The controller is destroyed on every exit, including the early return after
                    // a yes answer. Errors from destroy are ignored.
                    if (tcc!=null) {
                        try{tcc.destroy();}catch(Exception ie){};
                    }
                }
            return result;
        }
    }

    /**
     * Has the first storage push one file to the second storage, then polls the controller the
     * same way RunnableFetchFile does.
     */
    private class RunnableSendFile extends AbstractRunnableTransfer<RemoteSrcFile, RemoteDstFile>{

        private ProtocolType.Enum[] preferredProtocols;

        public RunnableSendFile(boolean silentMode,RemoteSrcFile[] remotePathFrom, String remotePathTo ,boolean onlyNew,ProtocolType.Enum[] preferredProtocols){
            // The destination is built on the second storage, so dstFile.getPath() refers to a
            // path there.
            super(remotePathFrom,new RemoteDstFile(smsClient2, siteName2, storageName2, AbstractDirectory.normalizeRemotePath(remotePathTo)), onlyNew, silentMode);
            this.preferredProtocols=preferredProtocols;
        }

        @Override
        @SuppressWarnings("empty-statement")
        protected boolean copyMethod(RemoteSrcFile srcFile, RemoteDstFile dstFile, boolean append) throws Exception {
             boolean result = false;
             boolean waitForCompletion=false;
             TransferControllerClient tcc=null;
            try{
                ProtocolType.Enum supportedProtocol=null;

                // Uses the same rule as RunnableFetchFile: the first preferred protocol found in
                // both supported lists wins.
                protocols: for (ProtocolType.Enum p: preferredProtocols){
                    boolean protocolFound1=false;
                    boolean protocolFound2=false;
                    for (ProtocolType.Enum test:supportedProtocols){
                        if (test.equals(p)) {
                            protocolFound1=true;
                            break;
                        }
                    }
                    if (protocolFound1){
                        for (ProtocolType.Enum test:supportedProtocols2){
                            if (test.equals(p)) {
                                supportedProtocol=p;
                                protocolFound2=true;
                                break;
                            }
                        }
                    }
                    if (protocolFound2) break protocols;
                }

                if (supportedProtocol==null) throw new IOException(PROTOCOL_NOT_SUPPORTED);

                // The source is a plain path on the first storage, and the destination a URI on
                // the second.
                tcc = smsClient.sendFile(srcFile.getPath(), getUnicore6URI(supportedProtocol.toString(),smsClient2,dstFile.getPath()));
                logger.debug("Экземпляр контроллера копирования: "+tcc.getEPR().getAddress().getStringValue());
                while (true){
                    copyDialog.setCopiedNow(tcc.getTransferredBytes());
                    // The cancel prompt, wait-for-completion flag and yes-means-stop handling
                    // match RunnableFetchFile.
                    if (!waitForCompletion&&copyDialog.getCancelFlag()){
                        copyDialog.requestCancelFetchFileDialog();
                        try {
                            //ожидание ответа пользователя
                            while (!copyDialog.getUserAnswerStatus()){
                                Thread.sleep(100);
                            }
                        } catch (InterruptedException ie) {
                        }
                        //Здесь нужно проверить результат ответа и дождаться окончания закачки или прервать
                        if (copyDialog.getUserAnswer()==JOptionPane.YES_OPTION) {
                            return result;
                        }
                        waitForCompletion=true;
                    }
                    if (tcc.isComplete()) break;
                    if (SummaryType.FAILED.equals(tcc.getStatusSummary())) throw new Exception(tcc.getStatus());
                    Thread.sleep(500);
                }
                result=true;
                }catch(Exception e){
                    logger.error("IO error", e);
                    if (!copyDialog.getCancelFlag()){
                        throw e;
                    }
                } finally {
                    if (tcc!=null) {
                        // Unlike RunnableFetchFile, the destroy call is not wrapped here, so an
                        // exception from it propagates out of copyMethod.
                        tcc.destroy();
                    }
                }
            return result;
        }

    }

    /**
     * Copies one local file to a local destination per call, in a loop that reads the cancel flag
     * before every block.
     */
    private class RunnableCopyLocal extends AbstractRunnableTransfer<LocalSrcFile, LocalDstFile>{

        public RunnableCopyLocal(boolean silentMode,LocalSrcFile[] localPathFrom, String localPathTo ,boolean onlyNew){
            super(localPathFrom,new LocalDstFile(localPathTo),onlyNew, silentMode);
        }

        @Override
        protected boolean copyMethod(LocalSrcFile srcFile, LocalDstFile dstFile, boolean append) throws Exception {
            FileInputStream fis=null;
            
            boolean result = false;
            FileOutputStream fos = null;

            try {
                //open local files
                fis = new FileInputStream(srcFile.getPath());
                setDeleteBadTarget();
                fos=new FileOutputStream(dstFile.getPath(),append);
                long copiedBytes=0;

                // The buffer is four chunks long. With the default 64 KiB chunk that is 262144
                // bytes.
                byte[] data=new byte[chunksize*4];
                int blockLen;
                byte[] read=null;
                // When the user cancels, the loop ends with result still false and no exception,
                // so the partial copy counts as not done.
                while (!copyDialog.getCancelFlag()){
                    blockLen=fis.read(data);
                    if (blockLen==-1) {
                        fos.write(new byte[0]);
                        result = true;
                        break;
                    }
                    // A short read is copied into an array of exactly blockLen bytes so that only
                    // the bytes read are written. Example: a 1000-byte file gives one read of
                    // 1000, which is less than 262144, so 1000 bytes are written.
                    if (blockLen<data.length){
                        read=new byte[blockLen];
                        System.arraycopy(data, 0, read, 0, blockLen);
                        fos.write(read);
                    } else {
                        fos.write(data);
                    }

                    copiedBytes=copiedBytes+blockLen;
                    // The dialog receives the running total, and only while the cancel flag is not
                    // set.
                    if (!copyDialog.getCancelFlag()) copyDialog.setCopiedNow(copiedBytes);
                }

            } catch(Exception e){
                logger.error("IO error", e);
                // Local errors are always rethrown, whatever the cancel flag says, unlike the
                // remote transfers.
                throw e;
            } finally {
                // Either stream may be null if opening failed; the empty catches absorb that.
                try{fis.close();} catch(Exception ie){}
                try{fos.close();}catch(Exception ie){}
            }

            return result;
        }

    }

    /**
     * Copies a file inside the first storage with the storage's own copy call. That call gives no
     * byte count, so a timer advances the progress display instead.
     */
    private class RunnableCopyRemote extends AbstractRunnableTransfer<RemoteSrcFile, RemoteDstFile>{

        /**
         * Paths of the copy in progress, overwritten by each copyMethod call.
         */
        String srcFilePath;
        String dstFilePath;

        public RunnableCopyRemote(boolean silentMode, RemoteSrcFile[] remotePathFrom, String remotePathTo ,boolean onlyNew){
            super(remotePathFrom,new RemoteDstFile(smsClient, siteName, storageName, AbstractDirectory.normalizeRemotePath(remotePathTo)),onlyNew, silentMode);
        }

        @Override
        protected boolean copyMethod(RemoteSrcFile srcFile, RemoteDstFile dstFile, boolean append) throws Exception {
                boolean result = false;

                // A cancel requested before the copy starts returns false without contacting the
                // storage.
                if (copyDialog.getCancelFlag()) return result;

                srcFilePath=srcFile.getPath();
                dstFilePath= dstFile.getPath();
                Timer timer=new Timer();
                try{
                if (logger.isDebugEnabled()) logger.debug("Операция копирования в хранилище "+ smsClient.getEPR()+"<"+srcFilePath+"> -> <"+dstFilePath+">");

                    // Adds 3 MiB (3145728 bytes) per tick, with the first tick after one second.
                    // After 10 seconds the dialog shows 31457280 bytes, an estimate rather than a
                    // measured amount.
                    TimerTask ttask=new TimerTask (){
                    long copiedVolume=0;
                    public void run() {
                       copiedVolume=copiedVolume+1024*1024*3;
                       copyDialog.setCopiedNow(copiedVolume);
                    }
                };//1 сек
                // The Kernel-wide http.timeout is raised to 900000 ms (15*60*1000) for this copy.
                // The finally block sets it back to the configured timeout, not to whatever value
                // it had before.
                Kernel.getKernel().setProperty("http.timeout", String.valueOf(15*60*1000));
                // A separate client is built from the first storage's address and the grid
                // security settings.
                StorageClient tmpClient=new StorageClient(smsClient.getEPR(), PropertiesLoader.gridProperties.getIUASSecurity());
                timer.schedule(ttask, 1000,1000);
                tmpClient.copy(srcFilePath, dstFilePath);
                timer.cancel();
                result = true;
                }catch(Exception e){
                    logger.error("IO error", e);
                    throw e;
                } finally{
                    timer.cancel();
                    // Runs on success and on failure, so the global timeout is restored either
                    // way.
                    Kernel.getKernel().setProperty("http.timeout", String.valueOf(PropertiesLoader.gridProperties.getTimeOut()));
                    }
                return result;
        }

    }

    /**
     * A selection of exactly one plain file returns its size straight away with no dialog.
     * Anything else, an empty array included, is measured by a scanning task inside
     * ScanningProgressDialog. Callers treat a negative result as a failed scan.
     */
    public static long getDirectoryContentSize(Frame ownerFrame, StorageClient sms,GridFileType[] directory){
        if (directory.length==1&&!directory[0].getIsDirectory()) {
            return directory[0].getSize();
        }
        RunnableGridDirectorySize workMethod=new RunnableGridDirectorySize(sms,directory);
        ScanningProgressDialog.showDialog(ownerFrame, workMethod,DIRECTORY_VIEWING_MESSAGE, " ");

        return workMethod.getResultContentSize();
    }

    /**
     * The local version follows the same pattern; File.length returns 0 for a path that does not
     * exist.
     */
    public static long getDirectoryContentSize(Frame ownerFrame, File[] directory){
        if (directory.length==1&&!directory[0].isDirectory()) {
            return directory[0].length();
        }
        RunnableLocalDirectorySize workMethod= new RunnableLocalDirectorySize(directory);
        ScanningProgressDialog.showDialog(ownerFrame, workMethod,DIRECTORY_VIEWING_MESSAGE, " ");
        return workMethod.getResultContentSize();
    }

}
