package filemanager.gridobjects;

import de.fzj.unicore.uas.client.TSFClient;
import de.fzj.unicore.uas.client.TSSClient;
import de.fzj.unicore.uas.util.AddressingUtil;

import filemanager.dialogs.ErrorDialog;
import filemanager.dialogs.ResourcePropertiesDialog;
import filemanager.dialogs.ScanningProgressDialog;
import filemanager.filetransfer.ChildRunnableScan;
import filemanager.properties.PropertiesLoader;
import filemanager.properties.Utils;

import java.awt.Frame;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3.x2005.x08.addressing.EndpointReferenceType;

/**
 * Target System <p>
 * The class is a wrapper hovering over Target System WSRF resource (TSSClient)
 */
public class TargetSystemWrapper extends AbstractDirectory {

	private static Logger logger = Logger.getLogger(TargetSystemWrapper.class);
	
	/**
	 * TSS Endpoint reference (EPR)
	 */
	private EndpointReferenceType tssEpr;

	/**
	 * Client object, instance of TSSClient used to access WSRF resources
	 */
	private TSSClient targetSystemClient;

	/**
	 * name of current UNICORE Core serviceID 
	 */
	private String ServerID;

	/**
	 * text messages for progress and error dialogs
	 */
	private static final String VIEW_TSS = loadString ( "TSS_VIEW" );
	private static final String PROPERTIES_ERROR = loadString ( "TSS_PROPERTIES_ERROR" );
	
	private static final String TSS_TYPENAME = loadString ( "TSS_TYPENAME" );
	private static final String TSS_DEFAULTNAME = loadString ( "TSS_DEFAULTNAME" );

	/**
	 * TargetSystemWrapper constructor
	 * @param	parent
	 * @param	epr TSS EPR
	 * @param	ServerID name of currently used UNICORE Core
	 * @param	ownerFrame parent frame where to show error messages
	 */
	public TargetSystemWrapper ( DirectoryInterface parent,
								 EndpointReferenceType epr,
		                         String ServerID,
		                         Frame ownerFrame ) {

		super( parent, TSS_TYPENAME,
				       TSS_DEFAULTNAME,
				       ownerFrame );
		tssEpr = epr;
		// A server ID carried in the EPR takes precedence; the ServerID argument is only a
		// fallback when the EPR yields none.
		this.ServerID = AddressingUtil.extractServerIDFromEPR(epr);
		if (this.ServerID == null) {
			this.ServerID = ServerID;
		}
		// Connection failures do not escape the constructor: the wrapper is still built, marked
		// unhealthy, and named from the EPR URL.
		newTSSClientConnect();
	}

	/**
	 * Constructor for TSS object used to creating new TSS
	 * @param	parent
	 * @param	tsfClient
	 * @param	initialTerminationTime lifetime of the new TSS in days
	 * @param	ownerFrame 
	 */
	public TargetSystemWrapper(DirectoryInterface parent, 
			                   TSFClient tsfClient,
			                   int initialTerminationTime,
			                   Frame ownerFrame) {

		// Creation happens first because the TSS EPR, and with it the server ID, exists only after
		// createTSS succeeds.
		super(parent, TSS_TYPENAME,
				      TSS_DEFAULTNAME,
				      ownerFrame);

		newTSSClientCreate(tsfClient, initialTerminationTime);
		if (tssEpr != null)
			ServerID = AddressingUtil.extractServerIDFromEPR(tssEpr);
		// If creation failed, tssEpr is still null, so the server ID falls back to the one in the
		// factory's EPR.
		if (ServerID == null)
			ServerID = AddressingUtil.extractServerIDFromEPR(tsfClient.getEPR());
	}

	/**
	 * Create TargetSystemClient connection to existing TSS
	 * @return true if success
	 */
	private boolean newTSSClientConnect() {
		// Builds a fresh client from tssEpr and pings it; any exception, including from name
		// lookup, leaves the wrapper unhealthy.
		try {

			targetSystemClient = new TSSClient ( tssEpr.getAddress().getStringValue(),
					                             tssEpr,
					                             PropertiesLoader.gridProperties.getIUASSecurity() );

			if (logger.isDebugEnabled())
				logger.debug("Pinging tss: " + tssEpr.getAddress().getStringValue());

			// The returned time is only logged; the call serves as a liveness check.
			Calendar t = targetSystemClient.getCurrentTime();
			setRealTSSName();
			if (logger.isDebugEnabled())
				logger.debug("TSS PING completed, server reply: time=" + t);
			setHealthStatus(true, null);
		}
		catch(Exception e) {
			setHealthStatus(false, getStackMessages(e));
			// Keeps a readable label even when the service cannot be reached.
			setTSSNameFromEPR(tssEpr);
			if (logger.isDebugEnabled())
				logger.debug(e);
		}
		return getHealthStatus();
	}

