package filemanager.viewer;

import java.io.IOException;

/**
 * 
 * Common interface for different data sources: local or grid file
 *
 */
public interface IDataProvider {
	
	/**
	 * Returns length of data in bytes.
	 * @return long
	 */
	public long getLength();
	
	/**
	 * Returns the offset, measured in bytes from the beginning of the data source at which the next read operation will occur.
	 * @return long
	 */
	public long getPointer();
	
	/**
	 * Reads the next byte of data from the input stream. The value byte is returned as an int in the range 0 to 255. If no byte is available because the end of the stream has been reached, the value -1 is returned.
	 * @return int
	 */
	public int read();
	
	/**
	 * Sets the file-pointer offset, measured from the beginning of this data source, at which the next read operation will occur.
	 * @param position long
	 */
	public void seek(long position);
	
	/**
	 * Closes this data source.
	 * @throws IOException
	 */
	public void close() throws IOException;
	
}
