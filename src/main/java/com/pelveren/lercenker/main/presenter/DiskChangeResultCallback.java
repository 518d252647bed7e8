/*
 * Last step of the device load chain after a disk change request. On success it records the chosen
 * disk in FileListUtil.memoryType and announces the switch. After a true or a false reply it loads
 * the device files with the arguments kept by CardStateCallback. Only a failed request skips the
 * load, shows an error tip and closes the dialog.
 */
package com.pelveren.lercenker.main.presenter;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.dialog.DialogManager;
import com.pelveren.lercenker.common.entity.FileMessage;
import com.pelveren.lercenker.common.util.FileListUtil;
import com.pelveren.lercenker.common.util.ResultObserver;
import com.pelveren.lercenker.main.liveData.FileLiveDataHub;

import unnamed.ToastUtil;

class DiskChangeResultCallback extends ResultObserver<Boolean> {

    final WorkModeCallback workModeCallback;
    final String diskId;

    DiskChangeResultCallback(WorkModeCallback workModeCallback, boolean needLoading, String diskId) {
        super(needLoading);
        this.workModeCallback = workModeCallback;
        this.diskId = diskId;
    }

    @Override
    protected void onSuccess(Boolean success) {
        if (success) {
            // WorkModeCallback passes "0" or "1" here, so memoryType becomes 0 or 1 and later
            // loads skip the disk choice.
            FileListUtil.memoryType = Integer.parseInt(diskId);
            // Posts code 12 with listType and dataSource; the observeFileMessages observers in both
            // file presenters forward it to their views.
            FileLiveDataHub.getInstance().post(new FileMessage(workModeCallback.cardStateCallback.listType,
                    workModeCallback.cardStateCallback.dataSource, 12));
        }
        // This also runs when the reply is false, so the list still loads on the current disk and
        // memoryType stays negative.
        workModeCallback.cardStateCallback.presenter.loadDeviceFiles(workModeCallback.cardStateCallback.context,
                workModeCallback.cardStateCallback.dirs, workModeCallback.cardStateCallback.listType);
    }

    @Override
    protected void onFailure(Throwable e) {
        ToastUtil.show(workModeCallback.cardStateCallback.context.getString(R.string.file_list_get_device_files_error));
        DialogManager.getInstance().dismiss();
    }
}
