/*
 * Serves bytes of a local file one at a time through a 1024-byte window. seek only moves a logical
 * position, and read refills the window from the file when that position falls outside it. The
 * file is opened read-only or read-write at construction, setData swaps in another file and drops
 * the window, and close releases the handle.
 */
package filemanager.viewer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class LocalFileProvider implements IDataProvider {

	protected File file;
	protected RandomAccessFile randomFile;
	protected byte[] byteBuffer = new byte[1024];
	/**
	 * Offset in the file of byteBuffer[0]; together with bufferLen it marks the bytes currently
	 * cached.
	 */
	private long bufferStartPos = 0;
	private long bufferLen = 0;
	private long position = 0;
	private boolean writeMode = false;

	public LocalFileProvider(File file, boolean writeMode) throws FileNotFoundException {
		this.file = file;
		this.writeMode = writeMode;
		
		if (writeMode)
			randomFile = new RandomAccessFile(file, "rw");
		else
			randomFile = new RandomAccessFile(file, "r");			
	}

	public LocalFileProvider(File file) throws FileNotFoundException {
		this(file, false);
	}

	/* (non-Javadoc)
	 * @see filemanager.viewer.IDataProvider#setData(java.io.File)
	 */
	public void setData(File file) throws FileNotFoundException {
		RandomAccessFile newRandomFile;
		
		if (writeMode) 
			newRandomFile = new RandomAccessFile(file, "rw");
		else
			newRandomFile = new RandomAccessFile(file, "r");
		
		if (newRandomFile != null) {
			// A zero length empties the window, so the next read reloads from the new file.
			bufferLen = 0;
			try {
				randomFile.close();
			} catch (IOException e) {
			}
			randomFile = newRandomFile;
		}
	}

	protected void readInBuffer() {
		bufferLen = 0;
		if (randomFile != null) {
			try {
				randomFile.seek(position);
				bufferStartPos = position;
				// At end of file RandomAccessFile.read returns -1, so bufferLen becomes -1 and
				// read then reports -1.
				bufferLen = randomFile.read(byteBuffer);
			} catch (IOException e) {
			}
		}
	}

	/* (non-Javadoc)
	 * @see filemanager.viewer.IDataProvider#getLength()
	 */
	@Override
	public long getLength() {
		if (randomFile != null) {
			try {
				return randomFile.length();
			} catch (IOException e) {
				return 0;
			}
		} else {
			return 0;
		}
	}

	/* (non-Javadoc)
	 * @see filemanager.viewer.IDataProvider#getPointer()
	 */
	@Override
	public long getPointer() {
		if (randomFile != null) {
			return position;
		} else {
			return 0;
		}
	}

	/* (non-Javadoc)
	 * @see filemanager.viewer.IDataProvider#read()
	 */
	@Override
	public int read() {
		if (randomFile != null) {
			// Cached offsets run from bufferStartPos to bufferStartPos + bufferLen - 1; for
			// example, start 1024 and length 1024 cover 1024..2047.
			if (position < bufferStartPos || position > bufferStartPos + bufferLen - 1)
				readInBuffer();
			if (position < bufferStartPos || position >= bufferStartPos + bufferLen)
				return -1;
			byte b = byteBuffer[(int) (position - bufferStartPos)];
			position++;

			// Maps negative bytes to 128..255; for example, byte -1 gives 0x7F | 0x80 = 255.
			if (b < 0) // convert signed byte into int
				return (b & 0x7F | 0x80);
			else
				return b;
		}
		return -1;
	}

	/* (non-Javadoc)
	 * @see filemanager.viewer.IDataProvider#seek(long)
	 */
	@Override
	public void seek(long pos) {
		position = pos;
	}

	/**
	 * Closes data source
	 */
	public void close() throws IOException
	{
		if (randomFile != null)
		{
			try {
				randomFile.close();
			} catch (IOException e) {
			}
		}
	}
}
