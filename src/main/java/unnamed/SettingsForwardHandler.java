package unnamed;

import android.Manifest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * Second step: asks for background location on its own where Android wants that, then reports the
 * permissions the user denied for good, which only the system settings can still grant.
 */
public class SettingsForwardHandler extends PermissionChainTask {

    public SettingsForwardHandler(PermissionHost host) {
        super(host);
    }

    @Override
    public void onRequestStarted() {
        String background = Manifest.permission.ACCESS_BACKGROUND_LOCATION;
        if (host.requestBackgroundLocationSeparately && !PermissionUtils.isGranted(host.activity, background)
                && host.grantedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            host.requestNow(Collections.singletonList(background), this);
        } else {
            forwardDenied();
        }
    }

    @Override
    void onPermissionsResult(Map<String, Boolean> results) {
        host.sortResults(results);
        forwardDenied();
    }

    private void forwardDenied() {
        if (!host.permanentDeniedPermissions.isEmpty() && host.forwardToSettingsListener != null) {
            host.forwardToSettingsListener.onForwardToSettings(getSettingsNavigator(), new ArrayList<>(host.permanentDeniedPermissions));
        }
        onRequestFinished();
    }
}
