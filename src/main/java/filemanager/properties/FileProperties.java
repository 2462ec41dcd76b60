/*
 * Keeps the file manager's settings in memory and converts them to and from a java.util.Properties
 * object: extension-to-viewer associations, four recent-input history lists for dialogs, and file
 * transfer parameters. parseProperties rebuilds the extension table and the histories from
 * scratch, then reads the transfer settings, using defaults for missing or unknown values.
 * encodeProperties writes the same groups back under the same key prefixes, so a saved object
 * parses into the same state. History lists are kept most-recent-first and capped at thirty
 * entries. Parsing also registers the UDT helper program paths with UAS.
 */
package filemanager.properties;

import de.fzj.unicore.uas.UAS;

import java.io.File;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;
import java.util.TreeMap;

import org.unigrids.services.atomic.types.ProtocolType;

public class FileProperties {

	// associations between file extension and corresponding view program
	private static final String fileExtensionsPrefix = "FileExtensions.";
	/**
	 * Suffix of the fallback viewer row, so that row is stored under the key "FileExtensions.."
	 * while a normal row such as "FileExtensions.txt" has the suffix "txt".
	 */
	private static final String DEFAULT_PSEUDOEXTENSION = ".";

	// default viewer for Windows file manager  
	private static final String osWindowsName = "Windows";
	private static final String DEFAULT_WINDOWS_VIEWER = "notepad.exe";

	// default viewers for Linux file manager
	private static final String linuxBinPath = "/usr/bin";
	/**
	 * Tried in this order; the first one found in /usr/bin becomes the fallback viewer.
	 */
	private static final String[] DEFAULT_LINUX_VIEWER = 
		{ "kwrite", "gedit" };

	// some history during dialogs execution
	private static final String historyCopyToLocalPrefix = "HistoryCopyToLocal.";
	private static final String historyCopyToGridPrefix = "HistoryCopyToGrid.";
	private static final String historyRenamePrefix = "HistoryRename.";
	private static final String historyFindPrefix = "HistoryFind.";

	// technological properties
	private static final String chunkSizeKey = "Filetransfer.chunksize";
	private static final String firstProtocolKey = "Filetransfer.PrefferedProtocol.1";
	private static final String secondProtocolKey = "Filetransfer.PrefferedProtocol.2";
	private static final String useCopyOperationKey = "Filetransfer.UseCopyOperation";
	private static final String firstInStorageProtocolKey = "Filetransfer.InStorageProtocol.1";
	private static final String secondInStorageProtocolKey = "Filetransfer.InStorageProtocol.2";

	// technological properties has default values from constants
	private int chunkSize = 65536;
	private static final ProtocolType.Enum defaultProtocol = ProtocolType.BFT;
	/**
	 * encodeTechnologicalProperties reads indices 0 and 1, so these arrays must have at least two
	 * elements, including ones passed to setFiletransferParameters.
	 */
	private ProtocolType.Enum[] preferredProtocols 
		= { defaultProtocol, defaultProtocol };
	private ProtocolType.Enum[] inStorageProtocols 
		= { defaultProtocol, defaultProtocol };
	private boolean useCopyOperation = true;
	
	// session fields

	// table: file extension - corresponding view program
	private ArrayList<Pair<String, String> > fileExtensionsTable 
		= new ArrayList<Pair<String, String> >();

	// see prefixes above
	private ArrayList<String> historyCopyToLocal = new ArrayList<String>();
	private ArrayList<String> historyCopyToGrid = new ArrayList<String>();
	private ArrayList<String> historyRename = new ArrayList<String>();
	private ArrayList<String> historyFind = new ArrayList<String>();

	// maximal number of stored history items
	private static final int historyMaxLength = 30;

	public FileProperties() {}

	public int getFiletransferChunkSize() { 
		return chunkSize; 
	}

	public ProtocolType.Enum[] getPreferredProtocols() { 
		return preferredProtocols; 
	}
	
	public boolean getUseCopyOperation() { return useCopyOperation; }
	
	public ProtocolType.Enum[] getInStorageProtocols() {
		return inStorageProtocols;
	}

	public void setFiletransferParameters(int chunkSize,
			ProtocolType.Enum[] preferredProtocols,
			boolean useCopyOperation,
			ProtocolType.Enum[] inStorageProtocols) {

		this.chunkSize = chunkSize;
		// The arrays are stored by reference, so later changes the caller makes to them show up
		// here.
		this.preferredProtocols = preferredProtocols;
		this.useCopyOperation = useCopyOperation;
		this.inStorageProtocols = inStorageProtocols;
	}

