/*
 * Holds an intent action string and the key of its query extra; the private constructor blocks
 * instantiation.
 */
package unnamed;

import androidx.annotation.NonNull;

public class SearchIntentConstants {
    @NonNull
    public static final String SEARCH_ACTION = "com.google.android.gms.actions.SEARCH_ACTION";
    @NonNull
    public static final String QUERY_KEY = "query";

    private SearchIntentConstants()
    {
    }
}
