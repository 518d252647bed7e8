package com.pelveren.netbridge;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

/**
 * Entry point of the net bridge for the app: asks for the VPN consent or starts the service.
 */
public final class NetBridgeHelper {

    private NetBridgeHelper() {
    }

    /**
     * Starts {@link NetBridgeService} with its start command once the user has given the VPN
     * consent. Without it, the system's consent screen is opened instead and nothing starts; a
     * later call starts the bridge.
     *
     * @return true when the start command was sent
     */
    public static boolean start(Context context) {
        Intent consent = VpnService.prepare(context);
        if (null != consent) {
            context.startActivity(consent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return false;
        }
        NetBridgeService.startService(context);
        return true;
    }
}
