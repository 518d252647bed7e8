package com.pelveren.android.corebase.unifiedlink.entity.novatek;

/**
 * The reply to a photo capture: its status.
 */
public class NovaCapture extends NovaStatus {

    public NovaCapture(String cmd, String status) {
        super(cmd, status, null, null, null);
    }
}
