package com.pelveren.lercenker.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.pelveren.android.common.mvp.IPresenter;
import com.pelveren.android.corebase.unifiedlink.main.UnifiedLink;

/**
 * A fragment with a presenter that follows its lifecycle, told of the camera's events while it is
 * started.
 *
 * @param <V> the view contract
 * @param <P> the presenter
 */
public abstract class BaseDeviceNotificationFragment<V, P extends IPresenter<V>> extends Fragment {

    protected P mPresenter;

    private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onDeviceNotification(intent.getIntExtra(UnifiedLink.Extra.NOTIFICATION_COMMAND, -1));
        }
    };

    @NonNull
    protected abstract P createPresenter();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mPresenter = createPresenter();
        getLifecycle().addObserver(mPresenter);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        ContextCompat.registerReceiver(requireContext(), notificationReceiver,
                new IntentFilter(UnifiedLink.Action.DEVICE_NOTIFICATION), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onStop() {
        super.onStop();
        requireContext().unregisterReceiver(notificationReceiver);
    }

    /**
     * A camera event, one of CommandConstant.NotificationCode (11 TF card in, 12 TF card out ...).
     */
    protected void onDeviceNotification(int notification) {
    }
}
