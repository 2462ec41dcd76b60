package filemanager.gridobjects;

import de.fzj.unicore.uas.client.StorageClient;

import filemanager.dialogs.ErrorDialog;
import filemanager.dialogs.ResourcePropertiesDialog;
import filemanager.dialogs.ScanningProgressDialog;
import filemanager.filetransfer.ChildRunnableScan;
import filemanager.filetransfer.FileOperationsCore;
import filemanager.properties.Utils;

import java.awt.Frame;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.log4j.Logger;
import org.unigrids.services.atomic.types.GridFileType;

/**
 * Класс, инкапсулирующий методы и свойства файла или каталога на удаленном
 * Storage
 */
public class FileDirWrapper extends AbstractDirectory implements
        FileOperationsInterface {

    private static Logger logger = Logger.getLogger(FileDirWrapper.class);
    /**
     * Имя файла или каталога - в формате UNICORE (с разделителями /)
     */
    private String fullPath;
    /**
     * Ссылка на родительский StorageWrapper для данного файла или каталога
     */
    private StorageWrapper storageWrapper;
    /**
     * Объект GridFile с информацией о файле (может быть
     * каталогом!), получаемый в результате просмотра списка файлов
     */
    private GridFileType gridFile;
    /**
     * Флажок получения информации о правах - TRUE, если из свойств об объекте
     * получена доп. информация о правах на объекты доступа
     */
    private boolean bIsPermissions;
    //тексты ошибок и сообщений на формах
    private static final String VIEW_DIRECTORY = loadString("FILEDIR_VIEW"); //$NON-NLS-1$
    private static final String FILEDIR_DIR_TYPENAME = loadString("FILEDIR_DIR_TYPENAME");
    private static final String FILEDIR_FILE_TYPENAME = loadString("FILEDIR_FILE_TYPENAME");
    private static final String FILEDIR_DEFAULTNAME = loadString("FILEDIR_DEFAULTNAME");

    //Сообщение об ошибке чтения содержимого файла или каталога
    private static final String DIRECTORY_ACCESS_ERROR = loadString("DIRECTORY_ACCESS_ERROR"); //$NON-NLS-1$

    /**
     * Конструктор для инициализации из внутренних вызовов
     *
     * @param parentDir - родительский объект объекта DirectoryInterface
     * @param storageWrapper - объект-владелец файла или каталога Storage
     * @param gridFile - объект GridFile с информацией о файле (может быть
     * каталогом!), получаемый в результате просмотра списка файлов
     * @param ownerFrame - ссылка на родительское окно, необходима для вывода
     * ошибок и сообщений
     */
    public FileDirWrapper(DirectoryInterface parentDir, StorageWrapper storageWrapper, GridFileType gridFile, Frame ownerFrame) {
        super(parentDir, FILEDIR_DIR_TYPENAME, FILEDIR_DEFAULTNAME, ownerFrame);
        // The superclass starts with the directory type name; plain files replace it here.
        if (!gridFile.getIsDirectory()) {
            setResourceTypeName(FILEDIR_FILE_TYPENAME);
        }
        // A new wrapper always starts as healthy with no error text.
        setHealthStatus(true, null);
        this.storageWrapper = storageWrapper;
        this.gridFile = gridFile;
        //тип объекта (файл или каталог) определяется по gridFile.getIsDirectory()
        bIsPermissions = gridFile.isSetPermissions();
        //установка полного имени и "человеческого" имени файла или поддиректории
        fullPath = gridFile.getPath();
        if (fullPath != null) {
            String realName = Utils.getNameFromPath(fullPath);
            // An empty last path element keeps the default name instead of setting an empty one.
            if (realName.length() > 0) {
                setName(realName);
            }
        } else {
            // A missing path is treated as the root, and the default name from the superclass
            // stays.
            fullPath = GRIDseparator;// если вдруг имя не установлено, значит это корневой каталог
        }
    }

    /**
     * @return TRUE, если объект является подкаталогом, иначе FALSE
     */
    @Override
    public boolean isDirectory() {
        return gridFile.getIsDirectory();
    }

    /**
     * @return размер файла в байтах
     */
    @Override
    public long getSize() {
        return gridFile.getSize();
    }

    /**
     * @return время последнего изменения объекта
     */
    @Override
    public Calendar getTime() {
        return gridFile.getLastModified();
    }

    /**
     * @return TRUE, если были получены права доступа к объекту
     */
    @Override
    public boolean isPermissions() {
        return gridFile.isSetPermissions();
    }

    /**
     * @return TRUE, если файл или каталог доступен для чтения
     */
    @Override
    public boolean isReadable() {
        // Without permission data the object is reported as not readable; the same rule holds for
        // writable and executable.
        if (bIsPermissions) {
            return gridFile.getPermissions().getReadable();
        }
        return false;
    }

    /**
     * @return TRUE, если файл или каталог доступен для записи
     */
    @Override
    public boolean isWritable() {
        if (bIsPermissions) {
            return gridFile.getPermissions().getWritable();
        }
        return false;
    }

    /**
     * @return TRUE, если файл или каталог доступен для исполнения
     */
    @Override
    public boolean isExecutable() {
        if (bIsPermissions) {
            return gridFile.getPermissions().getExecutable();
        }
        return false;
    }

    /**
     * @return полное имя файла или каталога в удаленной файловой системе
     * (начинается с разделителя "/")
     */
    public String getFullPath() {
        // A path without the leading separator gets one prepended; a path that already has it is
        // returned unchanged.
        return fullPath.startsWith(GRIDseparator) ? fullPath : GRIDseparator + fullPath;
    }

    /**
     * @return объект класса StorageWrapper - владельца данного файла или
     * подкаталога
     */
    public StorageWrapper getStorageWrapper() {
        return storageWrapper;
    }

    /**
     * @return список дочерних объектов (подкаталогов и файлов), входящих в
     * данный каталог. Если данный объект - не каталог, то будет возвращен пустой
     * массив
     */
    @Override
    public ArrayList<DirectoryInterface> getChildList() {
        //создаем внутренний класс сканирования содержимого каталога
        RunnableGetChildList workMethod = new RunnableGetChildList(this);
        // The scan's result and child list are read right after this call, so they reflect
        // whatever run produced before the dialog closed.
        ScanningProgressDialog.showDialog(getOwnerFrame(), workMethod, VIEW_DIRECTORY, getName());
        //обрабатываем результат выполнения метода (в случае ошибки вывод сообщения на экран)
        String errorMessage = workMethod.getResult();
        // The error is shown, but the possibly partial list is still returned.
        if (errorMessage != null) {
            ErrorDialog.showSimplyErrorDialog(getOwnerFrame(), errorMessage, null, getConnectionError());
        }
        return workMethod.getChildList();
    }

    /**
     * Переименование файла или подкаталога
     *
     * @param newName - новое имя объекта
     * @return TRUE - сообщает об успешном выполнении преобразования, иначе
     * FALSE
     */
    public boolean renameTo(String newName) {
        // The object stays in its current parent directory, and only the last path element is
        // replaced by newName.
        String newPath = Utils.getUpperDirFromPath(fullPath) + newName;
        //создаем новый класс для вывода сообщений об ошибках
        FileOperationsCore operator = new FileOperationsCore(storageWrapper.getName(), storageWrapper.getStorageClient(), storageWrapper.getServerID(), storageWrapper.getParentObj().getName(), getOwnerFrame());
        boolean result = operator.renameFileDir(gridFile, newPath, true);
        if (result) {
            // Only the display name changes here, and only after the storage reports success.
            setName(newName);//переименование прошло успешно, поэтому перезаписываем имя на новое
        }
        return result;
    }

    /**
     * Удаление файла или подкаталога
     *
     * @return TRUE - сообщает об успешном удалении объекта, иначе FALSE
     */
    public boolean delete() {
        // FileController returns the items it failed to process, so an empty array means this
        // single object succeeded. The copy methods below follow the same rule.
        FileOperationsInterface[] badArray = FileController.delete(new FileDirWrapper[] {this});
        return badArray.length==0;
    }

    /**
     * Создание нового подкаталога в текущем каталоге. Если текущий объект не
     * является каталогом или создание завершилось неудачно, то метод
     * возвращает FALSE
     */
    public boolean createSubDir(String subDirName) {
        // A file cannot hold subdirectories, so false is returned without contacting the storage.
        if (!isDirectory()) {
            return false;
        }
        FileOperationsCore operator = new FileOperationsCore(storageWrapper.getName(), storageWrapper.getStorageClient(), storageWrapper.getServerID(), storageWrapper.getParentObj().getName(), getOwnerFrame());
        //создание подкаталога
        return operator.createDir(gridFile, subDirName, true);
    }

    /**
     * Копирование текущего файла или подкаталога с удаленной файловой системы в
     * указанный каталог на локальной файловой системе, с указанием нужно ли
     * пересоздавать удаляать первоначальный объект
     *
     * @param localPathTo - каталог назначения в файловой системе
     * @param moveFiles - TRUE - перемещение, FALSE - копирование
     * @return TRUE или false, если объект не удалось скопировать
     */
    public boolean copyRemoteToLocalSilent(String localPathTo, boolean moveFiles) {
        FileOperationsInterface[] badArray = FileController.copyRemoteToLocalSilent(new FileDirWrapper[] {this}, new File(localPathTo), moveFiles);
        return badArray.length==0;
    }
    
    /**
     * Копирование текущего файла или подкаталога с удаленной файловой системы в
     * указанный каталог на локальной файловой системе, с указанием нужно ли
     * пересоздавать удаляать первоначальный объект
     *
     * @param localPathTo - каталог назначения в файловой системе
     * @param moveFiles - TRUE - перемещение, FALSE - копирование
     * @return TRUE или false, если объект не удалось скопировать
     */
    public boolean copyRemoteToLocal(String localPathTo, boolean moveFiles) {
        FileOperationsInterface[] badArray = FileController.copyRemoteToLocal(new FileDirWrapper[] {this}, new File(localPathTo), moveFiles);
        return badArray.length==0;
    }
    
    /**
     * Копирование или из указанного каталога локальной файловой системы в
     * текущий на удаленной файловой системе
     *
     * @param localPathFrom - каталог или файл в локальной ФС (формат JAVA)
     * @return TRUE или false, если объект не удалось скопировать
     */
    public boolean copyLocalToRemote(String localPathFrom, boolean moveFiles) {
        File[] badArray = FileController.copyLocalToRemote(new File[] {new File(localPathFrom)}, this, moveFiles);
        return badArray.length==0;
    }

    /**
     * Копирование или из указанного каталога локальной файловой системы в
     * текущий на удаленной файловой системе
     *
     * @param localPathFrom - каталог или файл в локальной ФС (формат JAVA)
     * @return TRUE или false, если объект не удалось скопировать
     */
    public boolean copyLocalToRemoteSilent(String localPathFrom, boolean moveFiles) {
        File[] badArray = FileController.copyLocalToRemoteSilent(new File[] {new File(localPathFrom)}, this, moveFiles);
        return badArray.length==0;
    }
    /**
     * Копирование указанного файла или подкаталога удаленной файловой системы
     * в текущий каталог на удаленной файловой системе, через инициацию
     * переноса объекта на текущую файловую систему
     *
     * @param remoteFileFrom - объект FileOperationsInterface каталог или файл в
     * удаленной ФС
     * @return TRUE или false, если объект не удалось скопировать
     */
    public boolean copyRemoteToRemoteFetch(FileOperationsInterface remoteFileFrom, boolean moveFiles) {
        // remoteFileFrom must be a FileDirWrapper, or the cast throws ClassCastException.
        FileOperationsInterface[] badArray = FileController.copyRemoteToRemoteFetch(new FileDirWrapper[] {(FileDirWrapper)remoteFileFrom}, this, moveFiles);
        return badArray.length==0;
    }
    /**
     * Копирование текущего файла или подкаталога на удаленной файловой системе в
     * указанный каталог на удаленной файловой системе, через инициацию переноса
     * объекта c исходной файловой системы
     *
     * @param remoteDirectoryTo - объект DirectoryInterface каталог или файл в
     * удаленной ФС
     * @return TRUE или false, если объект не удалось скопировать
     */
    public boolean copyRemoteToRemoteSend(FileOperationsInterface remoteDirectoryTo, boolean moveFiles) {
        FileOperationsInterface[] badArray = FileController.copyRemoteToRemoteSend(new FileDirWrapper[] {this}, remoteDirectoryTo, moveFiles);
        return badArray.length==0;
    }

    /**
     * Если у элемента отключены функции работы с файлами, то также должны быть
     * отключены и все функции, связанные с просмотром списка дочерних элементов
     *
     * @return TRUE, если функции работы с файлами и списком дочерних объектов
     * доступны
     */
    @Override
    public boolean getFileOperationsEnabled() {
        // File operations are always enabled for files and directories.
        return true;
    }

    /**
     * @return строка, в которой хранится информация для доступа к объекту
     * FileDirWrapper: адрес хранилища и путь к файлу или каталогу
     */
    public String getU6InfoString() {
        // The storage info string is followed by "#/" and the path as stored, without normalising
        // it.
        return storageWrapper.getU6InfoString() + "#/" + fullPath;
    }

    /**
     * @return возвращает объект классаGridFile, содержащий подробности о
     * файле
     */
    public GridFileType getGridFileObject() {
        return gridFile;
    }

    /**
     * @return рекурсивно подсчитывает размер текущего каталога с учетом всех
     * вложенных подкаталогов
     */
    public long getDirectoryContentSize() {
        // The size is counted from a one-element array that holds only this object's gridFile.
        return FileOperationsCore.getDirectoryContentSize(getOwnerFrame(), storageWrapper.getStorageClient(), new GridFileType[] {gridFile});
    }

    /**
     * Отображение диалогового окна свойств для данного файла или каталога
     */
    public void showPropertiesDialog() {
        if (gridFile != null) {
            ResourcePropertiesDialog.showFilePropertiesDialog(getOwnerFrame(), gridFile.toString());
        }
    }

    //внутренный класс для сканирования структуры каталога, приостановка данных методов
    //позволяет запустить создание окна-индикатора для показа зависимости выполнения операции
    private class RunnableGetChildList implements ChildRunnableScan {

        /**
         * This is null until setParentDialog is called.
         */
        private ScanningProgressDialog dialog = null;
        ArrayList<DirectoryInterface> resultList;
        private String errorMessage = null;
        private FileDirWrapper directory;

        public RunnableGetChildList(FileDirWrapper directory) {
            this.directory = directory;
            resultList = new ArrayList<DirectoryInterface>();
        }

        public void setParentDialog(ScanningProgressDialog aDialog) {
            dialog = aDialog;
        }

        /**
         * Cancelling does nothing; the scan always runs until listDirectory returns or throws.
         */
        public void setCancelFlag() {
        }

        public String getResult() {
            return errorMessage;
        }

        public ArrayList<DirectoryInterface> getChildList() {
            return resultList;
        }

        public void run() {
            if (logger.isDebugEnabled()) {
                // The guard keeps the message, and the getEPR call chain, from being built when
                // debug output is off.
                logger.debug("Метод getChildList(), хранилище " + storageWrapper.getStorageClient().getEPR().getAddress().getStringValue() + ", каталог " + fullPath);
            }
            // The outer wrapper's health is reset to true before each scan, so an earlier failure
            // is cleared once a later scan runs.
            setHealthStatus(true, null);

            // For a file, the list stays empty and no error message is set, so getChildList shows
            // no dialog error.
            if (!isDirectory()) {
                return; //работа со списком дочерних элементов доступна только у каталогов
            }

            StorageClient storageClient = storageWrapper.getStorageClient();

            //если объект раннее объявлен не работающим, то ничего не делаем.
            if (storageWrapper.getHealthStatus()) {
                // If listDirectory fails, entries added before the failure stay in resultList. The
                // caller gets that partial list along with the error message.
                try {
                    // The stored fullPath is used as is, not getFullPath(), so a leading separator
                    // is not added here.
                    GridFileType[] listing = storageClient.listDirectory(fullPath);
                    for (GridFileType gridFile : listing) {
                        // Each child gets this wrapper as its parent and the same storage. The
                        // loop variable hides the outer gridFile field.
                        FileDirWrapper filedir = new FileDirWrapper(directory, storageWrapper, gridFile, getOwnerFrame());
                        resultList.add(filedir);
                    }
                } catch (Exception e) {
                    errorMessage = MessageFormat.format(DIRECTORY_ACCESS_ERROR, fullPath);
                    // This marks the outer wrapper as unhealthy and keeps the exception text. It
                    // does not touch the storage's own health status.
                    setHealthStatus(false, e.getMessage());
                    logger.debug(errorMessage + ", Storage " + storageWrapper.getName(), e); //$NON-NLS-1$
                }
            }
            // The progress dialog must already be set through setParentDialog, because every
            // directory scan ends by closing it. getChildList reads the result and list after
            // showDialog returns.
            dialog.closeDialog();
        }
    }
}
