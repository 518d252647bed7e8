package com.pelveren.android.corebase.unifiedlink.entity.hisnet;

/**
 * A reply of the second handshake: its result ("0" = success) and value.
 */
public class HiStatus {
    private final String result;
    private final String value;

    public HiStatus(String result, String value) {
        this.result = result;
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
