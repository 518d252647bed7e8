package com.pelveren.lercenker.common.entity;

import com.pelveren.lercenker.common.constant.PathConstants;
import com.pelveren.lercenker.common.util.FileListUtil;

import java.io.File;
import java.io.Serializable;

/**
 * The file a detail screen (photo browser, video playback) shows; it travels in the screen's
 * Intent. A camera file has its camera path, its URL on the camera and, as its local path, the
 * place of its copy in the download folder.
 */
public class FileDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final String path;
    private final String url;
    private final String remotePath;
    private final long size;
    private final int type;

    /**
     * @param path the local path, or the camera path of a camera file
     * @param type where the file is: 0 downloaded, 1 processed, 2 on the camera
     */
    public FileDetail(String name, String path, long size, int type) {
        this.name = name;
        this.size = size;
        this.type = type;
        this.remotePath = type == 2 ? path : null;
        this.path = type == 2 ? PathConstants.DOWNLOAD_DIR + File.separator + name : path;
        this.url = type == 2 ? FileListUtil.getDeviceFileUrl(path) : path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    /**
     * Where the file is shown or played from: the camera's URL, or the local path.
     */
    public String getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }

    public int getType() {
        return type;
    }

    public boolean isRemote() {
        return remotePath != null;
    }

    /**
     * The camera path ("A:\Movie\x.MP4"), null for a local file.
     */
    public String getRemotePath() {
        return remotePath;
    }

    /**
     * Whether the local path holds the file: always for a local file, once downloaded for a camera file.
     */
    public boolean isDownloaded() {
        return new File(path).exists();
    }
}
