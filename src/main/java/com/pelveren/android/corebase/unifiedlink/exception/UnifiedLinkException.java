package com.pelveren.android.corebase.unifiedlink.exception;

/**
 * A failed camera command. The code tells why: 100 HTTP status other than 200 (message = the
 * status), 101 cancelled, 201 empty reply, 202 reply that could not be parsed, 400 the camera
 * reported failure, 402-412 copy and card states, 410 handshake answer did not check.
 * The message is the code unless one is given.
 */
public class UnifiedLinkException extends Exception {
    private final int code;

    public UnifiedLinkException(int code) {
        this(code, String.valueOf(code));
    }

    public UnifiedLinkException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
