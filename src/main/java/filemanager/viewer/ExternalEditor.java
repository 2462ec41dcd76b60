/*
 * Opens files in an external program chosen by file extension and waits for that program to exit.
 * A local file is opened directly. A grid file is first copied silently into a shared temporary
 * folder and edited there. It is copied back to its parent grid directory only when its
 * modification time or size changed. When no program is stored for the extension, the user picks
 * an executable in a file chooser, and an existing choice is saved for later; failures are logged
 * and shown in an error dialog.
 */
package filemanager.viewer;

import filemanager.dialogs.settingsdialog.ExecutableFileFilter;
import filemanager.gridobjects.FileController;
import filemanager.gridobjects.FileDirWrapper;
import filemanager.gridobjects.FileOperationsInterface;
import filemanager.properties.PropertiesLoader;

import java.io.File;
import java.text.MessageFormat;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class ExternalEditor {
	private static Logger logger = Logger.getLogger(ExternalEditor.class);

	private static String errorMessage = ""; 
	/**
	 * Program stored under the "." key; it is read once at class load and used when an extension
	 * has no program of its own and none is picked.
	 */
	private static String defaultEditor = PropertiesLoader.fileProperties.getExtensionProperty(".");
	
	/**
	 * Built once at class load and shared by every grid edit; it is null when the folder could not
	 * be created.
	 */
	public final static String tempDirectory = getPathForCopy();
	
	public static final String
		ERROR_TITLE = PropertiesLoader.localeProperties.getBundle().getString("ERROR_TITLE"),
		EDTR_COPYTOGRID_ERROR = PropertiesLoader.localeProperties.getBundle().getString("EDTR_COPYTOGRID_ERROR"),
		EDTR_COPYFROMGRID_ERROR = PropertiesLoader.localeProperties.getBundle().getString("EDTR_COPYFROMGRID_ERROR"),
		EDTR_STARTPROCESS_ERROR = PropertiesLoader.localeProperties.getBundle().getString("EDTR_STARTPROCESS_ERROR"),
		EDTR_SELECT_SPECIALEDITOR = PropertiesLoader.localeProperties.getBundle().getString("EDTR_SELECT_SPECIALEDITOR"),
		EDTR_SELECT_DEFAULTEDITOR = PropertiesLoader.localeProperties.getBundle().getString("EDTR_SELECT_DEFAULTEDITOR"),
		EDTR_FILENOTEXIST = PropertiesLoader.localeProperties.getBundle().getString("EDTR_FILENOTEXIST");
	
	private ExternalEditor(){}
	
	public static void editFile(File localFile){
		externalEditFile(localFile);
	}

	public static void editFile(FileDirWrapper gridFile) {
		FileOperationsInterface [] badFiles = FileController.copyRemoteToLocalSilent(
				new FileDirWrapper[]{gridFile},new File(tempDirectory),false);
		// Stays false when the download reported bad files or the local copy is missing, which
		// leads to the copy-from-grid error below. A failed editor start still leaves it true, so
		// only the start error appears.
		boolean copyResult = false;
		if( badFiles.length == 0 ){
			File tempLocalFile = new File(tempDirectory + File.separator + gridFile.getName() );
			if( tempLocalFile.exists() && tempLocalFile.isFile() ){
				copyResult = true;
				// Time and size are captured before editing so a change by the editor can be seen
				// afterwards; a difference in either one counts as a change.
				long oldFileTime = tempLocalFile.lastModified();
				long oldFileSize = tempLocalFile.length();
				externalEditFile(tempLocalFile);
				// copy back to the grid only if the editor changed the file
				if( oldFileTime != tempLocalFile.lastModified() || oldFileSize != tempLocalFile.length()){
					if(logger.isDebugEnabled()) logger.debug("File "+tempLocalFile.getName()+"was changed by an external editor");
					// The edited copy is uploaded into the same grid directory the file came from.
					FileOperationsInterface gridDirectory = (FileOperationsInterface) gridFile.getParentObj();
					File [] badLocalFiles = FileController.copyLocalToRemoteSilent(new File[]{tempLocalFile},gridDirectory,true);
					// The temporary copy is deleted only when the changed file was copied back; an
					// unchanged copy, or one that failed to upload, stays in the temporary folder.
					if( badLocalFiles.length != 0 )
						errorMessage( MessageFormat.format(EDTR_COPYTOGRID_ERROR,tempLocalFile.getPath()) );
					else if( tempLocalFile.exists() ) tempLocalFile.delete();
				}
			}
		}
		if( !copyResult )
			errorMessage( MessageFormat.format(EDTR_COPYFROMGRID_ERROR,gridFile.getName()) );
	}
	

	/**
	 * Opens the file in the external editor chosen for its extension
	 * and waits until the editor exits.
	 */
	private static boolean externalEditFile(File localFile){
		boolean 
			result = false;
		String 
			namef, ext;   
		namef = localFile.getAbsolutePath();
		// The extension is the text after the last dot of the file name, e.g. "/tmp/a.txt" gives
		// "txt", and null when there is no dot.
		String name = localFile.getName();
		int i = name.lastIndexOf("."); if( i<0 ) ext=null; else ext = name.substring(i + 1);
		// This may open the chooser dialog when no program is stored for this extension.
		String command = getProgramForView(ext);
		if (command == null) {
			// The reason is kept in the static field so it becomes part of the start error if
			// there is no default editor either.
			errorMessage = "For files with extension ["+ext+"] external editor is not specified.";
			logger.debug(errorMessage);
			command = defaultEditor;
			if (command == null) {
				errorMessage(MessageFormat.format(EDTR_STARTPROCESS_ERROR, errorMessage));
				return result;
			}
		}
		Runtime r = Runtime.getRuntime();
		
		command = command.trim();
		namef = namef.trim();
		
		// Command and path are separate array elements, so a path containing spaces stays one
		// argument, because exec does not split array elements.
		String [] arg = {command, namef};
		try {
			logger.debug("Starting process: "+arg[0]+" "+arg[1]);
			Process process= r.exec(arg);
			// Blocks the calling thread until the editor exits; editFile relies on this to compare
			// the file afterwards.
			process.waitFor();
	    	result = true;
		} catch (Exception e) {
			result = false;
			errorMessage(MessageFormat.format(EDTR_STARTPROCESS_ERROR,arg[0]+" "+arg[1]+"\n"+e.getMessage()));
		}
		return result;
	}
	
	private static void errorMessage(String message){
		if(logger.isDebugEnabled()) logger.debug(message);
		JOptionPane.showMessageDialog(null,message,ERROR_TITLE,JOptionPane.ERROR_MESSAGE);
	}
	
	private static String getProgramForView(String ext){
		String
			cmd = null;
		File
			file = null;
		JFileChooser
			fileChooser = null;
		String dialogTitle;
		// Files without an extension are looked up and saved under the key "null" and get the
		// default-editor title.
		if( ext==null ) { ext="null"; dialogTitle = EDTR_SELECT_DEFAULTEDITOR; }
		else dialogTitle = MessageFormat.format(EDTR_SELECT_SPECIALEDITOR,ext);
		cmd = PropertiesLoader.fileProperties.getExtensionProperty(ext);		
		// Repeats the chooser until an existing file is picked, the user cancels, or the user
		// answers No to the not-found prompt.
		while( cmd==null ){
			if (fileChooser == null){
				fileChooser = new JFileChooser();
				fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				fileChooser.setAcceptAllFileFilterUsed(false);
				fileChooser.setFileFilter(new ExecutableFileFilter());
			}
			fileChooser.setDialogTitle(dialogTitle);
			int returnVal = fileChooser.showOpenDialog(null);
			// The loop ends with cmd still null on Cancel or on a No answer, so the caller falls
			// back to the default editor.
			cmd = null;
			if(returnVal == JFileChooser.APPROVE_OPTION){
				file = fileChooser.getSelectedFile();
				String
					dir = file.getParent(),
					nm = file.getName();
				// Adds a separator only when the parent path does not already end with one, e.g.
				// "/usr/bin" and "vim" give "/usr/bin/vim".
				if( dir.lastIndexOf(File.separator)<(dir.length()-1) ) dir += File.separator;
				cmd = dir+nm;
				// Only an existing choice is saved, so the same extension is found without a
				// prompt next time.
				if( file.exists() ) PropertiesLoader.fileProperties.setExtensionProperty(ext, cmd);
				else {
					cmd = null;
					if( JOptionPane.NO_OPTION==JOptionPane.showConfirmDialog(null,
								MessageFormat.format(EDTR_FILENOTEXIST, file.getPath()),
								ERROR_TITLE,JOptionPane.YES_NO_OPTION) 
					)
						break;
				}
			}
			else break;
		}
		return cmd;
	}

	private static String getPathForCopy(){
		String 
			path = System.getProperty("java.io.tmpdir");
		// For example "/tmp" and "/tmp/" both become "/tmp/FM_TMP"; mkdir creates only that last
		// folder.
		if( path.lastIndexOf(File.separator)<(path.length()-1) ) path += File.separator;
		path += "FM_TMP";
		
		File lf = new File(path);
		if(!lf.exists()) if( !lf.mkdir() ){
			if(logger.isDebugEnabled()) logger.debug("Can't create directory"+path);
			path = null;
		}

		return path;
	}
	
}
