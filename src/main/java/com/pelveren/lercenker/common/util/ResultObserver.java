package com.pelveren.lercenker.common.util;

import com.pelveren.lercenker.common.dialog.DialogManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

/**
 * An observer that hands each result to {@link #onSuccess} and a failure to {@link #onFailure};
 * with needLoading it shows the loading dialog until the request ends. Nothing is reported once
 * it is disposed.
 */
public abstract class ResultObserver<T> extends DisposableObserver<T> {

    private final boolean needLoading;

    public ResultObserver(boolean needLoading) {
        this.needLoading = needLoading;
    }

    protected abstract void onSuccess(T data);

    protected abstract void onFailure(Throwable e);

    /**
     * Adds this observer to the disposables, which end it with their owner.
     */
    public ResultObserver<T> bindTo(CompositeDisposable disposables) {
        disposables.add(this);
        return this;
    }

    @Override
    protected void onStart() {
        if (needLoading) {
            DialogManager.getInstance().showLoading();
        }
    }

    @Override
    public void onNext(T t) {
        if (!isDisposed()) {
            onSuccess(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        endLoading();
        if (!isDisposed()) {
            onFailure(e);
        }
    }

    @Override
    public void onComplete() {
        endLoading();
    }

    private void endLoading() {
        if (needLoading) {
            DialogManager.getInstance().dismiss();
        }
    }
}
