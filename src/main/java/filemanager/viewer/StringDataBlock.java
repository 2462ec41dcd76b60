/*
 * Holds one display line produced by a formatter, together with the first and last byte positions
 * in the data it was built from.
 */
package filemanager.viewer;

public class StringDataBlock {

	private long firstBytePos;
	private long lastBytePos;
	private String str;

	public StringDataBlock(long firstBytePos, long lastBytePos, String str)	{
		this.firstBytePos = firstBytePos;
		this.lastBytePos = lastBytePos;
		this.str = str;
	}

	public String getString() {
		return str;
	}

	public long getFirstBytePos() {
		return firstBytePos;
	}

	public long getLastBytePos() {
		return lastBytePos;
	}

}
