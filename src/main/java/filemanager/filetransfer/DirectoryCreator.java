package filemanager.filetransfer;

import de.fzj.unicore.wsrflite.xmlbeans.BaseFault;

import filemanager.dialogs.CopyRenameDialog;
import filemanager.dialogs.DialogResult;
import filemanager.dialogs.ErrorDialog;
import filemanager.properties.PropertiesLoader;

import java.awt.Frame;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Creates one subdirectory inside a given directory, using a given name or one asked from the
 * user.
 */
public class DirectoryCreator<DST extends DstFileInterface> {
	private static Logger logger = Logger.getLogger(DirectoryCreator.class);
	private static final String FAULT_OBJECT_NOT_DIRECTORY = PropertiesLoader.localeProperties.getBundle().getString("TRANSFER_FAULT_OBJECT_NOT_DIRECTORY");
	private static final String FAULT_OBJECT_ALREADY_EXISTS = PropertiesLoader.localeProperties.getBundle().getString("TRANSFER_FAULT_OBJECT_ALREADY_EXISTS");
	private static final String CREATE_DIRECTORY_ERROR_MESSAGE = PropertiesLoader.localeProperties.getBundle().getString("TRANSFER_CREATE_DIRECTORY_ERROR_MESSAGE");

	//Окно родителя для отрисовки диалогов
	private Frame ownerFrame = null;

	
	public DirectoryCreator(Frame ownerFrame) {
		super();
		this.ownerFrame = ownerFrame;
	}


	/**
	 * Returns true only if the directory was created. Errors are never thrown; they are shown in a
	 * dialog unless silent.
	 */
	public boolean createDir(DST currentDirectory, String preferredSubDirName, boolean silent) {
		String newDirectoryPath = null;
		//результат - создана ли директория
		boolean result = false;
		DialogResult dialogRes = null;
		try {
			//полный путь до создаваемой директории, без слеша на конце
			StringBuilder target = new StringBuilder(64);

			//проверяем текущий путь на заданность и директорность
			if((currentDirectory.getPath() != null) && (currentDirectory.getPath().length() > 0)) {
				//проверяем на директорность
				if(!currentDirectory.isDirectory()) {
					// A null or empty current path is allowed and makes the new path start with
					// the separator, as in "/name".
					throw new BaseFault(FAULT_OBJECT_NOT_DIRECTORY);
				}
				//если путь вообще существует, и он валидный, то добавляем его целиком
				target.append(currentDirectory.getPath());
			}

			//добавляем имя разделителя к пути
			if (target.length() == 0) {
				// Exactly one separator between parent and name: "/tmp" and "/tmp/" both give
				// "/tmp/new".
				target.append(currentDirectory.getFileSeparator());
			} else if(target.charAt(target.length() - 1) != currentDirectory.getFileSeparator()) {
				target.append(currentDirectory.getFileSeparator());
			}

			if(silent) {
				//предлагаемое имя директории из непосредственно класса
				if(preferredSubDirName != null) target.append(preferredSubDirName);
			} else {
				// The first entry is empty, so the dialog opens with a blank name followed by
				// earlier names.
				String[] targetPathArray = getHistoryWithNewString("");

				dialogRes = CopyRenameDialog.showCreateDirectoryDialog(ownerFrame, targetPathArray);
				//в случае успеха получаем результат - имя директории
				if (dialogRes != null) {
					// A null dialog result means cancelled: nothing is created and no error is
					// shown.
					String directoryName = dialogRes.getUserInput();
					target.append(directoryName);
					// The name goes into history before creation, so it is kept even if creation
					// fails.
					PropertiesLoader.fileProperties.addRenameHistory(directoryName);
				}
			}//if not silent

			//при тихом режиме либо когда имя заполнено
			if (silent || (dialogRes != null)) {
				newDirectoryPath = target.toString();
				DST testObject = (DST) currentDirectory.newInstance(newDirectoryPath);
				//файл или директория существует, выкидываем ошибку, не создаем
				if(testObject.testExists()) {
					// An existing file or directory with that name counts as a failure, not a
					// success.
					throw new BaseFault(FAULT_OBJECT_ALREADY_EXISTS);
				}
				//создание директории
				testObject.createRealDirectory();
				result = true;
			}

		} catch(Exception e) {
			if(logger.isDebugEnabled()) {
				logger.debug("Ошибка:  не удалось создать каталог " + newDirectoryPath, e);
			}
			if(!silent) ErrorDialog.showSimplyErrorDialog(ownerFrame, CREATE_DIRECTORY_ERROR_MESSAGE, newDirectoryPath, e.getMessage());
		}//catch

		return result;
	}

	/**
	 * Result length is history size + 1, with firstString at index 0.
	 */
	private String[] getHistoryWithNewString(String firstString) {
		ArrayList<String> history = PropertiesLoader.fileProperties.getRenameHistory();
		String[] resultArray = new String[history.size() + 1];
		int index = 0;
		resultArray[index] = firstString;
		for(String string: history) {
			index++;
			resultArray[index] = string;
		}
		return resultArray;
	}
}
