// Stand-in for the UNICORE 6 client library (see README): moves the bytes of one file of a
// stand-in storage (a local folder) from or to a stream.
package de.fzj.unicore.uas.client;

import de.fzj.unicore.uas.fts.ProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class FileTransferClient {

    public interface IMonitorable {
        void setProgressListener(ProgressListener<Long> listener);
    }

    protected final File file;
    protected int chunkSize = 64 * 1024;
    private ProgressListener<Long> listener;

    FileTransferClient(File file) {
        this.file = file;
    }

    public void setProgressListener(ProgressListener<Long> listener) {
        this.listener = listener;
    }

    public void readAllData(OutputStream os) throws Exception {
        try (InputStream in = new FileInputStream(file)) {
            copy(in, os);
        }
    }

    public void writeAllData(InputStream is) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            copy(is, out);
        }
    }

    /** A monitored transfer of the whole file, as BFT gives. */
    static class Monitored extends FileTransferClient implements IMonitorable {
        Monitored(File file) {
            super(file);
        }
    }

    /** Nothing is held on the stand-in server. */
    public void destroy() throws Exception {
    }

    private void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buffer = new byte[chunkSize];
        int n;
        while ((listener == null || !listener.isCancelled()) && (n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
            if (listener != null) listener.notifyProgress(Long.valueOf(n));
        }
    }
}
