package com.pelveren.android.common.mvp;

import androidx.lifecycle.DefaultLifecycleObserver;

/**
 * A presenter of the view V. It observes the lifecycle of its view, which registers it.
 *
 * @param <V> the view contract
 */
public interface IPresenter<V> extends DefaultLifecycleObserver {
}
