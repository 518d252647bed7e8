package com.pelveren.lercenker.common.constant;

import android.os.Environment;

/**
 * The app's folders in the phone's shared storage.
 */
public final class PathConstants {

    public static final String ROOT_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/Lercenker";

    /**
     * Files downloaded from the camera.
     */
    public static final String DOWNLOAD_DIR = ROOT_DIR + "/Download";

    /**
     * Clips the app has made from videos.
     */
    public static final String PROCESSED_DIR = ROOT_DIR + "/Processed";

    private PathConstants() {
    }
}
