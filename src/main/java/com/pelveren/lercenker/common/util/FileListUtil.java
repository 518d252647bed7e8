package com.pelveren.lercenker.common.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.pelveren.lercenker.common.constant.PathConstants;
import com.pelveren.lercenker.common.entity.FileBusinessEntity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.CameraCommands;

/**
 * State and helpers of the file lists: the camera memory shown, the camera's last file list, and
 * the tabs of each data source.
 */
public final class FileListUtil {

    /**
     * The camera memory the camera list shows: -1 none chosen yet, 0 eMMC, 1 TF card.
     */
    public static int memoryType = -1;

    private static List<FileBusinessEntity> cachedFiles;

    /** The time a camera names its files by: "2026_1217_230500_001.MP4". */
    private static final Pattern NAME_TIME = Pattern.compile("(\\d{4})_(\\d{2})(\\d{2})_(\\d{2})(\\d{2})(\\d{2})");

    private FileListUtil() {
    }

    public static void ensureDir(String dir) {
        File folder = new File(dir);
        if (!folder.isDirectory()) {
            folder.mkdirs();
        }
    }

    /**
     * Keeps the camera's whole file list so that each tab filters it without asking the camera
     * again; null drops it.
     */
    public static void cacheFiles(List<FileBusinessEntity> files) {
        cachedFiles = files;
    }

    public static List<FileBusinessEntity> getCachedFiles() {
        return cachedFiles;
    }

    /**
     * Forgets the camera's list and memory.
     */
    public static void reset() {
        cachedFiles = null;
        memoryType = -1;
    }

    /**
     * The tabs of a local list and their folders: downloaded files (0) have videos and photos,
     * processed files (1) the clips.
     */
    public static Map<Integer, String> getLocalTabs(int dataSource) {
        Map<Integer, String> tabs = new LinkedHashMap<>();
        if (dataSource == 1) {
            tabs.put(3, PathConstants.PROCESSED_DIR);
        } else {
            tabs.put(0, PathConstants.DOWNLOAD_DIR);
            tabs.put(1, PathConstants.DOWNLOAD_DIR);
        }
        return tabs;
    }

    /**
     * The tabs of the camera list from its folders, in tab order.
     */
    public static Map<Integer, String> getDeviceTabs(String[] dirs) {
        Map<Integer, String> tabs = new TreeMap<>();
        for (String dir : dirs) {
            tabs.put(getTabType(dir), dir);
        }
        return tabs;
    }

    /**
     * The camera's URL of a camera file: "A:\Movie\x.MP4" is served as "Movie/x.MP4" of the memory
     * shown.
     */
    public static String getDeviceFileUrl(String devicePath) {
        return CameraCommands.BASE_URL + devicePath.replace("A:\\", "").replace("B:\\", "").replace("\\", "/");
    }

    /**
     * The tab of a camera folder: "Photo" photos (1), "EVideo" emergency videos (2), any other
     * folder videos (0).
     */
    public static int getTabType(String dir) {
        return "Photo".equalsIgnoreCase(dir) ? 1 : "EVideo".equalsIgnoreCase(dir) ? 2 : 0;
    }

    /**
     * A file time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }

    /**
     * The time in a camera file's name as "yyyy-MM-dd HH:mm:ss"; empty when the name has none.
     */
    public static String getTimeFromName(String name) {
        Matcher m = NAME_TIME.matcher(name);
        return m.find() ? m.group(1) + "-" + m.group(2) + "-" + m.group(3) + " " + m.group(4) + ":" + m.group(5)
                + ":" + m.group(6) : "";
    }

    /**
     * Has the media store learn of a new or changed file.
     */
    public static void scanFile(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
    }

    /**
     * Removes a local file, if still there, and has the media store forget it.
     */
    public static void deleteLocalFile(Context context, File file) {
        file.delete();
        scanFile(context, file);
    }
}
