package unnamed;

import com.pelveren.android.corebase.unifiedlink.entity.novatek.NovaStatus;
import com.pelveren.android.corebase.unifiedlink.exception.UnifiedLinkException;

/**
 * Checks parsed camera replies; a failed check throws UnifiedLinkException.
 */
public final class ResponseValidator {
    /**
     * The reply could not be parsed (the parser gave null).
     */
    private static final int CODE_UNPARSEABLE = 202;
    /**
     * The camera reported a status other than "0".
     */
    private static final int CODE_FAILED = 400;

    private ResponseValidator() {
    }

    /**
     * Throws 202 when the parsed reply is null.
     */
    public static void requireNonNull(Object parsed) throws UnifiedLinkException {
        if (parsed == null) {
            throw new UnifiedLinkException(CODE_UNPARSEABLE);
        }
    }

    /**
     * Throws 400 when the camera's status is not "0" (success).
     */
    public static void requireSuccess(NovaStatus status) throws UnifiedLinkException {
        if (status == null || !"0".equals(status.getStatus())) {
            throw new UnifiedLinkException(CODE_FAILED);
        }
    }
}
