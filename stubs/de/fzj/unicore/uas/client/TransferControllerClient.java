// Stand-in for the UNICORE 6 client library (see README): a server-to-server transfer between
// two stand-in storages, run in the background and polled by the client.
package de.fzj.unicore.uas.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.unigrids.x2006.x04.services.fts.SummaryType;
import org.w3.x2005.x08.addressing.EndpointReferenceType;

public class TransferControllerClient {

    private final EndpointReferenceType epr;
    private volatile long transferred;
    private volatile SummaryType.Enum summary = SummaryType.RUNNING;
    private volatile String status = "RUNNING";
    private volatile boolean destroyed;

    /**
     * Runs the copy on a local daemon thread in this stub, whereas the UNICORE client only polls a
     * transfer that runs on the server.
     */
    TransferControllerClient(final File source, final File target, EndpointReferenceType storage) {
        epr = EndpointReferenceType.Factory.newInstance();
        epr.addNewAddress().setStringValue(storage.getAddress().getStringValue() + "?transfer=" + System.identityHashCode(this));
        epr.setServerIdentity(storage.getServerIdentity());
        Thread worker = new Thread("transfer " + source) {
            @Override
            public void run() {
                transfer(source, target);
            }
        };
        worker.setDaemon(true);
        worker.start();
    }

    private void transfer(File source, File target) {
        try {
            copy(source, target);
            if (destroyed) throw new Exception("the transfer was stopped");
            status = "DONE";
            summary = SummaryType.DONE;
        } catch (Exception e) {
            status = "FAILED: " + e.getMessage();
            summary = SummaryType.FAILED;
        }
    }

    private void copy(File source, File target) throws Exception {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while (!destroyed && (n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                transferred += n;
            }
        }
    }

    public EndpointReferenceType getEPR() {
        return epr;
    }

    /** The bytes moved so far. */
    public long getTransferredBytes() throws Exception {
        return transferred;
    }

    public boolean isComplete() throws Exception {
        return summary == SummaryType.DONE;
    }

    public SummaryType.Enum getStatusSummary() throws Exception {
        return summary;
    }

    public String getStatus() throws Exception {
        return status;
    }

    /** Stops an unfinished transfer. */
    public void destroy() throws Exception {
        // Only sets a flag that the copy loop checks, whereas the UNICORE client destroys the
        // transfer resource on the server.
        destroyed = true;
    }
}
