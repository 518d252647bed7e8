package com.pelveren.android.corebase.unifiedlink.entity.novatek;

/**
 * A camera status reply, or one entry of the status list. status "0" means success; value,
 * string and total are null when the reply has none.
 */
public class NovaStatus {
    private final String cmd;
    private final String status;
    private final String value;
    private final String string;
    private final String total;

    public NovaStatus(String cmd, String status, String value, String string, String total) {
        this.cmd = cmd;
        this.status = status;
        this.value = value;
        this.string = string;
        this.total = total;
    }

    public String getCmd() {
        return cmd;
    }

    public String getStatus() {
        return status;
    }

    public String getValue() {
        return value;
    }

    public String getString() {
        return string;
    }

    public String getTotal() {
        return total;
    }
}
