/*
 * Holds a host and a callback, and forwards rationale and settings dialogs to the host, passing
 * the callback along with a fixed true flag.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.pelveren.android.base.permission.dialog.RationaleDialogFragment;

public final class PermissionRequester {

    private PermissionHost host;
    private PermissionCallback callback;

    /**
     * Package-private, so instances come from code in this package.
     */
    PermissionRequester(PermissionHost host, PermissionCallback callback) {
        this.host = host;
        this.callback = callback;
    }

    private void showRationale(@NonNull RationaleDialogFragment fragment) {
        host.showRationaleDialog(callback, true, fragment);
    }

    private void showSettingsDialog(@NonNull PermissionRationale rationale) {
        host.showSettingsDialog(callback, true, rationale);
    }

}
