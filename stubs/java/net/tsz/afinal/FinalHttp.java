/*
 * Stands in for afinal's FinalHttp (net.tsz.afinal), a library no registry serves.
 * A small stand-in written for this project from its callers: real HTTP through
 * HttpURLConnection on background threads, with every callback delivered on the main thread.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FinalHttp {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "FinalHttp");
            thread.setDaemon(true);
            return thread;
        }
    });

    private volatile int timeout = 30000;

    /** Connect and read timeout in milliseconds, for the requests made after this call. */
    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    /** Sends the params as a UTF-8 form body; the callback gets the reply body as a String. */
    public void post(String url, AjaxParams params, AjaxCallBack<?> callBack) {
        request("POST", url, params, callBack);
    }

    /** Sends the params as the query string; the callback gets the reply body as a String. */
    public void get(String url, AjaxParams params, AjaxCallBack<?> callBack) {
        request("GET", url, params, callBack);
    }

    /** Writes the reply to target, reporting onLoading as bytes arrive, then onSuccess(file). */
    public HttpHandler<File> download(final String url, final String target, final AjaxCallBack<File> callBack) {
        final HttpHandler<File> handler = new HttpHandler<File>();
        final int timeout = this.timeout;
        // Unlike afinal, which calls onStart on the callback before the transfer begins, this stub
        // never calls onStart. Here the first callback is onLoading, onSuccess or onFailure.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final File file = new File(target);
                HttpURLConnection connection = null;
                try {
                    connection = open(url, timeout);
                    int status = connection.getResponseCode();
                    if (status >= 300) {
                        failure(handler, callBack, new IOException("HTTP " + status), status, readError(connection));
                        return;
                    }
                    final long total = connection.getContentLength();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        long received = 0;
                        int n;
                        while (!handler.isCancelled() && (n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            received += n;
                            final long current = received;
                            // This stub posts onLoading to the main thread after every block it
                            // reads. In afinal, progress updates are held back to the callback's
                            // rate, which defaults to once a second, and can be switched off.
                            deliver(handler, new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onLoading(total, current);
                                }
                            });
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    if (handler.isCancelled()) {
                        file.delete();
                        return;
                    }
                    deliver(handler, new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(file);
                        }
                    });
                } catch (IOException e) {
                    if (handler.isCancelled()) {
                        file.delete();
                    } else {
                        failure(handler, callBack, e, 0, e.getMessage());
                    }
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
        return handler;
    }

    private void request(final String method, final String url, AjaxParams params, final AjaxCallBack<?> callBack) {
        final String query = params == null ? "" : params.toString();
        final int timeout = this.timeout;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    if ("GET".equals(method) && query.length() > 0) {
                        connection = open(url + (url.indexOf('?') < 0 ? "?" : "&") + query, timeout);
                    } else {
                        connection = open(url, timeout);
                    }
                    if ("POST".equals(method)) {
                        byte[] body = query.getBytes("UTF-8");
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        connection.setFixedLengthStreamingMode(body.length);
                        OutputStream out = connection.getOutputStream();
                        try {
                            out.write(body);
                        } finally {
                            out.close();
                        }
                    }
                    int status = connection.getResponseCode();
                    if (status >= 300) {
                        failure(null, callBack, new IOException("HTTP " + status), status, readError(connection));
                        return;
                    }
                    final String reply = new String(readAll(connection.getInputStream()), "UTF-8");
                    deliver(null, new Runnable() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            ((AjaxCallBack<Object>) callBack).onSuccess(reply);
                        }
                    });
                } catch (IOException e) {
                    failure(null, callBack, e, 0, e.getMessage());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    private static HttpURLConnection open(String url, int timeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        return connection;
    }

    /** The error reply's body, or the status line's message when there is none. */
    private static String readError(HttpURLConnection connection) throws IOException {
        InputStream error = connection.getErrorStream();
        if (error == null) {
            return connection.getResponseMessage();
        }
        return new String(readAll(error), "UTF-8");
    }

    static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void failure(HttpHandler<?> handler, final AjaxCallBack<?> callBack, final Throwable t,
            final int status, final String message) {
        deliver(handler, new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(t, status, message);
            }
        });
    }

    /** Runs the callback on the main thread, unless the download it belongs to was cancelled by then. */
    private static void deliver(final HttpHandler<?> handler, final Runnable callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (handler == null || !handler.isCancelled()) {
                    callback.run();
                }
            }
        });
    }
}
