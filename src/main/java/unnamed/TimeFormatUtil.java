package unnamed;

import java.util.Locale;

/**
 * Formats lengths of time for labels.
 */
public final class TimeFormatUtil {

    private TimeFormatUtil() {
    }

    /**
     * "mm:ss", or "h:mm:ss" from one hour on: 75 gives "01:15", 3725 gives "1:02:05".
     */
    public static String formatSeconds(long seconds) {
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        if (hours > 0) {
            return String.format(Locale.ROOT, "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.ROOT, "%02d:%02d", minutes, seconds % 60);
    }
}
