package unnamed;

import android.text.TextUtils;

import java.io.File;

/**
 * Small file operations.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * Deletes the file at path; false when there is none or it cannot be deleted.
     */
    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).delete();
    }
}
