package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelveren.lercenker.base.BaseApplication;

/**
 * The app's stored settings and flags, in one shared preferences file.
 */
public final class PreferenceHelper {

    private static final PreferenceHelper INSTANCE = new PreferenceHelper();

    private PreferenceHelper() {
    }

    public static PreferenceHelper getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return BaseApplication.getContext().getSharedPreferences("lercenker", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    /**
     * A flag that is false until it is set.
     */
    public boolean getFlag(String key) {
        return getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    /**
     * The stored text, or an empty one.
     */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
