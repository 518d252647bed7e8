package com.pelveren.android.base.permission;

import android.Manifest;
import android.os.Build;

/**
 * The permissions the app asks for, by purpose.
 */
public final class ManifestPermission {

    private ManifestPermission() {
    }

    /**
     * Reading the photos and videos in shared storage: the media permissions from Android 13,
     * the storage permissions before.
     */
    public static String[] getStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static final class Group {

        public static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

        private Group() {
        }
    }
}