	/**
	 * Returns the live list, unlike the history getters, which return copies.
	 */
	public ArrayList<Pair<String, String> > getFileExtensionsTable() { 
		return fileExtensionsTable; 
	}

	public void setFileExtensionsTable(
			ArrayList<Pair<String, String> > list) {

		fileExtensionsTable = list;
	}

	// called by another FileProperty's method
	private void parseFileExtensionsProperties(Properties properties) {

		// Cleared first so that parsing twice does not duplicate rows; row order follows the
		// Properties enumeration and is not sorted.
		fileExtensionsTable.clear();
		Enumeration<?> enumProps = properties.keys();
		int prefixLength = fileExtensionsPrefix.length();

		// set when the default viewer pseudo-extension is present
		boolean defaultViewerFound = false;
		while (enumProps.hasMoreElements()) {

			String aKey = enumProps.nextElement().toString();
			if (aKey.startsWith(fileExtensionsPrefix)) { 

				String suffix = aKey.substring(prefixLength);
				// A key that is exactly the prefix gives an empty suffix and is skipped.
				if (suffix.length() > 0) {

					if (DEFAULT_PSEUDOEXTENSION.equals(suffix)) 
						defaultViewerFound = true;

					fileExtensionsTable.add(
							new Pair<String, String>(suffix, properties.getProperty(aKey)));
				}
			}
		}

		// set default viewer if absent
		if (!defaultViewerFound) {

			// Any os.name containing "Windows" takes this branch; every other system is tried only
			// if /usr/bin exists.
			String operatingSystemName = System.getProperty("os.name");
			if (operatingSystemName.contains(osWindowsName)) {

				// search in direcory from "SystemRoot" environment variable
				String rootDirectory = System.getenv("SystemRoot");
				if (rootDirectory != null) {

					StringBuilder filePath = new StringBuilder(64);
					filePath.append(rootDirectory);
					// Appends a separator only when one is missing, e.g. "C:\Windows" becomes
					// "C:\Windows\notepad.exe" and "C:\Windows\" is not doubled.
					if (filePath.charAt(filePath.length() - 1) != File.separatorChar) 
						filePath.append(File.separatorChar);
					filePath.append(DEFAULT_WINDOWS_VIEWER);
					File testFile = new File(filePath.toString());
					// The row is added only when the program exists; otherwise the table has no
					// fallback row.
					if (testFile.exists()) 
						fileExtensionsTable.add(
								new Pair<String, String>(DEFAULT_PSEUDOEXTENSION, filePath.toString()));
				}

			}
			else if (new File(linuxBinPath).exists()) {

				// search in directory /usr/bin
				for (String file : DEFAULT_LINUX_VIEWER) {

					StringBuilder filePath = new StringBuilder(64);
					filePath.append(linuxBinPath);
					// "/usr/bin" has no trailing separator, so candidates become
					// "/usr/bin/kwrite", then "/usr/bin/gedit".
					if (filePath.charAt(filePath.length() - 1) != File.separatorChar) 
						filePath.append(File.separatorChar);
					filePath.append(file);
					File testFile = new File(filePath.toString());
					if (testFile.exists()) {

						fileExtensionsTable.add(
								new Pair<String, String>(DEFAULT_PSEUDOEXTENSION, filePath.toString()));
						break; // we need only one program
					}
				}
			}
			// else simply don't set this extension viewer 
			// (unsupported OS)
		}
	}

