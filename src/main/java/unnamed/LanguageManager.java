package unnamed;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * The app's language: 1 English, 2 simplified Chinese, 3 traditional Chinese. Until one is
 * chosen, the system's language decides.
 */
public final class LanguageManager {

    public static final int ENGLISH = 1;
    public static final int SIMPLIFIED_CHINESE = 2;
    public static final int TRADITIONAL_CHINESE = 3;

    private static final String KEY = "app_language";
    private static final LanguageManager INSTANCE = new LanguageManager();

    private LanguageManager() {
    }

    public static LanguageManager getInstance() {
        return INSTANCE;
    }

    public int getLanguage() {
        String stored = PreferenceHelper.getInstance().getString(KEY);
        if (!stored.isEmpty()) {
            return Integer.parseInt(stored);
        }
        Locale system = Locale.getDefault();
        if (!"zh".equals(system.getLanguage())) {
            return ENGLISH;
        }
        boolean traditional = "Hant".equals(system.getScript())
                || "TW".equals(system.getCountry()) || "HK".equals(system.getCountry()) || "MO".equals(system.getCountry());
        return traditional ? TRADITIONAL_CHINESE : SIMPLIFIED_CHINESE;
    }

    /**
     * Stores the choice; screens created from now on show it.
     */
    public void setLanguage(int language) {
        PreferenceHelper.getInstance().putString(KEY, String.valueOf(language));
    }

    /**
     * A context of the given one that shows the app's language.
     */
    public Context attach(Context base) {
        int language = getLanguage();
        Locale locale = language == ENGLISH ? Locale.ENGLISH
                : language == TRADITIONAL_CHINESE ? Locale.TRADITIONAL_CHINESE : Locale.SIMPLIFIED_CHINESE;
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        return base.createConfigurationContext(configuration);
    }
}
