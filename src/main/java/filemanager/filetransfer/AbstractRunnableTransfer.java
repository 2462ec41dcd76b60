package filemanager.filetransfer;

import de.fzj.unicore.wsrflite.xmlbeans.BaseFault;

import filemanager.dialogs.CopyProgressInterface;
import filemanager.dialogs.ErrorDialog;
import filemanager.dialogs.OverwriteDialog;
import filemanager.properties.PropertiesLoader;

import java.lang.reflect.Array;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.log4j.Logger;

/**
 * Copies or moves the sources into one destination on its own thread; subclasses do the byte copy
 * in copyMethod. Dialog answers are OverwriteDialog and ErrorDialog results; a cancel in either
 * stops everything.
 */
public abstract class AbstractRunnableTransfer<SRC extends SrcFileInterface, DST extends DstFileInterface> implements ChildRunnableCopy {
	private static Logger logger = Logger.getLogger(AbstractRunnableTransfer.class);
	private static final String FAULT_DIR_EXIST_MESSAGE = PropertiesLoader.localeProperties.getBundle().getString("TRANSFER_FAULT_DIR_EXIST_MESSAGE");
	private static final String FAULT_FILE_EXIST_MESSAGE = PropertiesLoader.localeProperties.getBundle().getString("TRANSFER_FAULT_FILE_EXIST_MESSAGE");
	private static final String FAULT_EMPTY_PATH = PropertiesLoader.localeProperties.getBundle().getString("TRANSFER_FAULT_EMPTY_PATH");

//ссылка на диалог или null
	protected CopyProgressInterface copyDialog = null;

	private boolean deleteBadTarget = false;
	private boolean onlyNew = false;
	private boolean silentMode = false;
	private boolean moveFiles = false;
	private int dialogOverwriteResult = 0;
	private int dialogErrorResult = 0;

	protected SRC[] srcFiles;

	protected DST destination;

	private ArrayList<SRC> badResultArray;
	
	public AbstractRunnableTransfer(SRC[] srcFiles, DST destination, boolean onlyNew, boolean silentMode) {
		super();
		this.srcFiles = srcFiles;
		this.destination = destination;
		this.onlyNew = onlyNew;
		this.silentMode = silentMode;
	}

	public boolean getResult() {
		// Only meaningful after run() has finished, because that is where the list is set.
		return badResultArray.isEmpty();
	}

	@SuppressWarnings("unchecked")
	public SRC[] getBadFilesArray() {
		// The array's element class is taken from the first source, so srcFiles must not be empty.
		SRC[] resArray = (SRC[]) Array.newInstance(srcFiles[0].getClass(), badResultArray.size());
		int index = 0;
		for(SRC badFile : badResultArray) {
			resArray[index] = badFile;
			index++;
		}
		return resArray;
	}

	public void setParentDialog(CopyProgressInterface dialog, boolean moveMode) {
		copyDialog = dialog;
		moveFiles = moveMode;
	}

	abstract protected boolean copyMethod(SRC srcFile, DST dstFile, boolean append) throws Exception;

	//метод, по которому запускается поток
	public void run() {
		badResultArray = copyFiles(srcFiles, destination);
	}

	//-1 в ответе диалога означает отмену
	private boolean getCancelState() {
		// copyDialog is read without a null check, so a dialog must be set before copying starts.
		return (dialogOverwriteResult == OverwriteDialog.RESULT_CANCEL || dialogErrorResult == ErrorDialog.RESULT_CANCEL || copyDialog.getCancelFlag());
	}

	//копирование файла(ов)(директории) (рекурсивно)
	private ArrayList<SRC> copyFiles(SRC[] srcFile, DST destination) {
		ArrayList<SRC> unusedFiles = new ArrayList<SRC>();

		// Remembered answers are reset so that choices from an earlier run do not apply to this
		// one.
		dialogOverwriteResult = 0;
		dialogErrorResult = 0;

		for(SRC aFile : srcFile) {
			boolean copyResult = false;

			DST dstFileDir = destination;

			// With several sources, each goes into a child of destination named after it; a single
			// source is copied to destination itself.
			if(srcFile.length > 1)
				dstFileDir = (DST) destination.createChildFile(aFile.getName());

			// After a cancel, the remaining items are not copied and are all reported as bad.
			if(!getCancelState()) {
				if(aFile.isDirectory()) copyResult = copyDirectory(aFile, dstFileDir);
				else copyResult = copyOneFile(aFile, dstFileDir);
			}

			if(!copyResult) {
				unusedFiles.add(aFile);
			}
		}

		// The dialog is closed once, after the top-level list; nested levels never close it.
		if(copyDialog != null) {
			copyDialog.closeDialog();
		}

		return unusedFiles;
	}

