/*
 * Growable list of primitive longs that avoids boxing; clear only resets the count and keeps the
 * allocated array for reuse.
 */
package filemanager.viewer;

public class VectorOfLong {
	private long[] array;
	private int sizeStep = 1000;
	private int size = 0;
	
	public VectorOfLong() {
		array = new long[sizeStep];
	}
	
	public VectorOfLong(int initialSize) {
		this.sizeStep = initialSize;
		array = new long[sizeStep];
	}
	
	public void add(long element) {
		if (size == array.length) {
			// Grows by the fixed step rather than by doubling: with step 1000, the 1001st add
			// makes a 2000-slot array.
			long[] newArray = new long[array.length + sizeStep];
			System.arraycopy(array, 0, newArray, 0, array.length);
			array = newArray;
		}
		array[size] = element;
		size++;
	}
	
	public long get(int index) {
		if (index < 0 || index >= size)
			throw new ArrayIndexOutOfBoundsException(index);
		return array[index];
	}
	
	public void clear() {		
		size = 0;
	}
	
	public int size() {
		return size;
	}
}
