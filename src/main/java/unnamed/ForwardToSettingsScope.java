package unnamed;

/**
 * What a request step offers when permissions are denied for good: the request it belongs to.
 */
public final class ForwardToSettingsScope {

    private final PermissionHost host;
    private final PermissionCallback callback;

    ForwardToSettingsScope(PermissionHost host, PermissionCallback callback) {
        this.host = host;
        this.callback = callback;
    }
}
