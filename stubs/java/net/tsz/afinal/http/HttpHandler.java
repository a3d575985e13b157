/*
 * Stands in for afinal's HttpHandler (net.tsz.afinal.http), a library no registry serves.
 * A small stand-in written for this project from its callers: the handle of a running download.
 */
package net.tsz.afinal.http;

public class HttpHandler<T> {

    private volatile boolean cancelled;

    /**
     * Stops the transfer: it ends at its next block (whatever mayInterruptIfRunning says), the
     * partial file is deleted and no callback comes after this call.
     */
    public void cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
