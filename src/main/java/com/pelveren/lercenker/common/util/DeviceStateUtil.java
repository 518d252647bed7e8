package com.pelveren.lercenker.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.reflect.Method;

/**
 * The phone's network state as the connect screen needs it, and the way the app reaches the
 * camera.
 */
public final class DeviceStateUtil {

    private DeviceStateUtil() {
    }

    private static ConnectivityManager connectivity(Context context) {
        return (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Whether the phone is joined to a Wi-Fi network, such as the camera's.
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo wifi = connectivity(context).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifi != null && wifi.isConnected();
    }

    /**
     * Whether mobile data is switched on, read from the platform's hidden
     * {@code ConnectivityManager.getMobileDataEnabled}.
     *
     * @throws ReflectiveOperationException when the platform lacks that method or refuses the call
     */
    public static boolean isMobileDataEnabled(Context context) throws ReflectiveOperationException {
        Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
        method.setAccessible(true);
        return (Boolean) method.invoke(connectivity(context));
    }

    /**
     * Whether the system's default network is another than the Wi-Fi: then, without the net
     * bridge, the camera's traffic would leave over mobile data.
     */
    public static boolean isBridgeNeeded(Context context) {
        NetworkInfo active = connectivity(context).getActiveNetworkInfo();
        return active == null || active.getType() != ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Stores how the app reaches the camera: 0 through the net bridge, 1 directly.
     */
    public static void setConnectMode(Context context, int mode) {
        context.getSharedPreferences("lercenker", Context.MODE_PRIVATE).edit().putInt("connect_mode", mode).apply();
    }
}
