package com.pelveren.android.corebase.unifiedlink.entity.hisnet;

/**
 * A reply of the second handshake: its value.
 */
public class HiStatus {
    private final String value;

    public HiStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
