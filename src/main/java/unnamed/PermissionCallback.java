/*
 * Supplies a requester and a settings navigator, and is told when a request starts, finishes and
 * which permissions were denied.
 */
package unnamed;

import java.util.List;

public interface PermissionCallback {
    PermissionRequester getRequester();

    ForwardToSettingsScope getSettingsNavigator();

    void onPermissionsDenied(List<String> permissions);

    void onRequestStarted();

    void onRequestFinished();
}