	// called by another FileProperty's method; unknown protocol names
	// are replaced by the default protocol;
	// sets UAS properties
	private void parseTechnologicalProperties(Properties properties) {

		// get chunk size
		String chunkString = properties.getProperty(chunkSizeKey);
		if (chunkString != null) {
			try {
				// Locale-aware integer parsing that reads from the start and stops at the first
				// character it cannot use: in an English locale "65,536" gives 65536 and "128KB"
				// gives 128, while text without a leading number throws and keeps the old value.
				chunkSize = NumberFormat.getIntegerInstance()
				.parse(chunkString).intValue();
			}
			catch (ParseException pe) {
				// nothing to do: invalid chunk- use default
			}
		}

		// get preffered protocols
		preferredProtocols = new ProtocolType.Enum[2];
		// forString returns null for an unrecognized name such as a misspelling, and that slot
		// then falls back to BFT.
		String protocolString = properties.getProperty(firstProtocolKey, defaultProtocol.toString());
		ProtocolType.Enum protocol = ProtocolType.Enum.forString(protocolString);
		if (protocol == null) 
			protocol = defaultProtocol;
		preferredProtocols[0] = protocol;

		protocolString = properties.getProperty(secondProtocolKey, defaultProtocol.toString());
		protocol = ProtocolType.Enum.forString(protocolString);
		if (protocol == null) 
			protocol = defaultProtocol;
		preferredProtocols[1] = protocol;

		// get storage protocols
		inStorageProtocols = new ProtocolType.Enum[2];
		// Same fallback rule as the preferred protocols, applied to the two in-storage slots.
		protocolString = properties.getProperty(firstInStorageProtocolKey, defaultProtocol.toString());
		protocol = ProtocolType.Enum.forString(protocolString);
		if (protocol == null) 
			protocol = defaultProtocol;
		inStorageProtocols[0] = protocol;

		protocolString = properties.getProperty(secondInStorageProtocolKey, defaultProtocol.toString());
		protocol = ProtocolType.Enum.forString(protocolString);
		if (protocol == null) 
			protocol = defaultProtocol;
		inStorageProtocols[1] = protocol;

		// get option whether copy operation is allowed
		useCopyOperation = Utils.decodeBoolean(
				properties.getProperty(useCopyOperationKey, "true"));

		// set UAS properties: the UDT programs lie in udt/ of the folder the program runs in
		UAS.setProperty("uas.udt.send",
				new File("udt/fufex-send").getAbsolutePath());
		// getAbsolutePath resolves against the working directory at the moment of parsing, so both
		// paths are set again on every parse.
		UAS.setProperty("uas.udt.receive",
				new File("udt/fufex-recv").getAbsolutePath());
	}

	// called by another FileProperty's method
	private void encodeTechnologicalProperties(Properties newProperties) {
		// Written as plain decimal digits with no grouping, so parsing reads back the same number
		// in any locale.
		newProperties.setProperty(chunkSizeKey, String.valueOf(chunkSize));

		newProperties.setProperty(firstProtocolKey, preferredProtocols[0].toString());
		newProperties.setProperty(secondProtocolKey, preferredProtocols[1].toString());

		newProperties.setProperty(firstInStorageProtocolKey, inStorageProtocols[0].toString());
		newProperties.setProperty(secondInStorageProtocolKey, inStorageProtocols[1].toString());

		// Written as the literal strings "true" or "false".
		newProperties.setProperty(useCopyOperationKey, useCopyOperation ? "true" : "false");
	}

	// called by another FileProperty's method
	private void parseDialogsHistoryProperties(Properties properties) {

		// Each group clears and refills its own list, independently of the others.
		parseHistoryGroup(properties, historyCopyToLocal, historyCopyToLocalPrefix);
		parseHistoryGroup(properties, historyCopyToGrid, historyCopyToGridPrefix);
		parseHistoryGroup(properties, historyRename, historyRenamePrefix);
		parseHistoryGroup(properties, historyFind, historyFindPrefix);
	}

	// called by another FileProperty's method
	private void parseHistoryGroup(Properties properties, ArrayList<String> historyList, String keyPrefix) {

		// Items are put in the order of their numeric suffixes, as encodeHistoryGroup wrote them.
		// A key whose suffix is not a number is ignored.
		Enumeration<?> enumProps = properties.propertyNames();
		historyList.clear();
		// Sorting by integer puts "HistoryFind.10" after "HistoryFind.2", which string order would
		// not; gaps in numbering simply close up.
		TreeMap<Integer, String> bySuffix = new TreeMap<Integer, String>();
		int prefixLength = keyPrefix.length();
		while (enumProps.hasMoreElements()) {
			String aKey = enumProps.nextElement().toString();
			if (aKey.startsWith(keyPrefix)) {
				String suffix = aKey.substring(prefixLength);
				// At most nine digits keeps Integer.valueOf below overflow; "01" and "1" map to
				// the same entry, and whichever is enumerated last wins.
				if (suffix.matches("\\d{1,9}")) 
					bySuffix.put(Integer.valueOf(suffix), properties.getProperty(aKey));
			}
		}
		// Ascending suffix order, so suffix 1, the most recent item, lands at index 0.
		historyList.addAll(bySuffix.values());
	}