	/**
	 * Create TargetSystemClient connection to new-created TSS
	 * @return true if success
	 */
	private boolean newTSSClientCreate ( TSFClient tsfClient,
			                             int initialTerminationTime ) {
		
		// Lifetime is counted in days from now, e.g. 7 gives now plus 7 days; Calendar.add rolls
		// over month and year ends.
		Calendar calend = Calendar.getInstance();
		calend.add(Calendar.DAY_OF_MONTH, initialTerminationTime);
		
		try {
			targetSystemClient = tsfClient.createTSS(calend);
			
			if (targetSystemClient != null) {
				setRealTSSName();
				setHealthStatus(true, null);
				// tssEpr is assigned only here, after a successful create; every other path leaves
				// it null.
				tssEpr = targetSystemClient.getEPR();
				if (logger.isDebugEnabled())
					logger.debug("Created TSS <" + getName() + "> on " +
				                  targetSystemClient.getEPR().getAddress().getStringValue());
			}
			return true;
		}
		catch(Exception e) {
			setHealthStatus(false, getStackMessages(e));
			// No TSS EPR exists on failure, so the label comes from the factory URL.
			setTSSNameFromEPR(tsfClient.getEPR());
            String warningMessage = "Can't access TSS on the TSF " + 
                        tsfClient.getEPR().getAddress().getStringValue();
			logger.debug(warningMessage, e);
		}
		return false;
	}


	/**
	 * set target system display name, falling back to the name taken from the EPR
	 */
	private void setRealTSSName() {

		// Remote call; callers catch its exceptions. A null name falls back to the EPR URL.
		String name = targetSystemClient.getTargetSystemName();
		if (name != null) {
			setName ( name );
		}
		else
			setTSSNameFromEPR(targetSystemClient.getEPR());
}

	
	/**
	 * set target system display name from URL of the given endpoint reference
	 */
	private void setTSSNameFromEPR(EndpointReferenceType epr) {
		String addr = Utils.nameHostPortSiteFromURL(epr.getAddress().getStringValue());
		// A URL that yields no name leaves the current name, initially the default name,
		// unchanged.
		if (addr != null) {
			setName(addr);
		}
	}

	
	/**
	 * getter for epr
	 * @return	EndpointReferenceType - epr
	 */
	public EndpointReferenceType getEPR() {
		return tssEpr;
	}


	/**
     * Get the list of child for this directory. <p>
	 * Child elements retrieved by getStorages()  method of TSS WSRF Resource
	 * @return  ArrayList with wrappers of the storages
	 */
	@Override
	public ArrayList<DirectoryInterface> getChildList() {
		// Results are read once showDialog returns. An unreachable TSS gives an empty list plus an
		// error dialog, never null.
		RunnableGetChildList workMethod = new RunnableGetChildList(this);

		ScanningProgressDialog.showDialog( getOwnerFrame(),
				   					       workMethod,
				   					       VIEW_TSS,
				   					       getName() );

		String errorMessage = workMethod.getResult();
		if (errorMessage != null) {
			ErrorDialog.showSimplyErrorDialog(getOwnerFrame(), errorMessage, null, getConnectionError());
		}

		return workMethod.getChildList();
	}

	
	/**
	 * Getter for targetSystemClient
	 * @return	TSSClient
	 */
	public TSSClient getTssClient() {
		return targetSystemClient;
	}

	
	/**
	 * Show resource properties in dialog box
	 */
	public void showPropertiesDialog () {
		RunnableGetProperties workMethod = new RunnableGetProperties();

		ScanningProgressDialog.showDialog( getOwnerFrame(),
				   					       workMethod,
				   					       VIEW_TSS,
				   					       getName() );

		String errorMessage = workMethod.getErrorMessage();
		if (errorMessage == null) {
			ResourcePropertiesDialog.showSitePropertiesDialog(getOwnerFrame(), workMethod.getProperties());
		}
		else {
			ErrorDialog.showSimplyErrorDialog(getOwnerFrame(), errorMessage, null, getConnectionError());
		}
	}


