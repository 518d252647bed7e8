package com.pelveren.lercenker.common.entity;

import com.pelveren.android.corebase.download.Task;

/**
 * The download of one camera file, with the file's size for the dialog.
 */
public class DownloadTask {

    private final Task task;
    private final long size;

    public DownloadTask(Task task, long size) {
        this.task = task;
        this.size = size;
    }

    public Task getTask() {
        return task;
    }

    public long getSize() {
        return size;
    }
}
