/*
 * Renames one source object inside its current directory, either to a given name or to one the
 * user types in a dialog. The target path is built from the parent directory, refused when an
 * object already exists there, and handed to the object's renameTo. Every failure is caught and
 * logged, shown to the user only outside silent mode, and the method reports success as a boolean.
 */
package filemanager.filetransfer;

import de.fzj.unicore.wsrflite.xmlbeans.BaseFault;

import filemanager.dialogs.CopyRenameDialog;
import filemanager.dialogs.DialogResult;
import filemanager.dialogs.ErrorDialog;
import filemanager.properties.PropertiesLoader;
import filemanager.properties.Utils;

import java.awt.Frame;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class Renamer <SRC extends SrcFileInterface>
{
	private static Logger logger = Logger.getLogger(Renamer.class);

	private static final String FAULT_OBJECT_ALREADY_EXISTS =
        PropertiesLoader.localeProperties.getBundle().getString("TRANSFER_FAULT_OBJECT_ALREADY_EXISTS");
    
    private Frame ownerFrame = null;
    
    public Renamer(Frame ownerFrame)
    {
        this.ownerFrame = ownerFrame;
    }

	public boolean renameFileDir(SRC currentFile, String preferredName, boolean silent)
	{
		String newPathName = null;
		boolean result = false;
		DialogResult dialogRes = null;

		try
		{
			// Builds the parent directory plus one trailing separator; an empty or null path
			// yields just the separator, so a root-level rename targets "/name".
			StringBuilder target = new StringBuilder(64);
			if (currentFile.getPath() != null && currentFile.getPath().length() > 0)
			{
				target.append(Utils.getUpperDirFromPath(currentFile.getPath()));
			}
			if (target.length() == 0)
				target.append(currentFile.getFileSeparator());
			else if (target.charAt(target.length()-1) != currentFile.getFileSeparator())
				target.append(currentFile.getFileSeparator());
			
			if (silent)
			{
				// With a null preferred name the target is only the directory path.
				if (preferredName != null)
					target.append(preferredName);
			}
			else
			{
				String [] targetPathArray = getHistoryWithNewString(currentFile.getName());
		        dialogRes = CopyRenameDialog.showRenameDialog(ownerFrame, currentFile.getName(), targetPathArray);
		        // A null dialog result means the user dismissed the dialog; nothing is renamed and
		        // false is returned without an error.
		        if (dialogRes != null)
		        {
	            	String newName = dialogRes.getUserInput();
	            	target.append(newName);
	            	
	            	PropertiesLoader.fileProperties.addRenameHistory(newName);
		        }
			}

			if (silent || dialogRes != null)
			{
				newPathName = target.toString();
				
				// A fresh object for the target path is probed so that the rename does not replace
				// an existing file or directory.
				SRC testObject = (SRC) currentFile.newInstance(newPathName);
				if (testObject.testExists())
					throw new BaseFault(FAULT_OBJECT_ALREADY_EXISTS);
				
				currentFile.renameTo(newPathName);
				result = true;
			}
		}
		catch (Exception e)
		{
            if (logger.isDebugEnabled())
            	logger.debug("Ошибка:  не удалось переименовать " + currentFile.getPath() + " в " + newPathName, e);

            if (!silent)
                ErrorDialog.showRenameErrorDialog(ownerFrame, currentFile.getPath(),
                        newPathName, e.getMessage());
		}

		return result;
	}

	/**
	 * Puts the current name first, then the stored history: name "a" with history "x", "y" gives
	 * "a", "x", "y".
	 */
	private String[] getHistoryWithNewString(String firstString)
    {
		ArrayList<String> history = PropertiesLoader.fileProperties.getRenameHistory();
        String [] resultArray = new String[history.size() + 1];
        
        int index = 0;
        resultArray[index] = firstString;
        for (String string: history)
        {
            index++;
            resultArray[index] = string;
        }

        return resultArray;
    }
}
