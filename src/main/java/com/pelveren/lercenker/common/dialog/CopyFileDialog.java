package com.pelveren.lercenker.common.dialog;

import android.app.Dialog;
import android.content.Context;

import com.pelveren.lercenker.common.entity.CopyFileInfo;

import java.util.List;

/**
 * The dialog of a copy from the camera's eMMC to its TF card: it holds the files and the listener
 * told when the copy ends. The copying itself comes with the camera file list.
 */
public class CopyFileDialog extends Dialog {

    private List<CopyFileInfo> copyFiles;
    private OnCopyFinishListener onCopyFinishListener;

    public CopyFileDialog(Context context) {
        super(context);
    }

    public void setCopyFiles(List<CopyFileInfo> files) {
        this.copyFiles = files;
    }

    public void setOnCopyFinishListener(OnCopyFinishListener listener) {
        this.onCopyFinishListener = listener;
    }

    /**
     * Drops the files and the listener.
     */
    public void release() {
        copyFiles = null;
        onCopyFinishListener = null;
    }

    public interface OnCopyFinishListener {
        void onCopyFinish();
    }
}
