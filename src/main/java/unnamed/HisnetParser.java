package unnamed;

import com.pelveren.android.corebase.unifiedlink.entity.hisnet.HiStatus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the second handshake's CGI replies: lines {@code var result="0";} and
 * {@code var value="v";}.
 */
public final class HisnetParser {
    private static final Pattern RESULT = Pattern.compile("var\\s+result\\s*=\\s*\"([^\"]*)\"");
    private static final Pattern VALUE = Pattern.compile("var\\s+value\\s*=\\s*\"([^\"]*)\"");

    private HisnetParser() {
    }

    /**
     * The reply's result and value (null when it has no value line); null when it has no result.
     */
    public static HiStatus parseStatus(String text) {
        if (text == null) {
            return null;
        }
        Matcher result = RESULT.matcher(text);
        if (!result.find()) {
            return null;
        }
        Matcher value = VALUE.matcher(text);
        return new HiStatus(value.find() ? value.group(1) : null);
    }
}
