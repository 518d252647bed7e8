package com.pelveren.android.corebase.unifiedlink.entity.novatek;

/**
 * The camera's Wi-Fi name and passphrase.
 */
public class NovaWifiInfo {
    private final String ssid;
    private final String passphrase;

    public NovaWifiInfo(String ssid, String passphrase) {
        this.ssid = ssid;
        this.passphrase = passphrase;
    }

    public String getPassphrase() {
        return passphrase;
    }
}
