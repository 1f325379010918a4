package de.miritec.library.common;

import android.os.Environment;

/**
 * Questions about the device's environment.
 */
public class EnvironmentTools {
    /** true while external storage is mounted writable */
    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
