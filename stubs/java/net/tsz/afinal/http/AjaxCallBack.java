/*
 * Stands in for afinal's AjaxCallBack (net.tsz.afinal.http), a library no registry serves.
 * A small stand-in written for this project from its callers: FinalHttp calls these methods on
 * the main thread; each does nothing unless a caller overrides it.
 */
package net.tsz.afinal.http;

public class AjaxCallBack<T> {

    /** Bytes received so far of a download; count is the content length, -1 when unknown. */
    public void onLoading(long count, long current) {
    }

    /** The reply: the body as a String for post/get, the written File for download. */
    public void onSuccess(T t) {
    }

    /** t is never null; errorNo is the HTTP status, or 0 when no reply came. */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