	// called by another FileProperty's method
	private void encodeDialogsHistoryProperties(Properties newProperties) {

		encodeHistoryGroup(newProperties, historyCopyToLocal, historyCopyToLocalPrefix);
		encodeHistoryGroup(newProperties, historyCopyToGrid, historyCopyToGridPrefix);
		encodeHistoryGroup(newProperties, historyRename, historyRenamePrefix);
		encodeHistoryGroup(newProperties, historyFind, historyFindPrefix);
	}

	// called by another FileProperty's method
	private void encodeHistoryGroup(Properties newProperties, ArrayList<String> historyList, String keyPrefix) {

		// Numbering starts at 1 so the first and most recent element is written with suffix 1,
		// matching the order parseHistoryGroup restores.
		int index = 1;
		for (String elem : historyList) {
			newProperties.setProperty(keyPrefix + index, elem);
			++index;
		}
	}

	// called by another FileProperty's method
	private void encodeFileExtensionsProperties(Properties newProperties) {

		// An extension without a program is not written: Properties takes no null value.
		for (Pair<String, String> elem : fileExtensionsTable)
			if (elem.getSecond() != null)
				newProperties.setProperty(fileExtensionsPrefix + elem.getFirst(), elem.getSecond());
	}

	/**
	 * Case-insensitive, so "TXT" finds the row "txt"; returns null when no row matches; extension
	 * must not be null.
	 */
	public String getExtensionProperty(String extension) {

		for (Pair<String, String> elem : fileExtensionsTable) {
			if (elem.getFirst().compareToIgnoreCase(extension) == 0) 
				return elem.getSecond();
		}
		return null;
	}

	/**
	 * Updates the first matching row in place, keeping the stored spelling of the extension;
	 * otherwise appends a new row. A null path is accepted but is not saved.
	 */
	public void setExtensionProperty(String extension, String filePath) {

		for (Pair<String, String> elem : fileExtensionsTable) {

			if (elem.getFirst().compareToIgnoreCase(extension) == 0) {

				elem.setSecond(filePath);
				return;
			}
		}
		fileExtensionsTable.add(new Pair<String, String>(extension, filePath));
	}

	public ArrayList<String> getCopyToLocalHistory() { 
		// A shallow copy, so callers cannot reorder or trim the stored history.
		return (ArrayList<String>)historyCopyToLocal.clone(); 
	}

	public ArrayList<String> getCopyToGridHistory() { 
		return (ArrayList<String>)historyCopyToGrid.clone();
	}

	public ArrayList<String> getRenameHistory() { 
		return (ArrayList<String>)historyRename.clone();
	}

	public ArrayList<String> getFindHistory() { 
		return (ArrayList<String>)historyFind.clone(); 
	}

	/**
	 * Each add method moves or inserts the path at the front of its own list.
	 */
	public void addCopyToLocalHistory(String newPath) { 
		addStringToHistoryList(newPath, historyCopyToLocal); 
	}

	public void addCopyToGridHistory(String newPath) { 
		addStringToHistoryList(newPath, historyCopyToGrid); 
	}

	public void addRenameHistory(String newPath) { 
		addStringToHistoryList(newPath, historyRename); 
	}

	public void addFindHistory(String newPath) { 
		addStringToHistoryList(newPath, historyFind); 
	}

	/**
	 * Move-to-front with exact, case-sensitive matching: [a, b, c] plus "b" gives [b, a, c]; then
	 * "d" gives [d, b, a, c].
	 */
	private void addStringToHistoryList(String newPath, ArrayList<String> historyList) {

		boolean added = false;
		for (String value : historyList) {

			if (value.compareTo(newPath) == 0) {

				// The list is changed inside the for-each, so the break on the next lines must
				// follow before the iterator advances again.
				historyList.remove(value);
				historyList.add(0, value);
				added = true;
				break;
			}
		}
		if (!added) 
			historyList.add(0, newPath);

		// Drops the oldest entries from the end until at most thirty remain.
		while (historyList.size() > historyMaxLength)
			historyList.remove(historyList.size() - 1);
	}

	// save properties to specified wrapper
	public void encodeProperties(Properties newProperties) {

		// The key prefixes do not overlap, so the three groups can be written in any order.
		encodeFileExtensionsProperties(newProperties);
		encodeDialogsHistoryProperties(newProperties);
		encodeTechnologicalProperties(newProperties);
	}

	// read properties from specified wrapper
	public void parseProperties(Properties properties) {

		// Extension rows and histories are fully replaced, while missing transfer keys fall back
		// as described in parseTechnologicalProperties.
		parseFileExtensionsProperties(properties);
		parseDialogsHistoryProperties(properties);
		parseTechnologicalProperties(properties);
	}
}
