package unnamed;

import java.util.List;
import java.util.Map;

/**
 * One step of a permission request. When it is done the next step starts; after the last one the
 * host reports the result.
 */
public abstract class PermissionChainTask implements PermissionCallback {

    final PermissionHost host;
    PermissionChainTask next;
    private final PermissionRequester requester;
    private final ForwardToSettingsScope settingsNavigator;

    PermissionChainTask(PermissionHost host) {
        this.host = host;
        this.requester = new PermissionRequester(host, this);
        this.settingsNavigator = new ForwardToSettingsScope();
    }

    @Override
    public PermissionRequester getRequester() {
        return requester;
    }

    @Override
    public ForwardToSettingsScope getSettingsNavigator() {
        return settingsNavigator;
    }

    /**
     * Asks the system again for permissions the user denied.
     */
    @Override
    public void onPermissionsDenied(List<String> permissions) {
        host.requestNow(permissions, this);
    }

    @Override
    public void onRequestFinished() {
        if (next != null) {
            next.onRequestStarted();
        } else {
            host.finish();
        }
    }

    /**
     * The system's answer: each permission asked for, granted or not.
     */
    abstract void onPermissionsResult(Map<String, Boolean> results);
}
