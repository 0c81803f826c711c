package com.lorrivo.galaxytheme.s8iconpack.util;

import java.io.File;

public final class FileUtil {

    /**
     * False for a null path.
     */
    public static boolean fileExists(String path) {
        // Any existing entry counts, directories included.
        return path != null && new File(path).exists();
    }
}
