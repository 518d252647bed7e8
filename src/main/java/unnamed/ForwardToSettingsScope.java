package unnamed;

/**
 * What a request step offers when permissions are denied for good: the request it belongs to.
 */
public final class ForwardToSettingsScope {

    ForwardToSettingsScope() {
    }
}
