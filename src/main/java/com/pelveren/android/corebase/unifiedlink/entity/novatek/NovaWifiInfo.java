/*
 * Carries one passphrase string, which is set once in the constructor and read through its getter.
 */
package com.pelveren.android.corebase.unifiedlink.entity.novatek;

/**
 * The camera's Wi-Fi passphrase.
 */
public class NovaWifiInfo {
    private final String passphrase;

    public NovaWifiInfo(String passphrase) {
        this.passphrase = passphrase;
    }

    public String getPassphrase() {
        return passphrase;
    }
}
