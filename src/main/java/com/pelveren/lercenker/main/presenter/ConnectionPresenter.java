/*
 * Starts the device connection for the connection screen and reports its outcome to the view.
 * checkAndConnect chooses connect mode 0, with the network bridge, when Wi-Fi is connected, mobile
 * data is on and a bridge is needed; otherwise it uses mode 1 through resetAndConnect. Each path
 * ends in connect, whose observer is bound to the presenter's disposables.
 */
package com.pelveren.lercenker.main.presenter;

import android.content.Context;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.android.corebase.unifiedlink.main.UnifiedLink;
import com.pelveren.lercenker.base.DisposablePresenter;
import com.pelveren.lercenker.common.util.DeviceStateUtil;
import com.pelveren.netbridge.NetBridgeHelper;

import unnamed.ConnectionContract;
import unnamed.RxObserver;

public class ConnectionPresenter extends DisposablePresenter<ConnectionContract.ConnectionViewContract> implements ConnectionContract.ConnectionPresenterContract {

    public ConnectionPresenter(ConnectionContract.ConnectionViewContract v) {
        super(v);
    }

    /**
     * Sets connect mode 1 and connects.
     *
     * @param context
     */
    public void resetAndConnect(Context context) {
        DeviceStateUtil.setConnectMode(context, 1);
        connect(context);
    }

    public void checkAndConnect(Context context) {
        try {
            if (DeviceStateUtil.isWifiConnected(context) && DeviceStateUtil.isMobileDataEnabled(context) && DeviceStateUtil.isBridgeNeeded(context)) {
                // If the bridge does not start, the consent screen's answer comes back to the view.
                if (NetBridgeHelper.start(context)) {
                    DeviceStateUtil.setConnectMode(context, 0);
                    connect(context);
                }
            } else {
                resetAndConnect(context);
            }
        } catch (ReflectiveOperationException e) {
            // If any of these checks or the bridge start throws a ReflectiveOperationException,
            // the trace is printed and the mode 1 path is taken instead.
            e.printStackTrace();
            resetAndConnect(context);
        }
    }

    @Override
    public void connect(Context context) {
        // The Boolean from onNext is ignored. The view hears of success only in onComplete, and of
        // failure only in onError.
        UnifiedLink.getInstance().connect(context, new RxObserver<Boolean>() {
            @Override
            public void onNext(Boolean isSuccess) {
            }

            @Override
            public void onError(Throwable e) {
                Logger.t("Dashcam").e(e, "connection catch an exception");
                getView().onConnectError(e);
            }

            @Override
            public void onComplete() {
                // A connection that completes while the device is copying files goes to
                // onFileCopying instead of onConnected, so the view never gets both.
                if (UnifiedLink.getInstance().isFileCopying()) {
                    getView().onFileCopying();
                } else {
                    getView().onConnected();
                }
            }
        }.bindTo(getDisposables()));
    }
}
