package com.pelveren.lercenker.common.dialog;

import android.app.Dialog;
import android.content.Context;

import com.pelveren.lercenker.common.entity.DownloadTask;

import java.util.List;

/**
 * The dialog of camera file downloads: it holds the tasks and the listener told when they end.
 * The downloading itself comes with the camera file list.
 */
public class DownloadTaskDialog extends Dialog {

    private List<DownloadTask> tasks;
    private OnDownloadFinishListener onDownloadFinishListener;

    public DownloadTaskDialog(Context context) {
        super(context);
    }

    public void setTasks(List<DownloadTask> tasks) {
        this.tasks = tasks;
    }

    public void setOnDownloadFinishListener(OnDownloadFinishListener listener) {
        this.onDownloadFinishListener = listener;
    }

    public interface OnDownloadFinishListener {
        void onDownloadFinish(boolean isHideProgress);
    }
}
