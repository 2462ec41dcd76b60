// Stand-in for the UNICORE 6 client library (see README): random access to a file of a stand-in
// storage (a local folder).
package de.fzj.unicore.uas.client;

import java.io.File;
import java.io.RandomAccessFile;

public class RByteIOClient extends ByteIOBaseClient {

    RByteIOClient(File file) {
        super(file);
    }

    public long getSize() {
        return file.length();
    }

    /** The bytes from offset on, numBlocks blocks of bytesPerBlock each; fewer at the end. */
    public byte[] read(long offset, int numBlocks, long bytesPerBlock, int stride) throws Exception {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long count = Math.max(0, Math.min(numBlocks * bytesPerBlock, raf.length() - offset));
            byte[] data = new byte[(int) count];
            raf.seek(offset);
            raf.readFully(data);
            return data;
        }
    }
}
