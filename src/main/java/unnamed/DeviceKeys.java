package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A stable identifier of this installation: a random UUID made once and kept in the app's
 * preferences.
 */
public final class DeviceKeys {
    private static final String PREFERENCES = "unifiedlink_device";
    private static final String KEY = "device_key";

    private DeviceKeys() {
    }

    public static synchronized String deviceKey(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String key = preferences.getString(KEY, null);
        if (key == null) {
            key = UUID.randomUUID().toString();
            preferences.edit().putString(KEY, key).apply();
        }
        return key;
    }
}
