package filemanager.filetransfer;

import de.fzj.unicore.wsrflite.xmlbeans.BaseFault;

import java.util.Calendar;

/**
 * Target side of a transfer; it adds creation and timestamp setting to Overwritable.
 */
public interface DstFileInterface extends Overwritable {
	//проверка на пустую строку пути и блокировка выхода за пределы
	boolean getPathIsNotEmpty();

	//удалить файл перед перезаписью
	void deleteBeforeOverwrite() throws BaseFault;

	//параметром передаётся имя дочернего файла
	DstFileInterface createChildFile(String name);

	/**
	 * Throws BaseFault if the directory cannot be created.
	 */
	void createRealDirectory() throws BaseFault;

	void setLastModified(Calendar newLastModified);
}
