package com.pelveren.lercenker.common.entity;

/**
 * A camera file to copy from the eMMC to the TF card, with its path relative to the memory's root.
 */
public class CopyFileInfo {

    private final String name;
    private final String path;

    public CopyFileInfo(String name, String path, int progress) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
