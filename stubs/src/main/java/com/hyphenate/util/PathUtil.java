/*
 * Stand-in for the IM SDK's storage folders (com.hyphenate.util, shipped with the SDK that needs
 * its device-native library): where chat pictures and videos are kept on this device.
 */
package com.hyphenate.util;

import android.content.Context;

import java.io.File;

public class PathUtil {
    private static final PathUtil instance = new PathUtil();
    private File root = new File(System.getProperty("java.io.tmpdir"), "im");

    public static PathUtil getInstance() {
        return instance;
    }

    /** Puts the folders under the app's own files folder (done by EaseUI.init). */
    public synchronized void initDirs(Context context) {
        File base = context.getExternalFilesDir(null);
        root = new File(base != null ? base : context.getFilesDir(), "im");
    }

    public synchronized File getImagePath() {
        return dir("image");
    }

    public synchronized File getVideoPath() {
        return dir("video");
    }

    public synchronized File getFilePath() {
        return dir("file");
    }

    private File dir(String name) {
        File dir = new File(root, name);
        dir.mkdirs();
        return dir;
    }
}
