package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * First step: asks the system for the permissions not granted yet and reports those the user
 * denied but may still be asked for again.
 */
public class ExplainReasonHandler extends PermissionChainTask {

    public ExplainReasonHandler(PermissionHost host) {
        super(host);
    }

    @Override
    public void onRequestStarted() {
        List<String> missing = new ArrayList<>();
        for (String permission : host.permissions) {
            if (PermissionUtils.isGranted(host.activity, permission)) {
                host.grantedPermissions.add(permission);
            } else {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            onRequestFinished();
        } else {
            host.requestNow(missing, this);
        }
    }

    @Override
    void onPermissionsResult(Map<String, Boolean> results) {
        host.sortResults(results);
        if (!host.deniedPermissions.isEmpty() && host.explainReasonListener != null) {
            host.explainReasonListener.onExplainReason(getRequester(), new ArrayList<>(host.deniedPermissions));
        }
        onRequestFinished();
    }
}
