package com.pelveren.lercenker.common.entity;

/**
 * One file of a list: local, or on the camera (where the path looks like "A:\DCIM\x.jpg").
 */
public class FileBusinessEntity {

    private final String name;
    private final String path;
    private final int type;
    private final long size;
    private final long time;
    private boolean selected;

    /**
     * @param type the tab it belongs to: 0 video, 1 photo, 2 emergency video, 3 clip
     * @param time last change, in milliseconds since 1970
     */
    public FileBusinessEntity(String name, String path, int type, long size, long time) {
        this.name = name;
        this.path = path;
        this.type = type;
        this.size = size;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public long getSize() {
        return size;
    }

    public long getTime() {
        return time;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
