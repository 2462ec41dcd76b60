package filemanager.dialogs;

// результат диалогов копирования, перемещения, переименования и создания каталога

public class DialogResult
{
	/**
	 * This is the combo text at the moment OK was pressed, either a list entry or what the user
	 * typed or edited.
	 */
	private String userInput = null;     // содержимое поля ввода
	private boolean onlyNewFiles = false; // копировать только новые
	
// *************************************************************************************************	
	// конструктор - он присвоит переданные значения введенный пользователем текст
	// (это уже с учетом того, что в поле автоматически попавший текст пользователь мог изменить)
	public DialogResult(String userInput, boolean onlyNewFiles)
	{
		this.userInput = userInput;
		this.onlyNewFiles = onlyNewFiles;
	}
	
	public void setUserInput(String userInput)
	{
		this.userInput = userInput;
	}
	
	public void setAddOptions(boolean onlyNewFiles)
	{
		this.onlyNewFiles = onlyNewFiles;
	}
	
// *************************************************************************************************	
	// возврат хранимого значения
	public String getUserInput()
	{
		return userInput;
	}
	
	/**
	 * This is the "only new files" flag. It is always false for rename and create-directory,
	 * because their checkbox is never shown.
	 */
	public boolean getAddOptions()
	{
		return onlyNewFiles;
	}

}
