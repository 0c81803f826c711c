package com.lorrivo.galaxytheme.s8iconpack.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Static helpers that decode bitmaps with BitmapFactory's default options.
 */
public final class BitmapUtil {

    /**
     * Returns null when the file can't be decoded.
     */
    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
