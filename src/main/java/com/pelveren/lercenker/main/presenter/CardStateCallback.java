/*
 * Handles the external card state reply that starts a device file load. When the card is OK, or
 * the device has dual memory, it sends the configured work mode and passes control to
 * WorkModeCallback. Otherwise it closes the dialog and shows a tip. Its fields hold every argument
 * of the eventual loadDeviceFiles call. WorkModeCallback and DiskChangeResultCallback read them
 * directly, so this object is the shared state of the whole chain.
 */
package com.pelveren.lercenker.main.presenter;

import android.content.Context;

import com.pelveren.android.corebase.unifiedlink.constant.CommandConstant;
import com.pelveren.android.corebase.unifiedlink.main.UnifiedLink;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.dialog.DialogManager;
import com.pelveren.lercenker.common.util.ResultObserver;
import com.pelveren.lercenker.common.util.WorkModeConfig;

import unnamed.ToastUtil;

class CardStateCallback extends ResultObserver<Integer> {

    final FileManagerPresenter presenter;
    final boolean hasDualMemory;
    final int listType;
    final int dataSource;
    final Context context;
    final String[] dirs;

    CardStateCallback(FileManagerPresenter presenter, boolean needLoading, boolean hasDualMemory, int listType, int dataSource, Context context, String[] dirs) {
        super(needLoading);
        this.presenter = presenter;
        this.hasDualMemory = hasDualMemory;
        this.listType = listType;
        this.dataSource = dataSource;
        this.context = context;
        this.dirs = dirs;
    }

    @Override
    protected void onSuccess(Integer storageState) {
        // A usable card or a dual memory device: set the work mode before loading
        if (storageState == CommandConstant.ExternalCardStatus.OK || hasDualMemory) {
            // The next callback is bound to the presenter's disposables and carries the raw card
            // state, so WorkModeCallback can still choose disk 0 when a dual memory device reports
            // a non-OK card.
            UnifiedLink.getInstance().proxy()
                    .setWorkMode(String.valueOf(WorkModeConfig.workMode.getMode()),
                            new WorkModeCallback(this, false, storageState).bindTo(presenter.getDisposables()));
        } else {
            // REMOVED gets the missing-card tip; every other non-OK state on a single memory
            // device, for example UNFORMATTED, gets the general card error tip, and no file load
            // follows.
            if (CommandConstant.ExternalCardStatus.REMOVED == storageState) {
                DialogManager.getInstance().dismiss();
                ToastUtil.show(context.getString(R.string.tip_tf_card_none));
            } else {
                DialogManager.getInstance().dismiss();
                ToastUtil.show(context.getString(R.string.tip_tf_card_error));
            }
        }
    }

    @Override
    protected void onFailure(Throwable e) {
        // A failed state query only closes the dialog: no tip is shown and no load is tried.
        DialogManager.getInstance().dismiss();
    }
}
