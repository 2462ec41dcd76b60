package filemanager.dialogs;

/**
 * Its methods are called from the delete worker thread. Answers to the two request methods are
 * read back through getUserAnswerStatus and getUserAnswer.
 */
public interface DeleteProgressInterface extends SimplyProgressInterface
{
	// передаем в диалоговое окно имя текущего обрабатываемого файла 
	public void setCurrentFile(String file);

	// диалог оповещения об ошибке - запрос дополнительного решения о дальнейшей судьбе
	public void requestDeleteErrorDialog(String fileName, String detailError);

	// запрос на удаление непустого каталога
	public void requestDeleteNotEmptyDialog(String fileName);
}
