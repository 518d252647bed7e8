package unnamed;

/**
 * Compares app version names and gives the stored notes of the newest version.
 */
public final class VersionComparator {

    private VersionComparator() {
    }

    /**
     * Compares dotted version names number by number ("1.0.10" is newer than "1.0.9"); characters
     * other than digits and dots are ignored, and missing numbers count as 0. An empty candidate
     * is never newer.
     */
    public static boolean isNewer(String candidate, String current) {
        if (candidate == null || candidate.replaceAll("[^0-9]", "").isEmpty()) {
            return false;
        }
        String[] newParts = candidate.replaceAll("[^0-9.]", "").split("\\.");
        String[] oldParts = current == null ? new String[0] : current.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(newParts.length, oldParts.length); i++) {
            long newNumber = toNumber(newParts, i);
            long oldNumber = toNumber(oldParts, i);
            if (newNumber != oldNumber) {
                return newNumber > oldNumber;
            }
        }
        return false;
    }

    private static long toNumber(String[] parts, int index) {
        return index < parts.length && !parts[index].isEmpty() ? Long.parseLong(parts[index]) : 0L;
    }

    /**
     * The stored notes of the newest version in the app's language: English, traditional or
     * simplified Chinese.
     */
    public static String getUpdateContent() {
        switch (LanguageManager.getInstance().getLanguage()) {
            case LanguageManager.ENGLISH:
                return PreferenceHelper.getInstance().getString("detail_EN");
            case LanguageManager.TRADITIONAL_CHINESE:
                return PreferenceHelper.getInstance().getString("detail_ZHTW");
            default:
                return PreferenceHelper.getInstance().getString("detail_ZH");
        }
    }
}
