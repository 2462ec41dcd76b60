/*
 * In-memory IDataProvider that serves bytes from an array through a read cursor; setData replaces
 * the buffer and appendData grows it, and neither moves the cursor.
 */
package filemanager.viewer;

import java.io.IOException;

public class DataArrayProvider implements IDataProvider {
    private byte[] dataBuffer = new byte[0];
    private int position = 0;

    public void setData(byte [] data) {
        dataBuffer = data; 
    }

    public void appendData(byte [] data) {
    	byte [] newBuffer = new byte[dataBuffer.length + data.length];
        System.arraycopy(dataBuffer, 0, newBuffer, 0, dataBuffer.length);
        System.arraycopy(data, 0, newBuffer, dataBuffer.length, data.length);
        dataBuffer = newBuffer;
    }

	public int read() {
		if (position<dataBuffer.length){
			byte b = dataBuffer[position];
			int res;
			// Widens a negative byte to its unsigned value, e.g. -1 (0xFF) gives 0x7F | 0x80 =
			// 255, so bytes read as 0..255 and -1 keeps meaning end of data.
			if (b < 0) {
				res = (b & 0x7f) | 0x80;
			} else {
				res = b;
			}
			position++;
			return res;
		}else {
			return -1;
		}
	}

	public void seek(long pos) {
		// A position at or past the end is clamped to the length, so the next read returns -1.
		if (pos<dataBuffer.length){
			position = (int) pos;
		}else{
			position = dataBuffer.length;
		}
	}

	public long getPointer() {
		return position;
	}

	public long getLength() {
		return dataBuffer.length;
	}

	public void close() throws IOException {
		//nothing to close here
	}
}
