/*
 * Stands in for the speech scoring SDK's AIEngineHelper (com.aispeech), a library no registry
 * serves. A small stand-in written for this project from its callers: file helpers for the engine.
 */
package com.aispeech;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AIEngineHelper {

    private static final String TAG = "AIEngineHelper";

    /**
     * Copies the asset name into the files folder, once (again only when overwrite is set), and
     * returns the copy's path. The path is returned even when the app ships no such asset.
     */
    public static String extractResourceOnce(Context context, String name, boolean overwrite) {
        File target = new File(getFilesDir(context), name);
        if (!target.exists() || overwrite) {
            try {
                InputStream in = context.getAssets().open(name);
                try {
                    OutputStream out = new FileOutputStream(target);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                Log.i(TAG, "asset " + name + " not copied: " + e);
            }
        }
        return target.getPath();
    }

    /** The folder the engine's files and the recordings (record/) go in. */
    public static File getFilesDir(Context context) {
        return context.getFilesDir();
    }
}
