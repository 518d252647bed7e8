package com.pelveren.android.corebase.unifiedlink.entity.novatek;

/**
 * The reply to a photo capture: its status plus the new photo's name and path and the number of
 * photos that still fit.
 */
public class NovaCapture extends NovaStatus {
    private final String name;
    private final String path;
    private final String freePicNum;

    public NovaCapture(String cmd, String status, String name, String path, String freePicNum) {
        super(cmd, status, null, null, null);
        this.name = name;
        this.path = path;
        this.freePicNum = freePicNum;
    }
}
