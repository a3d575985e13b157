/*
 * Stands in for afinal's FinalBitmap (net.tsz.afinal), a library no registry serves.
 * A small stand-in written for this project from its callers: fetches an image over HTTP off the
 * main thread, decodes it and sets it on the ImageView on the main thread. It keeps no disk
 * cache: every display fetches the image anew.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FinalBitmap {

    private static final String TAG = "FinalBitmap";
    private static final int TIMEOUT = 15000;

    private int threadSize = 3;
    private String diskCachePath;
    private int diskCacheSize;
    private ThreadPoolExecutor executor;
    /** The last URL asked for each view (main thread only): a recycled view shows only its latest image. */
    private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

    private FinalBitmap() {
    }

    public static FinalBitmap create(Context context) {
        // Makes a new instance on every call and ignores the context, whereas afinal's create
        // hands back one shared instance.
        return new FinalBitmap();
    }

    /** Number of images loaded at the same time; takes effect if set before the first display. */
    public void configBitmapLoadThreadSize(int size) {
        threadSize = size;
    }

    /** Kept as given; this stand-in caches nothing on disk. */
    public void configDiskCachePath(String path) {
        diskCachePath = path;
    }

    /** Kept as given; this stand-in caches nothing on disk. */
    public void configDiskCacheSize(int size) {
        diskCacheSize = size;
    }

    public void display(ImageView imageView, String url) {
        display(imageView, url, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * Loads url into imageView, decoded at a power-of-two scale that fits within maxWidth x
     * maxHeight. A failed fetch or decode leaves the view as it is.
     */
    public void display(final ImageView imageView, final String url, final int maxWidth, final int maxHeight) {
        if (imageView == null || url == null || url.length() == 0) {
            return;
        }
        wanted.put(imageView, url);
        if (executor == null) {
            executor = new ThreadPoolExecutor(threadSize, threadSize, 10, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable runnable) {
                            Thread thread = new Thread(runnable, "FinalBitmap");
                            thread.setDaemon(true);
                            return thread;
                        }
                    });
            executor.allowCoreThreadTimeOut(true);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                try {
                    bitmap = decode(fetch(url), maxWidth, maxHeight);
                } catch (IOException e) {
                    Log.w(TAG, "cannot load " + url, e);
                    return;
                }
                if (bitmap == null) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(wanted.get(imageView))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            int status = connection.getResponseCode();
            if (status >= 300) {
                throw new IOException("HTTP " + status);
            }
            return FinalHttp.readAll(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    private static Bitmap decode(byte[] data, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int scale = 1;
        while (options.outWidth / scale > maxWidth || options.outHeight / scale > maxHeight) {
            scale *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