	/**
	 * Implements ChildRunnableScan interface for show description of TSS
	 */
	private class RunnableGetProperties implements ChildRunnableScan {

		private ScanningProgressDialog dialog = null;
		private String errorMessage = null;
	    private String properties = null;

	    public RunnableGetProperties() {}

		/**
		 * Must be called before run, which closes this dialog on every path.
		 */
		public void setParentDialog(ScanningProgressDialog aDialog) {
			dialog = aDialog;
		}

		/**
		 * Cancellation is ignored; the request always runs to completion.
		 */
		public void setCancelFlag() {}

		public String getErrorMessage() {
			return errorMessage;
		}

		public String getProperties() {
			return properties;
		}

		public void run() {
			// A reconnect is only tried when a client was built before; a wrapper whose creation
			// failed keeps failing.
			if(!TargetSystemWrapper.this.getHealthStatus() && getTssClient() != null) {
				newTSSClientConnect();
			}
			if(TargetSystemWrapper.this.getHealthStatus()) {
				try {
					if(getTssClient() != null) { 
						properties = getTssClient().getResourcePropertyDocument();
					}
				}
				catch(Exception e) {
					// Marking unhealthy makes the next request try a fresh connection first.
					TargetSystemWrapper.this.setHealthStatus(false, getStackMessages(e));
					errorMessage = PROPERTIES_ERROR;
					logger.error(PROPERTIES_ERROR,e);
				}
			}
			else {
				errorMessage = PROPERTIES_ERROR;
			}
			// Closing on every path releases the progress dialog; skipping it would leave it open.
			dialog.closeDialog();
		}
	}

	
	/**
	 * Implements ChildRunnableScan interface for getting child elements for TSS
	 */
	private class RunnableGetChildList implements ChildRunnableScan {

		private ScanningProgressDialog dialog = null;
		private ArrayList<DirectoryInterface> resultList;
		private String errorMessage = null;
		private TargetSystemWrapper tssWrapper;

		public RunnableGetChildList(TargetSystemWrapper targetSystem) {
			tssWrapper = targetSystem;
			resultList = new ArrayList<DirectoryInterface>();
		}

		public void setParentDialog(ScanningProgressDialog aDialog) {
			dialog = aDialog;
		}

		public void setCancelFlag() {}

		public String getResult() {
			return errorMessage;
		}

		public ArrayList<DirectoryInterface> getChildList() {
			return resultList;
		}

		public void run() {
			if (logger.isDebugEnabled()) {
				if (tssEpr != null)
				 logger.debug("Method getChildList(), site " + tssEpr.getAddress().getStringValue());
				else logger.debug("Method getChildList(), site <null>");
			}
			
			// Same reconnect rule as for properties: only wrappers that once had a client retry.
			if(!TargetSystemWrapper.this.getHealthStatus() && tssWrapper.getTssClient() != null) {
				newTSSClientConnect();
			}
			if(TargetSystemWrapper.this.getHealthStatus()) {
				try {
					List <EndpointReferenceType> storageEprs = targetSystemClient.getStorages();
					if (storageEprs != null) {
						for (EndpointReferenceType storageEpr : storageEprs) {
							// Each storage gets this TSS as parent and inherits its server ID.
							StorageWrapper sw = new StorageWrapper ( tssWrapper,
									                                 storageEpr,
							                                         ServerID,
							                                         getOwnerFrame() );
							resultList.add(sw);
						}
					}
				}
				catch(Exception e) {
					// As for properties: marked unhealthy, and the caller is told.
					TargetSystemWrapper.this.setHealthStatus(false, getStackMessages(e));
					errorMessage = MessageFormat.format ( loadString("TSS_ACCESS_ERROR"),
					                                      tssEpr != null ? tssEpr.getAddress().getStringValue() : "<null>" );
					logger.error(errorMessage, e);
				}
			}
			else {
				// The message names the TSS address, or "<null>" when no EPR was ever obtained.
				errorMessage = MessageFormat.format ( loadString("TSS_ACCESS_ERROR"),
		                                              tssEpr != null ? tssEpr.getAddress().getStringValue() : "<null>" );
			}
			dialog.closeDialog();
		}
	}
}
