/*
 * Holds a grid client's settings: keystore path, type and password, a list of registry name/URL
 * pairs, and HTTP timeout and proxy options, which it reads from and writes back to a
 * java.util.Properties. parseProperties reads the security settings first, then the registries,
 * then the network settings. When no password is stored, it asks the user for the keystore
 * password through a dialog and checks it by loading the keystore. The network settings are also
 * pushed into the Kernel's global properties. The keystore settings become a UASSecurityProperties
 * kept in a static field shared by every instance, and any change of path, type or password
 * rebuilds it. encodeProperties writes the current state back under the keys the parse methods
 * read, and the localized messages stay empty strings until initStrings loads them from the locale
 * bundle.
 */
package filemanager.properties;

import de.fzj.unicore.uas.security.DSigOutHandler;
import de.fzj.unicore.uas.security.IUASSecurityProperties;
import de.fzj.unicore.uas.security.TDOutHandler;
import de.fzj.unicore.uas.security.UASSecurityProperties;
import de.fzj.unicore.wsrflite.Kernel;

import filemanager.dialogs.PasswordDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class GridProperties {
	
	private static Logger logger = Logger.getLogger(GridProperties.class);
	

	/**
	 * Static, so a rebuild through any instance replaces what getIUASSecurity returns on every
	 * instance; it stays null until updateUASSecurity first runs.
	 */
	private static IUASSecurityProperties securityProperties;
	
	private static final String keystorePropertyKey = "keystore";
	private static final String storetypePropertyKey = "storetype";
	private static final String defaultStoretype = "jks";
	private static final String pkcsStoretype = "pkcs12";
	private static final String passwordPropertyKey = "password";
	/**
	 * A registry is stored as registry.N holding its URL and registryName.N holding its display
	 * name, with the same suffix N pairing the two; a bare "registry"/"registryName" pair is also
	 * read.
	 */
	private static final String RegistryUrlPrefix = "registry.";
	private static final String RegistryNamePrefix = "registryName.";

	
	private static final String timeoutKey = "http.connection.timeout";	
	private static final String useProxyKey = "http.useProxy";
	private static final String proxyHostKey = "http.proxyHost";
	private static final String proxyPortKey = "http.proxyPort";
	private static final String useAuthKey = "http.useAuthentication";
	private static final String proxyUserKey = "http.proxy.user";
	private static final String proxyPasswordKey = "http.proxy.password";
	private static final String nonProxyHostsKey = "http.nonProxyHosts";
	
	/**
	 * These are filled by initStrings, and checkKeystorePassword returns them as its error
	 * results, so they must be loaded before any comparison against them, such as the startsWith
	 * check in parseSecurityProperties.
	 */
	private static String GRPR_ERROR_KEYSTORE_NOT_FOUND = "";
	private static String GRPR_ERROR_KEYSTORE_NOT_READABLE = "";
	private static String GRPR_ERROR_KEYSTORE_BAD_CERTIFICATES = "";
	private static String GRPR_ERROR_KEYSTORE_PASSWORD = "";
	private static String GRPR_ERROR_KEYSTORE_CONTENT = "";
	private static String GRPR_ERROR_KEYSTORE_ALGORITHM ="";
	private static String GRPR_ERROR_REGISTRY_NOT_SET = "";
	private static String GRPR_ERROR_KEYSTORE_NOT_SET = "";
	private static String GRPR_MESSAGE_CHECK_SETTINGS = "";
	private static String GRPR_MESSAGE_ENTER_PASSWORD_LATER = "";
	private static String ERROR_TITLE = "";
	private static String WARNING_TITLE = "";

	
	private String keystoreName;
	private String storetype = defaultStoretype;
	private char[] password;
	
	/**
	 * When true, encodeSecurityProperties writes the password as plain text under the "password"
	 * key; parseSecurityProperties sets it whenever the password came from that key.
	 */
	private boolean storeUnsecurePassword = false;
	
	private static final int defaultTimeOut = 40000;
	/**
	 * parseNetworkProperties replaces any timeout below minimalTimeOut, or one that cannot be
	 * parsed, with defaultTimeOut.
	 */
	private static final int minimalTimeOut = 1000;
	
	private int timeOut = defaultTimeOut;	
	private boolean useProxy = false;
	private String proxyHost = "";
	private String proxyPort = "";
	private boolean useAuthentication = false;
	private String proxyUser = "";
	private String proxyPassword = "";
	private String nonProxyHosts = "";
	
	/**
	 * Entries are (display name, URL); their order fixes the numbers encodeRegistries gives them.
	 */
	private ArrayList<Pair<String, String>> registriesNamesAndAddresses = new ArrayList<Pair<String,String>>();	
	
	public IUASSecurityProperties getIUASSecurity()
	{
		return securityProperties;
	}

	public String getKeystorePath() {
		return keystoreName;
	}

	public String getStoretype() {
		return storetype;
	}	
	
	public char[] getPassword() {
		return password;
	}
	
	public boolean getStoreUnsecurePassword(){
		return storeUnsecurePassword;
	}
	
	public int getTimeOut(){
		return timeOut;
	}
	
	public boolean getUsePassword(){
		return useAuthentication;
	}
	
	public boolean getUseProxy(){
		return useProxy;
	}
	
	public String getProxyHost(){
		return proxyHost;
	}
	
	public String getProxyPort(){
		return proxyPort;
	}

	public String getProxyUser(){
		return proxyUser;
	}
	
	public String getProxyPassword(){
		return proxyPassword;
	}
	
	public String getNonProxyAddress(){
		return nonProxyHosts;
	}
	
	/**
	 * Path and type are always replaced, but a null password keeps the old one. aKeystorePath and
	 * aStoretype must be non-null, because equals is called on them. The shared security settings
	 * are rebuilt only if the path, the type or the password content changed, e.g. the same path
	 * and type with an equal new char array cause no rebuild.
	 */
	public void setKeystoreParameters(String aKeystorePath, String aStoretype, char[] aPassword, boolean aStoreUnsecurePassword){
		storeUnsecurePassword = aStoreUnsecurePassword;
		String oldKeystore = keystoreName;
		String oldStoreType = storetype;
		char[] oldPassword = password;
		keystoreName = aKeystorePath;
		storetype = aStoretype;
		boolean update = false;
		if(aPassword!=null){
			password = aPassword;
			if(oldPassword==null) 
				update = true;
			else if(!Arrays.equals(aPassword, oldPassword))
						update = true;
		}
		if(!keystoreName.equals(oldKeystore) || !storetype.equals(oldStoreType))
			update = true;
		if(update){
			updateUASSecurity();
		}
	}
	
	/**
	 * The caller's list itself is kept, not a copy, so later changes the caller makes to it show
	 * here.
	 */
	public void setRegistriesList(ArrayList<Pair<String,String>> list){
		registriesNamesAndAddresses = list;
	}
	
	public void setNetworkProperties(
			int timeOut,
			boolean useProxy,
			String proxyHost,
			String proxyPort,
			boolean useAuthentication,
			String proxyUser,
			String proxyPassword,
			String nonProxyHosts){
		// The timeout is written under two kernel keys. Proxy keys are set only when useProxy is
		// set. Proxy credentials are set only when both useProxy and useAuthentication are set.
		// Otherwise they are emptied.
		Kernel kern = Kernel.getKernel();
		this.timeOut = timeOut;
		this.useProxy = useProxy;
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
		this.nonProxyHosts = nonProxyHosts;
		this.useAuthentication = useAuthentication;
		this.proxyUser = proxyUser;
		this.proxyPassword = proxyPassword;
		kern.setProperty(timeoutKey, String.valueOf(this.timeOut));
        kern.setProperty("http.timeout", String.valueOf(this.timeOut));
		if(this.useProxy){
			kern.setProperty(proxyHostKey, this.proxyHost);
			kern.setProperty(proxyPortKey, this.proxyPort);
			// With a blank list the kernel key is left untouched, so any earlier non-proxy value
			// stays in the kernel.
			if(this.nonProxyHosts!=null && this.nonProxyHosts.trim().length()>0)
				kern.setProperty(nonProxyHostsKey, this.nonProxyHosts);
		}
		else{
			// a proxy switched off leaves no host behind
			kern.setProperty(proxyHostKey, "");
			kern.setProperty(proxyPortKey, "");
			kern.setProperty(nonProxyHostsKey, "");
		}
		if(this.useAuthentication && this.useProxy){
				kern.setProperty(proxyUserKey, this.proxyUser);
				kern.setProperty(proxyPasswordKey, this.proxyPassword);
		}
		else{
			kern.setProperty(proxyUserKey, "");
			kern.setProperty(proxyPasswordKey, "");
		}
		
	}	
	
	public ArrayList<Pair<String,String>> getRegistriesList(){
		// Shallow copy: callers get a new list, but the Pair objects are shared.
		return (ArrayList<Pair<String,String>>)registriesNamesAndAddresses.clone();
	}


	
	/**
	 * Returns false and adds nothing when the URL under keyURL is missing, blank or rejected by
	 * java.net.URL. The name comes from keyName if it is present and non-blank; otherwise it is
	 * derived from the URL by Utils.nameHostPortSiteFromURL, and if that is empty it becomes
	 * "<Registry>". Duplicates are not checked, so the same URL can be appended twice.
	 */
	private boolean analyseRegistryUrlKey(Properties properties, String keyURL, String keyName){
		String registryURL = properties.getProperty(keyURL);
		if(registryURL==null || registryURL.trim().length()==0){
			String errorMessage = "В свойствах ГРИД в параметре "+keyURL+" не задан URL реестра.\n Должно быть "+
			keyURL+"=<URL_реестра>";
			logger.debug(errorMessage);
			return false;			
		}
		try{
			new URL(registryURL);
		}catch(MalformedURLException e){
			String errorMessage = "Значение, заданное в свойствах ГРИД в параметре\n"+keyURL+", не может быть воспринято как URL.";
			logger.debug(errorMessage);
			logger.debug(e);
			return false;
		}
		String registryName = null;
		if(keyName!=null)
			registryName = properties.getProperty(keyName);
		if(registryName==null || registryName.trim().length()==0){
			registryName = Utils.nameHostPortSiteFromURL(registryURL);
			if(registryName.length()==0) registryName = "<Registry>";
			logger.debug("Имя реестра "+keyName+" в свойствах ГРИД не найдено, используется имя по умолчанию " + registryName);
		}
		registriesNamesAndAddresses.add(new Pair<String, String>(registryName, registryURL));
		logger.info("Реестр = " + registryName+", "+registryURL);
		return true;
	}
	
	/**
	 * Numbers start at 1 in list order; e.g. two registries give registryName.1, registry.1,
	 * registryName.2, registry.2. Higher numbered keys already present in newProperties are not
	 * removed.
	 */
	private void encodeRegistries(Properties newProperties){
		int index = 1;
		for(Pair<String,String> pair: registriesNamesAndAddresses){
			newProperties.setProperty(RegistryNamePrefix+index,pair.getFirst());
			newProperties.setProperty(RegistryUrlPrefix+index,pair.getSecond());
			index++;
		}
	}
	
	/**
	 * The keystore key is written only when a path is set, and the password only when
	 * storeUnsecurePassword is true and a password exists; storetype is always written.
	 */
	private void encodeSecurityProperties(Properties newProperties){
		if(keystoreName!=null){
			newProperties.setProperty(keystorePropertyKey, keystoreName);                                                
		}
		if(storeUnsecurePassword){
			if(password!=null)
				newProperties.setProperty(passwordPropertyKey, String.valueOf(password));	
		}
		newProperties.setProperty(storetypePropertyKey, storetype);
	}
	
	/**
	 * Every proxy value is written whatever useProxy and useAuthentication say, so host and
	 * credentials are still there after the proxy is switched off and on again.
	 */
	private void encodeNetworkProperties(Properties newProperties){
		newProperties.setProperty(timeoutKey, String.valueOf(timeOut));
		newProperties.setProperty(useProxyKey, useProxy? "true":"false");
		newProperties.setProperty(useAuthKey, useAuthentication? "true":"false");
		newProperties.setProperty(proxyHostKey, proxyHost);
		newProperties.setProperty(proxyPortKey, proxyPort);
		newProperties.setProperty(proxyUserKey, proxyUser);
		newProperties.setProperty(proxyPasswordKey, proxyPassword);
		newProperties.setProperty(nonProxyHostsKey, nonProxyHosts);
	}	
	
	public void encodeProperties(Properties newProperties){
		encodeRegistries(newProperties);
		encodeSecurityProperties(newProperties);
		encodeNetworkProperties(newProperties);
	}
	
	/**
	 * Traced examples for the timeout: "60000" is kept, "500" falls below 1000 and becomes 40000,
	 * and "abc" throws and becomes 40000. The flags are true only for "true" or "1" in any case.
	 * Ending with setNetworkProperties also updates the kernel.
	 */
	private void parseNetworkProperties(Properties properties){
		String timeout = properties.getProperty(timeoutKey, String.valueOf(defaultTimeOut));
		int timeOut = defaultTimeOut;
		try{
			timeOut = Integer.parseInt(timeout);
			if(timeOut<minimalTimeOut)
				timeOut = defaultTimeOut;
		}catch(Exception e){
			timeOut = defaultTimeOut;
		}
		String useProxyString = properties.getProperty(useProxyKey, "false");
		boolean useProxy = false;
		if(useProxyString.equalsIgnoreCase("true") || useProxyString.equalsIgnoreCase("1"))
			useProxy = true;
		String proxyHost = properties.getProperty(proxyHostKey, "");
		String proxyPort = properties.getProperty(proxyPortKey, "");
		
		String useAuthString = properties.getProperty(useAuthKey, "false");
		boolean useAuth = false;
		if(useAuthString.equalsIgnoreCase("true") || useAuthString.equalsIgnoreCase("1"))
			useAuth = true;
		String proxyUser = properties.getProperty(proxyUserKey, "");
		String proxyPassword = properties.getProperty(proxyPasswordKey, "");
		String nonProxyHosts = properties.getProperty(nonProxyHostsKey, "");
		
		setNetworkProperties(timeOut, useProxy, proxyHost, proxyPort, useAuth, proxyUser, proxyPassword, nonProxyHosts);
	}
	
	private boolean parseSecurityProperties(Properties properties){
		boolean result = true;
		String type = properties.getProperty(storetypePropertyKey);
		if(type==null){
			type = defaultStoretype;
		}else{
			// An unknown type sets the result to false but is still stored below, and later
			// keystore loading uses it as given.
			if(!(type.equalsIgnoreCase(defaultStoretype) || type.equalsIgnoreCase(pkcsStoretype))){
				String errorMessage = "В свойствах ГРИД задан неправильный тип keystore: "+type+". Должен быть "+
				defaultStoretype+ " или " + pkcsStoretype+".";
				logger.error(errorMessage);
				result = false;
			}			
		}
		
		storetype = type;
		
		keystoreName = properties.getProperty(keystorePropertyKey);
		
		if(keystoreName==null || keystoreName.trim().length()==0){
			String errorMessage = GRPR_ERROR_KEYSTORE_NOT_SET;
			logger.error(errorMessage);
			JOptionPane.showMessageDialog(null, 
					errorMessage + "\n"+ GRPR_MESSAGE_CHECK_SETTINGS, 
					WARNING_TITLE,
					JOptionPane.WARNING_MESSAGE);			
			result = false;			
		}else{
			File keystoreFile = new File(keystoreName);
			// Passing the path through File normalizes the string, e.g. duplicate separators are
			// removed.
			keystoreName = keystoreFile.getPath();
		}
		
		String unsecurePassword = properties.getProperty(passwordPropertyKey);
		// A stored password is checked once; any problem is shown in a dialog but the password is
		// kept and not asked for again.
		if(unsecurePassword!=null){
			password = unsecurePassword.toCharArray();
			logger.debug("Пароль загружен из файла свойств");
			storeUnsecurePassword = true;
			if(keystoreName!=null){
				String errorResult = checkKeystorePassword(keystoreName, storetype, password);
				if(errorResult!=null)
					JOptionPane.showMessageDialog(null, 
						errorResult + "\n"+ GRPR_MESSAGE_CHECK_SETTINGS, 
						ERROR_TITLE,
						JOptionPane.ERROR_MESSAGE);
			}
		}else{
			boolean repeat;
			
			logger.debug("Запрос пароля keystore у пользователя");
			
			// Only an error that starts with the wrong-password message asks again. Other errors
			// are shown once with the advice to check the settings. A cancelled dialog (null)
			// shows a warning, leaves password null and ends the loop.
			do{
				repeat = false;
				password = PasswordDialog.showPasswordDialog();
				if(password==null){
					JOptionPane.showMessageDialog(null, 
							GRPR_MESSAGE_ENTER_PASSWORD_LATER, 
							WARNING_TITLE,
							JOptionPane.WARNING_MESSAGE);				
				}else{
					if(keystoreName!=null){
						String  errorString = checkKeystorePassword(keystoreName, storetype, password);						
						if(errorString!=null){
							if(errorString.startsWith(GRPR_ERROR_KEYSTORE_PASSWORD))
								repeat = true;
							else
								errorString = errorString + "\n" + GRPR_MESSAGE_CHECK_SETTINGS;
							JOptionPane.showMessageDialog(null, 
									errorString, 
									ERROR_TITLE,
									JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			}while(repeat);
			
		}
		
		// This runs even when earlier checks failed, so the shared settings are always rebuilt
		// from whatever was read.
		boolean securityUpdated = updateUASSecurity();
		
		return result && securityUpdated;
	}
	
	/**
	 * Returns null when no problem was found or when the path is null or empty. Otherwise it
	 * returns one of the localized messages.
	 */
	public static String checkKeystorePassword(String keystorePath, String keystoreType, char[] keystorePassword){
		// without a settings file parseProperties never ran
		initStrings();
		String errorResult = null;
		if(keystorePath!=null && keystorePath.length()>0){
			File keystoreFile = new File(keystorePath);
			if(!keystoreFile.exists())
				errorResult = GRPR_ERROR_KEYSTORE_NOT_FOUND;
			else{
				FileInputStream fis = null;
				KeyStore ks = null;
				try{
					fis = new FileInputStream(keystoreFile);
				}catch(Exception e){
					errorResult = GRPR_ERROR_KEYSTORE_NOT_READABLE;
				}
				if(fis!=null){
					try{
						// An unsupported type leaves ks null; the load is then skipped and the
						// stream is closed, with errorResult unchanged.
						ks = KeyStore.getInstance(keystoreType);
						}catch(Exception e){
							
						}
					if(ks!=null){
						try{							
							ks.load(fis, keystorePassword);
						}catch(CertificateException se){
								errorResult = GRPR_ERROR_KEYSTORE_BAD_CERTIFICATES;
						}catch(IOException ioex){
							// KeyStore.load reports a wrong password as an IOException whose cause
							// is an UnrecoverableKeyException; any other IOException counts as bad
							// content.
							if(ioex.getCause() instanceof UnrecoverableKeyException)
								errorResult = GRPR_ERROR_KEYSTORE_PASSWORD;
							else							
								errorResult = GRPR_ERROR_KEYSTORE_CONTENT;
							
						}catch(NoSuchAlgorithmException algex){
							errorResult = GRPR_ERROR_KEYSTORE_ALGORITHM;
						}
					}
					try{fis.close();}catch(Exception e){}
				}
			}
		}
		return errorResult;
	}
	
	/**
	 * Builds a fresh UASSecurityProperties and stores it in the shared field even when the result
	 * is false. One file serves as both keystore and truststore, with the same password and type
	 * for both, and messages are signed and carry trust delegation. Returns false when no keystore
	 * path is set or when setting the handlers throws.
	 */
	private boolean updateUASSecurity(){
		boolean result = true;
		UASSecurityProperties sp = new UASSecurityProperties();
        sp.setProperty("unicore.wsrflite.ssl", "true");
		if(keystoreName!=null){
			logger.debug("Keystore = " + keystoreName);
			sp.setProperty("unicore.wsrflite.ssl.keystore",keystoreName );
			sp.setProperty("unicore.wsrflite.ssl.truststore", keystoreName);
		}
		else
			result = false;
		if(password!= null){
			sp.setProperty("unicore.wsrflite.ssl.keypass",String.valueOf(password));				
			sp.setProperty("unicore.wsrflite.ssl.truststorepass",String.valueOf(password));
		}
		logger.debug("Тип keystore = " + storetype);
		sp.setProperty("unicore.wsrflite.ssl.keytype", storetype);
		sp.setProperty("unicore.wsrflite.ssl.truststoretype", storetype);
		try{
			// Both out-handler class names go into one property, separated by a space.
			String outHandlers = DSigOutHandler.class.getName() + " " + TDOutHandler.class.getName();			
			sp.setProperty("uas.security.out.handler.classname",outHandlers);
		}catch(Exception e){
			result = false;
			logger.debug(e);
		}
		sp.setSignMessage(true);
		sp.setAddTrustDelegation(true);
		securityProperties = sp;
		return result;

	}
	
	/**
	 * The list is cleared first, so parsing replaces the registries instead of merging with them.
	 * The bare "registry" key is tried first, then every "registry.X" key with a non-empty suffix;
	 * "registryName.N" keys do not match the "registry." prefix. Properties enumeration order is
	 * unspecified, so list order need not follow the numbers. The result is true whenever at least
	 * one registry was found, even if the bare key is missing.
	 */
	private boolean parseRegistryProperties(Properties properties){
		registriesNamesAndAddresses.clear();
		boolean result = analyseRegistryUrlKey(properties,"registry", "registryName");
		Enumeration<?> enumProps = properties.propertyNames();
		int prefixLength = RegistryUrlPrefix.length();
		while(enumProps.hasMoreElements()){
			String aKey = enumProps.nextElement().toString();
			if(aKey.startsWith(RegistryUrlPrefix)){
				String suffix = aKey.substring(prefixLength);				
				if(suffix.length()>0){
					//Пытаемся установить имя регистра по умолчанию по его хосту и домену
					analyseRegistryUrlKey(properties,aKey,RegistryNamePrefix+suffix);
				}		
			}
		}
		if (registriesNamesAndAddresses.size()>0)
			result = true;
		else{
			JOptionPane.showMessageDialog(null, 
					GRPR_ERROR_REGISTRY_NOT_SET + "\n"+ GRPR_MESSAGE_CHECK_SETTINGS, 
					WARNING_TITLE,
					JOptionPane.WARNING_MESSAGE);			
			result = false;
		}
		return result;
	}
	
	/**
	 * Each step runs even after an earlier one fails. The security step may open password dialogs
	 * before the registries are read. The network step cannot make the result false.
	 */
	public boolean parseProperties(Properties properties){
		initStrings();
		boolean result = true;
		if(!parseSecurityProperties(properties))
			result = false;
		if(!parseRegistryProperties(properties))
			result = false;
		parseNetworkProperties(properties);
		return result;
	}
	
	private static String loadString(String key){
		return PropertiesLoader.localeProperties.getBundle().getString(key);
	}

	/**
	 * Re-reads every message on each call, so later calls pick up whatever the locale bundle holds
	 * at that time.
	 */
	private static void initStrings() {
		GRPR_ERROR_KEYSTORE_NOT_FOUND = loadString("GRPR_ERROR_KEYSTORE_NOT_FOUND");
		GRPR_ERROR_KEYSTORE_NOT_READABLE = loadString("GRPR_ERROR_KEYSTORE_NOT_READABLE");
		GRPR_ERROR_KEYSTORE_BAD_CERTIFICATES = loadString("GRPR_ERROR_KEYSTORE_BAD_CERTIFICATES");
		GRPR_ERROR_KEYSTORE_PASSWORD = loadString("GRPR_ERROR_KEYSTORE_PASSWORD");
		GRPR_ERROR_KEYSTORE_CONTENT = loadString("GRPR_ERROR_KEYSTORE_CONTENT");
		GRPR_ERROR_KEYSTORE_ALGORITHM = loadString("GRPR_ERROR_KEYSTORE_ALGORITHM");
		GRPR_ERROR_REGISTRY_NOT_SET = loadString("GRPR_ERROR_REGISTRY_NOT_SET");
		GRPR_ERROR_KEYSTORE_NOT_SET = loadString("GRPR_ERROR_KEYSTORE_NOT_SET");
		GRPR_MESSAGE_CHECK_SETTINGS = loadString("GRPR_MESSAGE_CHECK_SETTINGS");
		GRPR_MESSAGE_ENTER_PASSWORD_LATER = loadString("GRPR_MESSAGE_ENTER_PASSWORD_LATER");
		ERROR_TITLE = loadString("ERROR_TITLE");
		WARNING_TITLE = loadString("WARNING_TITLE");
		
	}
}