	//метод для копирования 2 и более уровня (без вывода диалогов о количестве копируемых файлов)
	private boolean copy2ndLevel(SRC[] srcFile, DST destination) {
		boolean result = true;

		for(SRC aFile : srcFile) {

			DST dstFile = (DST) destination.createChildFile(aFile.getName());
			//копирование файла или директории
			if(!getCancelState()) {
				if(aFile.isDirectory()) {
					if(!copyDirectory(aFile, dstFile))
						result = false;
				} else {
					if(!copyOneFile(aFile, dstFile))
						result = false;
				}//one file
			} else result = false;
		}
		return result;
	}

	//копирование директории с контролем ошибок
	private boolean copyDirectory(SRC srcDir, DST dstDir) {
		if(!srcDir.isDirectory()) return false;

		boolean result = false;
		boolean repeat = false;

		// Runs once normally; it repeats only when the error dialog answers repeat.
		while(!getCancelState()) {
			try {
				//проверка на пустут строку пути и блокировка выхода за пределы
				if(!dstDir.getPathIsNotEmpty()) throw new BaseFault(MessageFormat.format(FAULT_EMPTY_PATH, dstDir.getPath()));

				boolean dstExist = dstDir.testExists();
				// An existing directory is merged into; an existing file of that name is an error.
				if((dstExist) && (!dstDir.isDirectory())) {
					throw new BaseFault(FAULT_FILE_EXIST_MESSAGE);
				}

				//создание директории
				if(!dstExist) {
					dstDir.createRealDirectory();
				}

				//копирование 2 и более уровней 
				SRC[] srcFilesArray = (SRC[]) srcDir.listFiles();
				result = copy2ndLevel(srcFilesArray, dstDir);
				if(result) {
					//при удачном копировании и флаге перемещения удаляем директорию
					if(moveFiles) {
						// Runs only after every child succeeded; in move mode the children are
						// already deleted, so the directory is empty.
						srcDir.delete();
					}
				}
			//ошибки копирования
			} catch(Exception e) {
				if(logger.isDebugEnabled()) {
					logger.debug("Ошибка при копировании", e);
				}

				if(!silentMode) {
					// Skip all is remembered: later errors are skipped without asking.
					if(dialogErrorResult != ErrorDialog.RESULT_SKIP_ALL) {
						dialogErrorResult = requestErrorDialog(srcDir, dstDir, e.getMessage());
					}
				} else dialogErrorResult = ErrorDialog.RESULT_SKIP_ALL; // silent: skip, never retry
				if(getCancelState()) break;

				repeat = false;
				//повторять при нажатии кнопки
				if(dialogErrorResult == ErrorDialog.RESULT_REPEAT) {
					repeat = true;
					// The dialog undoes the progress counted for the item being retried.
					if(copyDialog != null) copyDialog.rollbackThisFile();
				}

				//отмена копирования
				if(dialogErrorResult == ErrorDialog.RESULT_CANCEL) break;
			}//catch

			if(result) break;
			if(!repeat) break;
			
		}//while

		return result;
	}


