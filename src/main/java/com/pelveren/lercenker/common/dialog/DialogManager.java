/*
 * A single instance, registered for activity callbacks, tracks the resumed activity through a weak
 * reference that is cleared when that activity pauses. The loading dialog is built on that
 * activity and closes when it pauses or when dismiss is called. Dialogs in this package call add
 * from their show methods. dismissAll closes those dialogs whose activity is gone or destroyed.
 * activityOf maps any dialog back to its activity by unwrapping its context.
 */
package com.pelveren.lercenker.common.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Knows the activity in front, shows the loading dialog over it, and closes the app's open
 * dialogs.
 */
public final class DialogManager implements Application.ActivityLifecycleCallbacks {

    private static final DialogManager INSTANCE = new DialogManager();

    /**
     * Dialogs registered through add; entries are pruned in add and in dismissAll, not on each
     * dismiss.
     */
    private final List<Dialog> dialogs = new ArrayList<>();
    /**
     * Weak, so the singleton does not keep a finished activity alive; it stays empty until an
     * activity resumes.
     */
    private WeakReference<Activity> front = new WeakReference<>(null);
    private Dialog loading;

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    void add(Dialog dialog) {
        // Removing the same dialog first keeps one entry per dialog when it is shown twice;
        // dialogs no longer showing are dropped so the list does not grow.
        dialogs.removeIf(shown -> shown == dialog || !shown.isShowing());
        dialogs.add(dialog);
    }

    /**
     * Shows the loading dialog over the activity in front, if there is one and it shows none yet.
     */
    public void showLoading() {
        Activity activity = front.get();
        // A loading dialog already on this activity is kept; one tied to a different activity is
        // replaced here by a new dialog.
        if (activity != null && !activity.isFinishing() && (loading == null || activityOf(loading) != activity)) {
            loading = new Dialog(activity);
            loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loading.setContentView(new ProgressBar(activity));
            // Not cancelable, so only dismiss or a pause of its activity ends it.
            loading.setCancelable(false);
            loading.show();
        }
    }

    /**
     * Ends the loading dialog of the activity in front.
     */
    public void dismiss() {
        // Only the front activity's loading dialog is closed, but the reference is dropped in
        // every case.
        if (loading != null && activityOf(loading) == front.get()) {
            loading.dismiss();
        }
        loading = null;
    }

    /**
     * Ends the loading dialog and closes the dialogs of activities being destroyed, so that none
     * outlives its activity.
     */
    public void dismissAll() {
        dismiss();
        for (Iterator<Dialog> iterator = dialogs.iterator(); iterator.hasNext(); ) {
            Dialog dialog = iterator.next();
            Activity owner = activityOf(dialog);
            // A null owner means the context did not unwrap to an activity; such dialogs are
            // closed and removed too, while dialogs of live activities stay listed.
            if (owner == null || owner.isDestroyed()) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                iterator.remove();
            }
        }
    }

    private static Activity activityOf(Dialog dialog) {
        Context context = dialog.getContext();
        // Unwraps, for example, the theme wrapper a dialog puts around its activity; it stops at
        // the first Activity, or at a non-wrapper context, which yields null.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Each resume replaces the front activity.
        front = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // Checked so a late pause of another activity does not clear the current front; the
        // loading dialog closes before front is cleared, because dismiss compares against front.
        if (front.get() == activity) {
            dismiss();
            front = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
