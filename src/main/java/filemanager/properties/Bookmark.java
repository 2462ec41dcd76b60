package filemanager.properties;

import java.text.Collator;

/**
 * Bookmark
 * Stores name, registry and path for grid bookmarks
 * and name and path for local bookmarks
 */
public class Bookmark implements Comparable<Bookmark> {

	/**
	 * Uses the default locale; canonical decomposition makes composed and decomposed forms of a
	 * character compare equal.
	 */
	private static Collator collator = Collator.getInstance();

	static {
		collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
		collator.setStrength(Collator.TERTIARY);
	}

	public final String name;
	public final String registry;
	public final String path;


	public Bookmark(String name, String registry, String path) {
		this.name = name;
		this.registry = registry;
		this.path = path;
	}


	/**
	 * Orders by display name only; registry and path are ignored.
	 */
	public int compareTo(Bookmark other) {
		return collator.compare(name, other.name);
	}
}
