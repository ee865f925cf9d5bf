package com.hyphenate.easeui.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * File helpers: pictures kept in the external storage root, and file sizes.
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

    /**
     * The size of a file in bytes. Throws FileNotFoundException when there is no such file.
     */
    public static long getFileSize(File file) throws Exception {
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getAbsolutePath());
        }
        return file.length();
    }
}
