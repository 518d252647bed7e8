package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Folders of the app that depend on the device.
 */
public final class PathUtil {

    private PathUtil() {
    }

    /**
     * The app's cache folder for file thumbnails.
     */
    public static String getThumbnailDir(Context context) {
        return new File(context.getCacheDir(), "thumbnail").getPath();
    }
}
