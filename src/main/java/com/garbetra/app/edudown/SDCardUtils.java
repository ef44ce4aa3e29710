/*
 * Wraps Environment queries on external storage: whether it is usable, and its root path with a
 * trailing separator so file names can be appended directly.
 */
package com.garbetra.app.edudown;

import android.os.Environment;

import java.io.File;

/**
 * External storage (SD card) state and root.
 */
public class SDCardUtils {

    public static boolean isSDCardEnable() {
        // Only a read-write mount counts, so MEDIA_MOUNTED_READ_ONLY gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The root of external storage, ending in File.separator.
     */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }
}
