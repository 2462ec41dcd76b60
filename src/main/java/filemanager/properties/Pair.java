/*
 * Holds two values of independent types; the first is fixed by the constructor, while the second
 * can be replaced later through setSecond.
 */
package filemanager.properties;

/**
 * Pair of two objects
 */
public class Pair<T, U> {

    private T first;
    private U second;

    public Pair(T first, U second) {
        this.first = first;
        this.second = second;
    }

    public T getFirst() {
        return first;
    }

    public U getSecond() {
        return second;
    }

    public void setSecond(U second) {
        this.second = second;
    }
}
