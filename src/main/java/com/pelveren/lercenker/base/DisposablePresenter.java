package com.pelveren.lercenker.base;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.pelveren.android.common.mvp.AbsPresenter;

import io.reactivex.disposables.CompositeDisposable;

/**
 * A presenter whose subscriptions end with its view: everything bound to {@link #getDisposables()}
 * is disposed when the view is destroyed.
 */
public abstract class DisposablePresenter<V> extends AbsPresenter<V> {

    private final CompositeDisposable disposables = new CompositeDisposable();

    public DisposablePresenter(V view) {
        super(view);
    }

    public CompositeDisposable getDisposables() {
        return disposables;
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        disposables.clear();
        super.onDestroy(owner);
    }
}
