package filemanager.gridobjects;

import de.fzj.unicore.uas.client.RegistryClient;
import de.fzj.unicore.uas.client.TSFClient;
import de.fzj.unicore.uas.util.AddressingUtil;

import filemanager.dialogs.ErrorDialog;
import filemanager.dialogs.ResourcePropertiesDialog;
import filemanager.dialogs.ScanningProgressDialog;
import filemanager.filetransfer.ChildRunnableScan;
import filemanager.properties.PropertiesLoader;

import java.awt.Frame;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3.x2005.x08.addressing.EndpointReferenceType;

/**
 * Registry <p>
 * The class is a wrapper over a registry of sites (RegistryClient)
 */
public class RegistryWrapper extends AbstractDirectory {

	private static Logger logger = Logger.getLogger(RegistryWrapper.class);

	/**
	 * lifetime in days of the target systems made on sites that have none
	 */
	private static final int TSS_LIFETIME_DAYS = 7;

	private static final String VIEW_REGISTRY = loadString("REGISTRY_VIEW");
	private static final String PROPERTIES_ERROR = loadString("REGISTRY_PROPERTIES_ERROR");
	private static final String REGISTRY_TYPENAME = loadString("REGISTRY_TYPENAME");

	private RegistryClient registryClient;

	/**
	 * @param parent the GRID root
	 * @param name name of the registry from the settings
	 * @param url address of the registry
	 * @param ownerFrame parent frame where to show error messages
	 */
	public RegistryWrapper(DirectoryInterface parent, String name, String url, Frame ownerFrame) {
		super(parent, REGISTRY_TYPENAME, name, ownerFrame);
		EndpointReferenceType epr = EndpointReferenceType.Factory.newInstance();
		epr.addNewAddress().setStringValue(url);
		// The client only keeps the address; the registry is contacted by getChildList.
		registryClient = new RegistryClient(url, epr, PropertiesLoader.gridProperties.getIUASSecurity());
		setHealthStatus(true, null);
	}

	public RegistryClient getRegistryClient() {
		return registryClient;
	}

	/**
	 * The sites of the registry: the target systems already made on each site, or a new one
	 * where there is none.
	 */
	@Override
	public ArrayList<DirectoryInterface> getChildList() {
		RunnableGetChildList workMethod = new RunnableGetChildList();
		ScanningProgressDialog.showDialog(getOwnerFrame(), workMethod, VIEW_REGISTRY, getName());
		if (workMethod.errorMessage != null) {
			ErrorDialog.showSimplyErrorDialog(getOwnerFrame(), workMethod.errorMessage, null, getConnectionError());
		}
		return workMethod.resultList;
	}

	/**
	 * Show resource properties in dialog box
	 */
	public void showPropertiesDialog() {
		RunnableGetProperties workMethod = new RunnableGetProperties();
		ScanningProgressDialog.showDialog(getOwnerFrame(), workMethod, VIEW_REGISTRY, getName());
		if (workMethod.properties != null) {
			ResourcePropertiesDialog.showRegistryPropertiesDialog(getOwnerFrame(), workMethod.properties);
		} else {
			ErrorDialog.showSimplyErrorDialog(getOwnerFrame(), PROPERTIES_ERROR, null, getConnectionError());
		}
	}

	private class RunnableGetProperties implements ChildRunnableScan {

		private ScanningProgressDialog dialog = null;
		private String properties = null;

		public void setParentDialog(ScanningProgressDialog aDialog) {
			dialog = aDialog;
		}

		public void run() {
			try {
				properties = registryClient.getResourcePropertyDocument();
				setHealthStatus(true, null);
			} catch (Exception e) {
				setHealthStatus(false, getStackMessages(e));
				logger.error(PROPERTIES_ERROR, e);
			} finally {
				dialog.closeDialog();
			}
		}
	}

	private class RunnableGetChildList implements ChildRunnableScan {

		private ScanningProgressDialog dialog = null;
		private ArrayList<DirectoryInterface> resultList = new ArrayList<DirectoryInterface>();
		private String errorMessage = null;

		public void setParentDialog(ScanningProgressDialog aDialog) {
			dialog = aDialog;
		}

		public void run() {
			try {
				for (EndpointReferenceType tsfEpr : registryClient.listTargetSystemFactories()) {
					TSFClient tsfClient = new TSFClient(tsfEpr.getAddress().getStringValue(), tsfEpr, PropertiesLoader.gridProperties.getIUASSecurity());
					List<EndpointReferenceType> tssList = tsfClient.getTargetSystems();
					if (tssList.isEmpty()) {
						resultList.add(new TargetSystemWrapper(RegistryWrapper.this, tsfClient, TSS_LIFETIME_DAYS, getOwnerFrame()));
					}
					for (EndpointReferenceType tssEpr : tssList) {
						resultList.add(new TargetSystemWrapper(RegistryWrapper.this, tssEpr, AddressingUtil.extractServerIDFromEPR(tsfEpr), getOwnerFrame()));
					}
				}
				setHealthStatus(true, null);
			} catch (Exception e) {
				setHealthStatus(false, getStackMessages(e));
				errorMessage = MessageFormat.format(loadString("REGISTRY_ACCESS_ERROR"), registryClient.getEPR().getAddress().getStringValue());
				logger.debug(errorMessage, e);
			} finally {
				dialog.closeDialog();
			}
		}
	}
}
