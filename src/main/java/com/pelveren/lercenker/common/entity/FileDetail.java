package com.pelveren.lercenker.common.entity;

import java.io.Serializable;

/**
 * The file a detail screen (photo browser, video playback) shows; it travels in the screen's
 * Intent.
 */
public class FileDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final String path;
    private final long size;
    private final int type;

    /**
     * @param type where the file is: 0 downloaded, 1 processed, 2 on the camera
     */
    public FileDetail(String name, String path, long size, int type) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public int getType() {
        return type;
    }
}
