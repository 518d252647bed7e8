/*
 * Runs after the work mode has been set. If the device supports disk change and no disk has been
 * chosen yet (memoryType negative), it requests a disk change and continues in
 * DiskChangeResultCallback. Otherwise it loads the device files directly. Every load argument is
 * read from the CardStateCallback that created it.
 */
package com.pelveren.lercenker.main.presenter;

import com.pelveren.android.corebase.unifiedlink.constant.CommandConstant;
import com.pelveren.android.corebase.unifiedlink.main.UnifiedLink;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.dialog.DialogManager;
import com.pelveren.lercenker.common.util.FileListUtil;
import com.pelveren.lercenker.common.util.ResultObserver;

import unnamed.ToastUtil;

class WorkModeCallback extends ResultObserver<Boolean> {

    final Integer cardState;
    final CardStateCallback cardStateCallback;

    WorkModeCallback(CardStateCallback cardStateCallback, boolean needLoading, Integer cardState) {
        super(needLoading);
        this.cardStateCallback = cardStateCallback;
        this.cardState = cardState;
    }

    @Override
    protected void onSuccess(Boolean success) {
        if (UnifiedLink.getInstance().hasDiskChangeFunction() && FileListUtil.memoryType < 0) {
            // No disk chosen yet: disk 1 with a usable card, else disk 0
            final String diskId;
            // A dual memory device that reports a non-OK card, for example REMOVED, reaches this
            // point and gets disk 0.
            if (cardState == CommandConstant.ExternalCardStatus.OK) {
                diskId = String.valueOf(1);
            } else {
                diskId = String.valueOf(0);
            }
            UnifiedLink.getInstance().proxy().setDiskChange(diskId,
                    new DiskChangeResultCallback(this, false, diskId).bindTo(cardStateCallback.presenter.getDisposables()));

        } else {
            // A dual memory device without disk change support is fixed at memoryType 0, so this
            // branch sets it only once.
            if (cardStateCallback.hasDualMemory && FileListUtil.memoryType < 0) {
                FileListUtil.memoryType = 0;
            }
            cardStateCallback.presenter.loadDeviceFiles(cardStateCallback.context, cardStateCallback.dirs, cardStateCallback.listType);
        }
    }

    @Override
    protected void onFailure(Throwable e) {
        // A failed work mode request stops the load, shows the file list error and closes the
        // dialog.
        ToastUtil.show(cardStateCallback.context.getString(R.string.file_list_get_device_files_error));
        DialogManager.getInstance().dismiss();
    }
}
