// Stand-in for the UNICORE 6 client library (see README): a ByteIO transfer with a block size.
package de.fzj.unicore.uas.client;

import java.io.File;

public abstract class ByteIOBaseClient extends FileTransferClient implements FileTransferClient.IMonitorable {

    ByteIOBaseClient(File file) {
        super(file);
    }

    public void setChunksize(int bytes) {
        chunkSize = bytes;
    }
}
