package com.pelveren.android.corebase.unifiedlink.entity;

/**
 * The current status of one camera command: the camera's command number and the status the
 * camera reports.
 */
public class CommandState {
    private final String cmd;
    private final String status;

    public CommandState(String commandKey, String cmd, String status) {
        this.cmd = cmd;
        this.status = status;
    }

    public String getCmd() {
        return cmd;
    }

    public String getStatus() {
        return status;
    }
}
