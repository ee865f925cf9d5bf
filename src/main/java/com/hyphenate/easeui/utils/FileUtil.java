package com.hyphenate.easeui.utils;

import android.os.Environment;

import java.io.File;

/**
 * File helpers for pictures kept in the external storage root.
 */
public class FileUtil {

    /**
     * Deletes the file with this name from the external storage root. Returns whether a file was
     * deleted.
     */
    public static boolean delFile(String fileName) {
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        return file.isFile() && file.delete();
    }
}
