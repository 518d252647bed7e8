package com.pelveren.netbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

/**
 * Entry point of the net bridge for the app: asks for the VPN consent or starts the service.
 */
public final class NetBridgeHelper {

    /** The request code of the consent screen; its answer comes back to the asking activity. */
    public static final int REQUEST_VPN_CONSENT = 1;

    private NetBridgeHelper() {
    }

    /**
     * Starts {@link NetBridgeService} with its start command once the user has given the VPN
     * consent. Without it, the system's consent screen is opened for a result in the asking
     * activity ({@link #REQUEST_VPN_CONSENT}) instead and nothing starts; a later call starts the
     * bridge.
     *
     * @return true when the start command was sent
     */
    public static boolean start(Context context) {
        Intent consent = VpnService.prepare(context);
        if (null != consent) {
            ((Activity) context).startActivityForResult(consent, REQUEST_VPN_CONSENT);
            return false;
        }
        NetBridgeService.startService(context);
        return true;
    }
}
