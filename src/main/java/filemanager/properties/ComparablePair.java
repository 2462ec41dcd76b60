/*
 * Orders pairs by first element, then by second element when the firsts compare equal, using each
 * element's own compareTo.
 */
package filemanager.properties;

/**
 * Pair object with comparison
 */
public class ComparablePair<T extends Comparable<T>, U extends Comparable<U>> extends Pair<T, U> implements Comparable<Pair<T, U>> {

    public ComparablePair(T first, U second) {
        super(first, second);
    }

    public int compareTo(Pair<T, U> anotherPair) {

        int firstCompare = getFirst().compareTo(anotherPair.getFirst());

        if (firstCompare != 0) {
            return firstCompare;
        }

        return getSecond().compareTo(anotherPair.getSecond());
    }
}
