/*
 * Base presenter that holds its view and the lifecycle owner received in onCreate. The AutoDispose
 * converters need that owner and throw a NullPointerException with a message if used before
 * onCreate. The start, resume, pause and stop callbacks hand off to PresenterLifecycleDispatch.
 * onDestroy drops the view reference.
 */
package com.pelveren.android.common.mvp;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import autodispose2.AutoDispose;
import autodispose2.AutoDisposeConverter;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import java.util.Objects;

import unnamed.PresenterLifecycleDispatch;

public abstract class AbsPresenter<V> implements IPresenter<V> {
    private V view;
    private LifecycleOwner lifecycleOwner;

    public AbsPresenter(V view) {
        this.view = view;
    }

    /**
     * Returns null once onDestroy has run, so callers in late async callbacks must check for null.
     */
    public V getView() {
        return view;
    }

    /**
     * Without an explicit event, the scope provider ends the stream at the lifecycle event
     * opposite the one current at subscribe time.
     */
    private <T> AutoDisposeConverter<T> autoDisposeUntilDestroy() {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider
                .from(Objects.requireNonNull(lifecycleOwner, "lifecycle owner is null")));
    }

    /**
     * Disposes the stream when the owner reaches the given lifecycle event.
     */
    private <T> AutoDisposeConverter<T> autoDisposeUntilEvent(@NonNull Lifecycle.Event event) {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider
                .from(Objects.requireNonNull(lifecycleOwner, "lifecycle owner is null"), event));
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        // 建立 presenter 与 view 生命周期关联
        this.lifecycleOwner = owner;
    }

    /**
     * 如果有需要可以覆写，同样注意维护生命周期关系
     */

    @Override
    public void onStart(LifecycleOwner owner) {
        PresenterLifecycleDispatch.onStart(this, owner);
    }

    /**
     * 如果有需要可以覆写，同样注意维护生命周期关系
     */
    @Override
    public void onResume(LifecycleOwner owner) {
        PresenterLifecycleDispatch.onResume(this, owner);
    }

    /**
     * 如果有需要可以覆写，同样注意维护生命周期关系
     */
    @Override
    public void onPause(LifecycleOwner owner) {
        PresenterLifecycleDispatch.onPause(this, owner);
    }

    /**
     * 如果有需要可以覆写，同样注意维护生命周期关系
     */
    @Override
    public void onStop(LifecycleOwner owner) {
        PresenterLifecycleDispatch.onStop(this, owner);
    }

    /**
     * 如果有需要可以覆写，同样注意维护生命周期关系
     */
    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // Presenter 生命周期结束，解除和 view 之间的关联
        this.view = null;
    }
}
