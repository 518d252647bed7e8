package unnamed;

import android.Manifest;
import android.content.Context;

/**
 * Checks of the app's runtime permissions.
 */
public final class PermissionUtil {

    private PermissionUtil() {
    }

    /**
     * True when the app may read the phone's location, precise or approximate.
     */
    public static boolean hasLocationPermission(Context context) {
        return PermissionUtils.isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || PermissionUtils.isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }
}
