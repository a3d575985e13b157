/*
 * Stands in for xUtils' BitmapUtils (com.lidroid.xutils), a library no registry serves.
 * A small stand-in written for this project from its only caller, which constructs it and
 * calls nothing on it.
 */
package com.lidroid.xutils;

import android.content.Context;

public class BitmapUtils {

    /**
     * Ignores the context and sets nothing up, whereas xUtils' constructor builds its image caches
     * from it.
     */
    public BitmapUtils(Context context) {
    }
}
