/*
 * Runs one permission request and keeps its state: what was asked, and which permissions have so
 * far been granted, denied, or denied for good. requestNow finds or adds a view-less
 * RequestFragment, points it at the asking step, and launches the system dialog. The fragment
 * hands the answer back to that step, which calls sortResults to file each permission into exactly
 * one of the three sets. finish then reports the outcome to resultListener. The rationale dialogs
 * wire their buttons back to the step, so the user can either ask again or end the step.
 */
package unnamed;

import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.pelveren.android.base.permission.dialog.RationaleDialogFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One permission request: what is asked for, by whom, what the user answered so far, and the
 * listeners told about it. The system is asked through a fragment without a view.
 */
public class PermissionHost {

    private static final String FRAGMENT_TAG = "PermissionRequestFragment";

    /**
     * Public listeners, set by the caller. The shown code checks explainReasonListener and
     * resultListener for null and skips any that are not set.
     */
    public ExplainReasonListener explainReasonListener;
    public ForwardToSettingsListener forwardToSettingsListener;
    public ResultListener resultListener;

    final FragmentActivity activity;
    final Set<String> permissions;
    final boolean requestBackgroundLocationSeparately;
    /**
     * Insertion-ordered sets. A permission answered twice is held once, and the reported lists
     * keep the order of the first answers.
     */
    final Set<String> grantedPermissions = new LinkedHashSet<>();
    final Set<String> deniedPermissions = new LinkedHashSet<>();
    final Set<String> permanentDeniedPermissions = new LinkedHashSet<>();
    private final Fragment fragment;

    /**
     * @param requestBackgroundLocationSeparately background location is asked for after the others
     * @param deniedForeverPermissions            permissions reported as denied for good without asking
     */
    public PermissionHost(FragmentActivity activity, Fragment fragment, Set<String> permissions,
                          boolean requestBackgroundLocationSeparately, Set<String> deniedForeverPermissions) {
        // With no activity, the fragment's activity is used; requireActivity throws if the
        // fragment is not attached yet.
        this.activity = activity != null ? activity : fragment.requireActivity();
        this.fragment = fragment;
        this.permissions = permissions;
        this.requestBackgroundLocationSeparately = requestBackgroundLocationSeparately;
        // Permissions passed in here count as denied in finish without ever being asked, unless a
        // later answer in sortResults moves them.
        this.permanentDeniedPermissions.addAll(deniedForeverPermissions);
    }

    void requestNow(Collection<String> requested, PermissionChainTask task) {
        // A nested request uses the fragment's child manager, so the request fragment lives and
        // dies with that fragment rather than with the whole activity.
        FragmentManager manager = fragment != null ? fragment.getChildFragmentManager() : activity.getSupportFragmentManager();
        RequestFragment requestFragment = (RequestFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (requestFragment == null) {
            requestFragment = new RequestFragment();
            // commitNow adds the fragment synchronously, so it is attached before its launcher is
            // used two lines down. A second request finds it by tag instead of adding another.
            manager.beginTransaction().add(requestFragment, FRAGMENT_TAG).commitNow();
        }
        // The shared fragment keeps only the latest step, so an answer always goes to whoever
        // asked last.
        requestFragment.task = task;
        requestFragment.launcher.launch(requested.toArray(new String[0]));
    }

    /**
     * Files each answer as granted, denied (the user may be asked again) or denied for good.
     */
    void sortResults(Map<String, Boolean> results) {
        for (Map.Entry<String, Boolean> result : results.entrySet()) {
            String permission = result.getKey();
            // Clearing all three sets first keeps each permission in exactly one of them, even
            // when a re-ask changes its answer.
            grantedPermissions.remove(permission);
            deniedPermissions.remove(permission);
            permanentDeniedPermissions.remove(permission);
            // A denial with rationale still allowed can be asked again. Without it the system will
            // no longer prompt, so the permission counts as denied for good.
            if (result.getValue()) {
                grantedPermissions.add(permission);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                deniedPermissions.add(permission);
            } else {
                permanentDeniedPermissions.add(permission);
            }
        }
    }

    void finish() {
        // Example: granted {CAMERA}, denied {}, for good {LOCATION} gives onResult(false,
        // [CAMERA], [LOCATION]).
        List<String> denied = new ArrayList<>(deniedPermissions);
        denied.addAll(permanentDeniedPermissions);
        if (resultListener != null) {
            resultListener.onResult(denied.isEmpty(), new ArrayList<>(grantedPermissions), denied);
        }
    }

    public void showRationaleDialog(PermissionCallback callback, boolean explainReason, RationaleDialogFragment dialog) {
        dialog.showNow(activity.getSupportFragmentManager(), "PermissionRationale");
        bindRationale(callback, dialog.getPermissionsToRequest(), dialog.getPositiveButton(), dialog.getNegativeButton(), dialog::dismiss);
    }

    public void showSettingsDialog(PermissionCallback callback, boolean explainReason, PermissionRationale dialog) {
        dialog.show();
        bindRationale(callback, dialog.getPermissionsToRequest(), dialog.getPositiveButton(), dialog.getNegativeButton(), dialog::dismiss);
    }

    /**
     * Positive: ask again; negative: end the step.
     */
    private void bindRationale(PermissionCallback callback, List<String> requested,
                               View positive, View negative, Runnable close) {
        // Closing first, then re-asking through the step, lets a new system prompt appear without
        // the dialog on top.
        positive.setOnClickListener(v -> {
            close.run();
            callback.onPermissionsDenied(requested);
        });
        negative.setOnClickListener(v -> {
            close.run();
            callback.onRequestFinished();
        });
    }

    public interface ExplainReasonListener {
        void onExplainReason(PermissionRequester scope, List<String> deniedList);
    }

    public interface ForwardToSettingsListener {
        void onForwardToSettings(ForwardToSettingsScope scope, List<String> deniedList);
    }

    public interface ResultListener {
        void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList);
    }

    /**
     * Asks the system for permissions and hands the answer to the step that asked.
     */
    public static class RequestFragment extends Fragment {

        private PermissionChainTask task;
        /**
         * Registered in a field initializer, so registration happens while the fragment is
         * constructed, before it is created, as the activity-result API requires.
         */
        private final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), results -> {
                    if (task != null) {
                        task.onPermissionsResult(results);
                    }
                });
    }
}
