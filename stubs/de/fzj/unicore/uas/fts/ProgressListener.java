// Stand-in for the UNICORE 6 client library (see README).
package de.fzj.unicore.uas.fts;

public interface ProgressListener<T> {

    /** Called with the amount moved since the previous call. */
    void notifyProgress(T amount);

    /** Polled by the transfer, which stops when it answers true. */
    boolean isCancelled();
}
