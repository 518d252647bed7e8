package com.pelveren.android.corebase.unifiedlink.entity;

/**
 * One file in the camera's file list. path is the camera's path (e.g. "A:\Movie\x.MP4", A: eMMC,
 * B: TF card), time as the camera writes it ("yyyy/MM/dd HH:mm:ss").
 */
public class FileInfo {
    private final String name;
    private final String path;
    private final long size;
    private final String time;

    public FileInfo(String name, String path, long size, String time) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.time = time;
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

    public String getTime() {
        return time;
    }
}