	//копирование одного файла 1 уровня
	private boolean copyOneFile(SRC srcFile, DST dstFile) {
		boolean append = false;

		//результат копирования
		boolean result = false;
		boolean repeat = false;
		deleteBadTarget = false;

		boolean dstExist = srcFile.testExists();
		// Requires a dialog; it is used without a null check.
		copyDialog.setCurrentFile(srcFile.getName(), dstFile.getFullPathRepresentation(), srcFile.length());
		//цикл для возможности восстановлении из сбоя
		while(!getCancelState()) {
			try {
				//проверка на пустут строку пути и блокировка выхода за пределы
				if(!dstFile.getPathIsNotEmpty()) throw new BaseFault(MessageFormat.format(FAULT_EMPTY_PATH, dstFile.getPath()));

				dstExist = dstFile.testExists();
				if((dstExist) && (dstFile.isDirectory())) {
					throw new BaseFault(FAULT_DIR_EXIST_MESSAGE);
				}

//вычисление режима записи в файл
/*-------------------------------------------*/
				if((!repeat) && (dstExist)) {
					Calendar srcModified = srcFile.lastModified();
					Calendar dstModified = dstFile.lastModified();
					
					// With onlyNew, the file is overwritten only if the source is strictly newer,
					// otherwise skipped.
					if (onlyNew) {
						if (srcModified.after(dstModified)) {
							dialogOverwriteResult = OverwriteDialog.RESULT_OVERWRITE;
						} else {
							dialogOverwriteResult = OverwriteDialog.RESULT_SKIP;
						}
					} else if (silentMode) {
						dialogOverwriteResult = OverwriteDialog.RESULT_OVERWRITE;
					} else {
						// Overwrite all and skip all are remembered and apply to all later files;
						// other answers mean ask again.
						if((dialogOverwriteResult != OverwriteDialog.RESULT_OVERWRITE_ALL) && (dialogOverwriteResult != OverwriteDialog.RESULT_SKIP_ALL)) {
							dialogOverwriteResult = requestOverwriteDialog(srcFile, dstFile);
						}
					}

					if(getCancelState()) break;

					boolean exit = false;
					//перезапись
					switch(dialogOverwriteResult) {
/* OVERWRITE */		case OverwriteDialog.RESULT_OVERWRITE:
/* OVERWRITE */		case OverwriteDialog.RESULT_OVERWRITE_ALL:
/* OVERWRITE */			append = false;
/* OVERWRITE */			break;
					//продолжить
/* APPEND */		case OverwriteDialog.RESULT_APPEND:
/* APPEND */			append = true;
/* APPEND */			break;
					// Any other answer skips this file, leaving result false so it is reported as
					// bad.
					default:
/* OTHERS */			exit = true;
					}
					if(exit) break;
				}
/*-------------------------------------------*/


				//если файл существует, и мы не дополняем его, то удаляем существующий файл
				if((dstExist) && (!append)) {
					dstFile.deleteBeforeOverwrite();
				}

				//само копирование файла
				if(copyMethod(srcFile, dstFile, append)) {
					deleteBadTarget = false;
					//при удачном копировании и флаге перемещения удаляем исходный файл
					if(moveFiles) srcFile.delete();
					result = true;

					// After an append, the target keeps its own timestamp.
					if((!dstExist) || (dialogOverwriteResult != OverwriteDialog.RESULT_APPEND)) {
						dstFile.setLastModified(srcFile.lastModified());
					}
				}

			} catch(Exception e) {
				if(logger.isDebugEnabled()) {
					logger.debug("Ошибка при копировании", e);
				}

				if(!silentMode) {
					if(dialogErrorResult != ErrorDialog.RESULT_SKIP_ALL) {
						dialogErrorResult = requestErrorDialog(srcFile, dstFile, e.getMessage());
					}
				} else dialogErrorResult = ErrorDialog.RESULT_SKIP_ALL;
				
				if(getCancelState()) break;

				repeat = false;
				//повторять при нажатии кнопки
				if(dialogErrorResult == ErrorDialog.RESULT_REPEAT) {
					repeat = true;
					if(copyDialog != null) copyDialog.rollbackThisFile();
				}

				//отмена копирования
				if(dialogErrorResult == ErrorDialog.RESULT_CANCEL) break;
			}//catch

			if(result) break;
			if(!repeat) break;
		}//while

		//если была ошибка копирования, удаляем плохой файл
		if(deleteBadTarget) {
			try{
			dstFile.delete();
			} catch (BaseFault e){}
		}

		return result;
	}


	//вызов окна запроса ответа пользователя о перезаписи существующего файла
	private int requestOverwriteDialog(SRC srcFile, DST dstFile) {

		if(copyDialog != null) {
			copyDialog.requestOverwriteExistingDialog(dstFile.getFullPathRepresentation(), srcFile.length(), srcFile.lastModified(), dstFile.length(), dstFile.lastModified(), true);
		} else {
			// Without a dialog, this and every later file is overwritten.
			return OverwriteDialog.RESULT_OVERWRITE_ALL;
		}

		try {
			// Polls every 100 ms until answered or cancelled; an interrupt ends the wait and the
			// current answer is returned.
			while(true) {
				if(copyDialog.getUserAnswerStatus()) break;
				Thread.sleep(100);
				if(getCancelState()) break;
			}
		} catch(InterruptedException e1) {
		//skip 
		}

		return copyDialog.getUserAnswer();
	}

	//вызов окна запроса ответа пользователя об ошибке копирования + текст ошибки
	private int requestErrorDialog(SRC srcFile, DST dstFile, String errorMessage) {
		if(copyDialog != null) {
			copyDialog.requestCopyErrorDialog(srcFile.getName(), dstFile.getFullPathRepresentation(), errorMessage);
		} else {
			// Without a dialog, the file is skipped and later errors are not asked about.
			return ErrorDialog.RESULT_SKIP_ALL;
		}

		try {
			while(true) {
				if(copyDialog.getUserAnswerStatus()) break;
				Thread.sleep(100);
				if(getCancelState()) break;
			}
		} catch(InterruptedException e1) {
		//skip
		}

		return copyDialog.getUserAnswer();
	}

	protected void setDeleteBadTarget() {
		deleteBadTarget = true;
	}
}
