/*
 * Reads and writes two bookmark lists, grid and local, as flat Properties entries whose key suffix
 * ties a bookmark's parts together. parseProperties rebuilds both lists from the keys it finds,
 * and encodeProperties writes them back numbered from 1. Both lists stay sorted by bookmark name
 * using the collator in Bookmark, re-sorted after every parse, add or replace.
 */
package filemanager.properties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;

public class BookmarkProperties {
	
	private static final String gridBookmarkPrefix = "GridBookmark";
	private static final String localBookmarkPrefix = "LocalBookmark";

	private static final String gridBookmarkNameKey = gridBookmarkPrefix + "Name.";
	private static final String gridBookmarkRegistryKey = gridBookmarkPrefix + "Registry.";
	private static final String gridBookmarkPathKey = gridBookmarkPrefix + "U6.";

	private static final String localBookmarkNameKey = localBookmarkPrefix + "Name.";
	private static final String localBookmarkPathKey = localBookmarkPrefix + "Path.";


	private final ArrayList<Bookmark> gridBookmarks = new ArrayList<Bookmark>();
	private final ArrayList<Bookmark> localBookmarks = new ArrayList<Bookmark>();
	
	
	public void parseProperties(Properties properties) {
		parseGridBookmarks(properties);
		parseLocalBookmarks(properties);
	}
	
	public void encodeProperties(Properties newProperties) {
		encodeGridBookmarks(newProperties);
		encodeLocalBookmarks(newProperties);
	}
	
	private boolean parseLocalBookmarks(Properties properties) {
		return parseBookmarks(properties, localBookmarks, localBookmarkNameKey, null, localBookmarkPathKey);
	}

	private boolean parseGridBookmarks(Properties properties) {
		return parseBookmarks(properties, gridBookmarks, gridBookmarkNameKey, gridBookmarkRegistryKey, gridBookmarkPathKey);
	}

	/**
	 * Each key starting with nameKey gives a suffix that names the matching registry and path
	 * keys. For example, "GridBookmarkName.home" looks up "GridBookmarkRegistry.home" and
	 * "GridBookmarkU6.home". Any previous list contents are discarded first, and the result is
	 * always true.
	 */
	private boolean parseBookmarks(Properties properties,
			ArrayList<Bookmark> bookmarks,
			String nameKey,
			String registryKey,
			String pathKey) {
		bookmarks.clear();
		Enumeration<?> enumProps = properties.propertyNames();
		int prefixLength = nameKey.length();
	
		while(enumProps.hasMoreElements()) {
			String fullNameKey = enumProps.nextElement().toString();
			if(fullNameKey.startsWith(nameKey)) {
				String suffix = fullNameKey.substring(prefixLength);
				// A bare prefix key such as "LocalBookmarkName." has no suffix and is skipped.
				if (suffix.length() <= 0)
					continue;
				if (registryKey != null) {
					analyseBookmark(properties, bookmarks, fullNameKey, registryKey + suffix, pathKey + suffix);
				}
				else {
					analyseBookmark(properties, bookmarks, fullNameKey, null, pathKey + suffix);
				}
			}
		}
		
		sortBookmarks(bookmarks);
		return true;
	}
	
	private void sortBookmarks(ArrayList<Bookmark> bookmarks) {
		Collections.sort(bookmarks);
	}
	
	/**
	 * A bookmark is added only when every key it needs is present; incomplete entries are dropped
	 * silently. Local bookmarks get an empty registry.
	 */
	private void analyseBookmark(Properties properties,
							ArrayList<Bookmark> bookmarks,
							String nameKey,
							String registryKey,
							String pathKey) {
		
		String name = properties.getProperty(nameKey);
		String path = properties.getProperty(pathKey);
		if (registryKey != null) {
			String registry = properties.getProperty(registryKey);
			if (name != null && registry != null && path != null) {
				bookmarks.add(new Bookmark(name, registry, path));
			}
		}
		else {
			if (name != null && path != null) {
				bookmarks.add(new Bookmark(name, "", path));
			}
		}
	}

	/**
	 * Original suffixes are not kept: bookmarks are renumbered 1, 2, 3 in sorted order, so a parse
	 * of the written keys reads back the same sorted list.
	 */
	private void encodeGridBookmarks(Properties newProperties) {
		int index = 1;
		for (Bookmark bm: gridBookmarks) {
			newProperties.setProperty(gridBookmarkNameKey + index, bm.name);
			newProperties.setProperty(gridBookmarkRegistryKey + index, bm.registry);
			newProperties.setProperty(gridBookmarkPathKey + index, bm.path);
			index++;
		}
	}

	private void encodeLocalBookmarks(Properties newProperties) {
		int index = 1;
		for (Bookmark bm: localBookmarks) {
			newProperties.setProperty(localBookmarkNameKey + index, bm.name);
			newProperties.setProperty(localBookmarkPathKey + index, bm.path);
			index++;
		}
	}
	
	/**
	 * Returns a new array, so changing the array leaves the list itself unchanged.
	 */
	public Bookmark[] getGridBookmarks() {
		return gridBookmarks.toArray(new Bookmark[gridBookmarks.size()]);
	}
	
	public Bookmark[] getLocalBookmarks() {
		return localBookmarks.toArray(new Bookmark[localBookmarks.size()]);
	}

	public void addGridBookmark(Bookmark bm) {
		gridBookmarks.add(bm);
		sortBookmarks(gridBookmarks);
	}
	
	public void addLocalBookmark(Bookmark bm) {
		localBookmarks.add(bm);
		sortBookmarks(localBookmarks);
	}

	/**
	 * The list is rebuilt from the array, then sorted; a null array throws NullPointerException.
	 */
	public void setGridBookmarks(Bookmark [] bookmarks) {
		gridBookmarks.clear();
		for (Bookmark bm: bookmarks) {
			gridBookmarks.add(bm);
		}
		sortBookmarks(gridBookmarks);
	}
	
	public void setLocalBookmarks(Bookmark [] bookmarks) {
		localBookmarks.clear();
		for (Bookmark bm: bookmarks) {
			localBookmarks.add(bm);
		}
		sortBookmarks(localBookmarks);
	}
}
