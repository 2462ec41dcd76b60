package filemanager.gridobjects;

import org.unigrids.services.atomic.types.GridFileType;

/**
 * Интерфейс, который должны поддерживать все объекты у кого есть
 * файлы. Для удобой работы с методами удаления, перемещения, копирования и
 * создания каталогов
 */
public interface FileOperationsInterface extends DirectoryInterface {

    //методы работы с файлами

    /**
     * Переименование файла или подкаталога
     *
     * @param newName - новое имя объекта
     * @return TRUE - сообщает об успешном выполнении преобразования, иначе
     * FALSE
     */
    boolean renameTo(String newName);

    /**
     * Удаление файла или подкаталога
     *
     * @return TRUE - сообщает об успешном удалении объекта, иначе FALSE
     */
    boolean delete();

    /**
     * Создание нового подкаталога в текущем каталоге. Если создание
     * завершилось неудачно, то метод должен вернуть FALSE
     */
    boolean createSubDir(String subDirName);

    /**
     * Копирование текущего файла или подкаталога с удаленной файловой системы в
     * указанный каталог на локальной файловой системе, с указанием нужно ли
     * пересоздавать удаляать первоначальный объект
     *
     * @param localPathTo - каталог назначения в файловой системе
     * @param moveFiles - TRUE - перемещение, FALSE - копирование
     * @return возвращает TRUE в случае успешной передачи файла или каталога
     */
    boolean copyRemoteToLocal(String localPathTo, boolean moveFiles);

    /**
     * Копирование текущего файла или подкаталога с удаленной файловой системы в
     * указанный каталог на локальной файловой системе, без никаких уведомлений
     * и запроса доп. параметров, с указанием нужно ли пересоздавать удаляать
     * первоначальный
     *
     * @param localPathTo - каталог назначения в файловой системе
     * @param moveFiles - TRUE - перемещение, FALSE - копирование
     * @return возвращает TRUE в случае успешной передачи файла или каталога
     */
    boolean copyRemoteToLocalSilent(String localPathTo, boolean moveFiles);

    /**
     * Копирование или из указанного каталога локальной файловой системы в
     * текущий на удаленной файловой системе
     *
     * @param localPathFrom - каталог или файл в локальной ФС (формат JAVA)
     * @return возвращает TRUE в случае успешной передачи файла или каталога
     */
    boolean copyLocalToRemote(String localPathFrom, boolean moveFiles);

    /**
     * Копирование или из указанного каталога локальной файловой системы в
     * текущий на удаленной файловой системе, без запроса выбора возможных
     * недостающих и пересоздаваемых файлов
     *
     * @param localPathFrom - каталог или файл в локальной ФС
     * @return возвращает TRUE в случае успешной передачи файла или каталога
     */
    boolean copyLocalToRemoteSilent(String localPathFrom, boolean moveFiles);

    /**
     * Копирование указанного файла или подкаталога удаленной файловой системы
     * в текущий каталог на удаленной файловой системе, через инициацию
     * переноса объекта на текущую файловую систему
     *
     * @param remoteFileFrom - объект FileOperationsInterface каталог или файл в
     * удаленной ФС
     * @return возвращает TRUE в случае успешной передачи файла или каталога
     */
    boolean copyRemoteToRemoteFetch(FileOperationsInterface remoteFileFrom, boolean moveFiles);

    /**
     * Копирование текущего файла или подкаталога на удаленной файловой системе в
     * указанный каталог на удаленной файловой системе, через инициацию переноса
     * объекта c исходной файловой системы
     *
     * @param remoteDirectoryTo - объект DirectoryInterface каталог или файл в
     * удаленной ФС
     * @return возвращает TRUE в случае успешной передачи файла или каталога
     */
    boolean copyRemoteToRemoteSend(FileOperationsInterface remoteDirectoryTo, boolean moveFiles);

    /**
     * @return строка, в которой хранится информация для доступа к объекту
     * FileDirWrapper: адрес хранилища и путь к файлу или каталогу
     */
    String getU6InfoString();

    /**
     * @return полное имя файла или каталога в удаленной файловой системе
     * (начинается с разделителя "/")
     */
    String getFullPath();

    /**
     * @return объект класса StorageWrapper - владельца данного файла или
     * подкаталога
     */
    StorageWrapper getStorageWrapper();

    /**
     * @return возвращает объект классаGridFile, содержащий подробности о
     * файле
     */
    GridFileType getGridFileObject();

    /**
     * @return рекурсивно подсчитывает размер текущего каталога с учетом всех
     * вложенных подкаталогов
     */
    long getDirectoryContentSize();
}
