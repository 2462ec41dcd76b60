package filemanager.gridobjects;

import filemanager.properties.Pair;
import filemanager.properties.PropertiesLoader;

import java.awt.Frame;
import java.util.ArrayList;

/**
 * GRID <p>
 * The root of the grid objects: its children are the registries of the settings.
 */
public class GRIDWrapper extends AbstractDirectory {

	public GRIDWrapper(Frame ownerFrame) {
		super(null, "GRID", "GRID", ownerFrame);
		setHealthStatus(true, null);
	}

	/**
	 * The registries are read from the settings on every call, so edited settings show at once.
	 * Nothing is contacted here.
	 */
	@Override
	public ArrayList<DirectoryInterface> getChildList() {
		ArrayList<DirectoryInterface> result = new ArrayList<DirectoryInterface>();
		for (Pair<String, String> registry : PropertiesLoader.gridProperties.getRegistriesList()) {
			result.add(new RegistryWrapper(this, registry.getFirst(), registry.getSecond(), getOwnerFrame()));
		}
		return result;
	}

	/**
	 * The root is never shown as a row, so it has no properties dialog.
	 */
	public void showPropertiesDialog() {
	}
}
