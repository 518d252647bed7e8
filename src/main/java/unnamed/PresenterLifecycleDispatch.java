package unnamed;

import androidx.lifecycle.LifecycleOwner;

import com.pelveren.android.common.mvp.IPresenter;

/**
 * The lifecycle callbacks every presenter inherits from {@link IPresenter}; like the defaults of
 * {@link androidx.lifecycle.DefaultLifecycleObserver}, they do nothing.
 */
public final class PresenterLifecycleDispatch {

    private PresenterLifecycleDispatch() {
    }

    public static void onStart(IPresenter<?> presenter, LifecycleOwner owner) {
    }

    public static void onResume(IPresenter<?> presenter, LifecycleOwner owner) {
    }

    public static void onPause(IPresenter<?> presenter, LifecycleOwner owner) {
    }

    public static void onStop(IPresenter<?> presenter, LifecycleOwner owner) {
    }
}
