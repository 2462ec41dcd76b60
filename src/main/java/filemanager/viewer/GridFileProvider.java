/*
 * Serves reads of a remote file by copying it piece by piece into a local temporary file and
 * reading from that copy. Before each buffer refill, checkCacheFile walks the sorted map of cached
 * byte ranges to find the first requested byte not yet present. loadCache then fetches one
 * chunkSize-aligned chunk from that point, writes it at the same offset in the local file and
 * records the range. The inherited reading then runs on the local file. close ends the remote
 * client, closes the local file and deletes it.
 */
package filemanager.viewer;

import de.fzj.unicore.uas.client.RByteIOClient;
import de.fzj.unicore.uas.client.StorageClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * 
 * This class reads a grid file and provides its data, caching loaded chunks in a local temporary file.
 * 
 *
 */
public class GridFileProvider extends LocalFileProvider {
	
	private static Logger logger = Logger.getLogger(GridFileProvider.class);
	/**
	 * Keys are start offsets and values are inclusive end offsets; the sorted order lets the scans
	 * below visit blocks in file order.
	 */
	private SortedMap<Long, Long> fileMap = new TreeMap<Long, Long>();  // <start, end> positions of blocks already cached in the local file
	private RByteIOClient fileClient;
	private long chunkSize;
	/**
	 * -1 means the size is not yet known, so getLength asks the remote client once and then reuses
	 * the value.
	 */
	private long gridFileLength = -1;
	
	public GridFileProvider(File localTmpFile, String gridFile, StorageClient storageClient, int chunkSize) throws FileNotFoundException, IOException {
		super(localTmpFile, true);
		fileClient = storageClient.getExport(gridFile);
		this.chunkSize = chunkSize;
		fileClient.setChunksize(chunkSize);
	}

	public long getLength() {
		if (gridFileLength < 0)
			gridFileLength = fileClient.getSize();
		return gridFileLength;
	}

	public void close() throws IOException {
		try {
			fileClient.destroy();
		} catch (Exception e) {
		}
		super.close();
		file.delete();
	}

	protected void readInBuffer() {
		long position = getPointer();
		checkCacheFile(position, byteBuffer.length);
		super.readInBuffer();
	}
	
	// checks whether data has been loaded to local cache file
	private void checkCacheFile(long reqPosition, long dataLength) {
		// The requested end is clipped to the last byte: with length 100, position 90 and a
		// 20-byte buffer, 109 becomes 99; a start past the end loads nothing.
		long lastReqPos = reqPosition + dataLength - 1;
		if (lastReqPos >= getLength())
			lastReqPos = getLength() - 1;
		if (reqPosition > lastReqPos)
			return;
		if (logger.isDebugEnabled())
			logger.debug("Search cache for data from pos1=" + reqPosition + " to pos2=" + lastReqPos);
		boolean dataFound = false;
		Set<Long> keys = fileMap.keySet();
		long position1 = reqPosition;
		long loadFromPos = reqPosition;
		// With cached blocks [0,99] and [200,299] and a request for 50..250, the first block
		// covers 50 but not 250, so the scan moves on from 100; key 200 is above 100, so loading
		// starts at 100.
		for (Long key: keys) {
			if (position1 < key) {
				loadFromPos = position1;
				break;
			}
			long blockLastPos = fileMap.get(key);
			if (position1 > blockLastPos)
				continue;
			if (lastReqPos <= blockLastPos) {
				dataFound = true;
				break;
			}
			else
				loadFromPos = position1 = blockLastPos + 1;
		}
		if (!dataFound) {
			if (logger.isDebugEnabled())
				logger.debug("Caching new data, pos1=" + loadFromPos + " pos2=" + lastReqPos);
			loadCache(loadFromPos, lastReqPos);
		}
		else
			if (logger.isDebugEnabled())
				logger.debug("Data found in cache.");
	}

	// loading data from grid file to local cache file 
	private void loadCache(long fromPos, long toPos) {
		// With chunkSize 1000 and fromPos 1500 this gives 1000..1999, and the end is pulled back
		// before any cached block it falls into. readToPos only decides whether to read, because
		// the request always asks for chunkSize bytes from readFromPos.
		long readFromPos = fromPos / chunkSize * chunkSize;
		long readToPos = (toPos / chunkSize + 1) * chunkSize - 1;
		Set<Long> keys = fileMap.keySet();
		for (Long key: keys)
			if (readToPos >= key && readToPos <= fileMap.get(key)) {
				readToPos = key - 1;
				break;
			}
		if (readToPos >= getLength())
			readToPos = getLength() - 1;
		if (readToPos >= readFromPos) {
			try {
				if (logger.isDebugEnabled())
					logger.debug("Reading grid file from pos1=" + readFromPos + " to pos2=" + (readFromPos + chunkSize - 1));
				// Only the bytes actually returned are written and recorded, so a short read at
				// the end of the file maps just those bytes; an exception is logged and leaves the
				// map unchanged.
				byte[] data = fileClient.read(readFromPos, 1, chunkSize, 0);
				if (data.length > 0) {
					randomFile.seek(readFromPos);
					randomFile.write(data, 0, data.length);
					fileMap.put(readFromPos, readFromPos + data.length - 1);
				}
			} catch (Exception e) {
				logger.error("Error reading grid file", e);
			}
		}
	}
	
}
