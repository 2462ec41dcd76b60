package filemanager.filetransfer;

import de.fzj.unicore.wsrflite.xmlbeans.BaseFault;

import java.util.Calendar;

/**
 * Common view of a source or target entry used by the transfer classes.
 */
public interface Overwritable {
	Calendar lastModified();
	String getName();
	long length();
	String getPath();
	boolean isDirectory();
	//полное имя файла, которое надо показать для дальнейшего копирования в текстовом формате
	String getFullPathRepresentation();
	//удалить файл безвозвратно, выбросить ошибку если не получилось удалить
	void delete() throws BaseFault;
	//возвращает true и заполняет данные если файл существует
	boolean testExists();
	//символ разделения имён (слеша) для файлов
	char getFileSeparator();
	//создаём новый клон от текущего объекта только с изменённым путём
	Overwritable newInstance(String newPath);
}
