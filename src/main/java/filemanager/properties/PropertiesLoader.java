/*
 * Holds one shared instance of each settings object and reads them from, or writes them to, a
 * single properties file. loadProperties works out the file path, from a system property or a
 * default under the user's home, and stores it; saveProperties writes to that stored path, so
 * loading has to come first. On load, every settings object parses the same Properties; on save,
 * every object encodes into a fresh one, and the previous file is kept as a .bak copy.
 * editProperties and organizeBookmarks show a dialog, copy the accepted values into the settings
 * objects and save at once.
 */
package filemanager.properties;

import filemanager.dialogs.settingsdialog.ConnectionPanel;
import filemanager.dialogs.settingsdialog.OrganizeBookmarksDialog;
import filemanager.dialogs.settingsdialog.SecurityPanel;
import filemanager.dialogs.settingsdialog.SettingsDialog;
import filemanager.dialogs.settingsdialog.TechnologicalPanel;
import filemanager.dialogs.settingsdialog.ViewerPanel;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.MessageFormat;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public abstract class PropertiesLoader {
	private static Logger logger=Logger.getLogger(PropertiesLoader.class);
	
	/**
	 * Created when the class loads. They are static final, so callers always reach the same
	 * objects through these fields.
	 */
	public static final GridProperties gridProperties=new GridProperties();
	public static final FileProperties fileProperties=new FileProperties();
	public static final ViewerProperties viewerProperties=new ViewerProperties();
	public static final BookmarkProperties bookmarkProperties=new BookmarkProperties();
	public static final LocaleProperties localeProperties=new LocaleProperties();
	public static final FilePanelProperties filePanelProperties=new FilePanelProperties();
	
	/**
	 * Name of a system property whose value, if set, is used as the full path of the settings
	 * file.
	 */
	private static final String propertyFileProperty="filemanager.properties";
	private static final String defaultPropertiesDirectory=".U6filemanager";
	private static final String defaultPropertiesFile="properties";
	private static final String backupFileExtension=".bak";
	/**
	 * Set only by loadProperties. saveProperties builds both the file and its backup name from it.
	 */
	private static String propertiesFilePath;
	
	/**
	 * User-facing dialog texts (in Russian); the {0} in the not-found warning receives the file
	 * path.
	 */
	private final static String ERROR_PROPERTY_SAVING="Ошибка при сохранении файла свойств.";
	private final static String ERROR_TITLE="Ошибка";
	private final static String WARNING_PROPERTYFILE_NOT_FOUND="Не найден файл настроек {0}\n"+
	"Проверьте и отредактируйте настройки програмы,\n"+
	"после чего они автоматически сохранятся в новом файле.";

//	Чтение настроечных свойств из файла; если имя файла с настройками не задано
//	системным свойством, берутся папка и имя файла по умолчанию.
	public static boolean loadProperties()
	{
		propertiesFilePath=System.getProperty(propertyFileProperty);
		if(propertiesFilePath==null)
		{
			File propertiesDirectory=new File(System.getProperty("user.home")+File.separator+defaultPropertiesDirectory);
			// Only the default directory is created, and the result of mkdirs is not checked. A
			// path from the system property is used as given.
			if(!propertiesDirectory.exists())
				propertiesDirectory.mkdirs();
			propertiesFilePath=System.getProperty("user.home")+File.separator+defaultPropertiesDirectory+File.separator+defaultPropertiesFile;
		}

//		Сначала посмотреть - есть ли файл в нужном пути; если есть, то из него берем свойства
		File propertiesFile=new File(propertiesFilePath);
		// When the file is missing, a warning is shown, false is returned and no parser runs, so
		// every settings object keeps its constructed values.
		if(propertiesFile.exists())
		{
			boolean result=true;
			logger.debug("Reading properties file <"+propertiesFilePath+">");	
			try{
				Properties properties = new Properties();
				// try-with-resources closes the stream before parsing begins.
				try (FileInputStream in = new FileInputStream(propertiesFile)) {
					properties.load(in);
				}
				
				// Locale is parsed first. The order matters on failure: objects parsed before an
				// exception keep their new values, while later ones keep their old values.
				localeProperties.parseProperties(properties);
				gridProperties.parseProperties(properties);
				fileProperties.parseProperties(properties);
				viewerProperties.parseProperties(properties);
				bookmarkProperties.parseProperties(properties);
				filePanelProperties.parseProperties(properties);
				logger.info("Properties loaded from file <"+propertiesFilePath+">");
			}
			catch(Exception e)
			{
				// Any exception, from reading or from a parser, is logged with its stack trace,
				// shown as a generic error and turned into false.
				String errorMessage="Error loading properties";
				logger.debug(errorMessage,e);
				JOptionPane.showMessageDialog(null, errorMessage, PropertiesLoader.ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
				result = false;
			}
			return result;
		}
		else
		{
			String errorMessage=MessageFormat.format(PropertiesLoader.WARNING_PROPERTYFILE_NOT_FOUND,propertiesFilePath);
			logger.debug(errorMessage);
			JOptionPane.showMessageDialog(null, errorMessage, PropertiesLoader.ERROR_TITLE, JOptionPane.WARNING_MESSAGE);
		}
		return false;
	}
	
	public static void saveProperties()
	{
		try{
			// A fresh Properties means only keys encoded now are written; any other keys in the
			// old file are lost.
			Properties newProperties = new Properties();
			localeProperties.encodeProperties(newProperties);
			gridProperties.encodeProperties(newProperties);
			fileProperties.encodeProperties(newProperties);
			viewerProperties.encodeProperties(newProperties);
			bookmarkProperties.encodeProperties(newProperties);
			filePanelProperties.encodeProperties(newProperties);
			
//			Переименование файла настроек в backup
			File oldPropertiesFile=new File(propertiesFilePath);
			File bakPropertiesFile=new File(propertiesFilePath+backupFileExtension);
			// The old backup is deleted before the rename, so the current file can take its name.
			// Both results are ignored, so on a first save with no existing file nothing happens
			// here.
			bakPropertiesFile.delete();
			oldPropertiesFile.renameTo(bakPropertiesFile);

//			Сохранение свойств в новый файл
			File propertiesFile=new File(propertiesFilePath);
			// If opening or writing fails, the previous settings survive in the .bak file, and the
			// error is shown in a dialog.
			FileOutputStream fos=new FileOutputStream(propertiesFile);
			newProperties.store(fos, null);
			fos.close();
		}
		catch(Exception e)
		{ JOptionPane.showMessageDialog(null,PropertiesLoader.ERROR_PROPERTY_SAVING+"\n"+e.getMessage(),PropertiesLoader.ERROR_TITLE,JOptionPane.ERROR_MESSAGE); };
	}
	
	/**
	 * Returns true when the user accepted the dialog; only then are values copied back and saved.
	 */
	public static boolean editProperties(Frame ownerFrame)
	{
		SettingsDialog dialog = new SettingsDialog(ownerFrame);
		// Arguments are positional, and many share a type, so swapping two of them would still
		// compile. The order must match showDialog's parameters.
		boolean res=dialog.showDialog(gridProperties.getKeystorePath(),gridProperties.getStoretype(),gridProperties.getPassword(),gridProperties.getStoreUnsecurePassword(),gridProperties.getRegistriesList(),
				fileProperties.getFileExtensionsTable(),
				viewerProperties.getIsCustomTxtFont(), viewerProperties.getCustomTxtFont(), viewerProperties.getCustomTxtSize(), viewerProperties.getIsCustomHexFont(), viewerProperties.getCustomHexFont(), viewerProperties.getCustomHexSize(), 
				fileProperties.getFiletransferChunkSize(), fileProperties.getPreferredProtocols(), fileProperties.getUseCopyOperation(), fileProperties.getInStorageProtocols(),
				gridProperties.getTimeOut(), gridProperties.getUseProxy(), gridProperties.getProxyHost(), gridProperties.getProxyPort(), gridProperties.getUsePassword(), gridProperties.getProxyUser(), gridProperties.getProxyPassword(), gridProperties.getNonProxyAddress(),
				localeProperties.getLocaleNames(), localeProperties.getCurrentLocaleName(), bookmarkProperties.getLocalBookmarks(), bookmarkProperties.getGridBookmarks()
				);
		if(res)
		{
			SecurityPanel secPanel=dialog.getSecurityPanel();
			gridProperties.setKeystoreParameters(secPanel.getKeyStore(), secPanel.getStoreType(), secPanel.getPassword(), secPanel.getSaveUnsecurePassword());
			gridProperties.setRegistriesList(dialog.getRegistriesPanel().getRegistryList());
			ConnectionPanel networkPanel=dialog.getConnectionPanel();
			gridProperties.setNetworkProperties(networkPanel.getTimeOut(), networkPanel.getUseProxy(), networkPanel.getProxyHost(), networkPanel.getProxyPort(), networkPanel.getUsePassword(), networkPanel.getProxyUser(), networkPanel.getProxyPassword(), networkPanel.getNonProxyAddress());
			fileProperties.setFileExtensionsTable(dialog.getFileAssociationsPanel().getFileAssociationsList());
			TechnologicalPanel technoPanel=dialog.getTechnologicalPanel();
			fileProperties.setFiletransferParameters(technoPanel.getChunkSize(), technoPanel.getPreferredProtocols(), technoPanel.getUseCopyOperation(), technoPanel.getInStorageProtocols());
			ViewerPanel viewerPanel=dialog.getViewerPanel();
			viewerProperties.setViewerParameters(viewerPanel.getIsCustomTxtFont(), viewerPanel.getCustomTxtFont(), viewerPanel.getCustomTxtSize(), viewerPanel.getIsCustomHexFont(), viewerPanel.getCustomHexFont(), viewerPanel.getCustomHexSize());
			// Only the chosen locale changes here. saveProperties writes it out, but the interface
			// bundle is reloaded only on a later parseProperties.
			localeProperties.setNewLocale(dialog.getLanguagePanel().getSelectedLanguage());
			bookmarkProperties.setLocalBookmarks(dialog.getLocalBookmarksPanel().getBookmarks());
			bookmarkProperties.setGridBookmarks(dialog.getGridBookmarksPanel().getBookmarks());
			saveProperties();
		}
		return res;
	}
	
	public static void organizeBookmarks(Frame ownerFrame)
	{
		// Same accept-copy-save pattern as editProperties, limited to the two bookmark lists.
		OrganizeBookmarksDialog dialog = new OrganizeBookmarksDialog(ownerFrame);
		boolean res=dialog.showDialog(bookmarkProperties.getLocalBookmarks(),bookmarkProperties.getGridBookmarks());
		if(res)
		{
			bookmarkProperties.setLocalBookmarks(dialog.getLocalBookmarksPanel().getBookmarks());
			bookmarkProperties.setGridBookmarks(dialog.getGridBookmarksPanel().getBookmarks());
			saveProperties();
		}
	}
}
