/*
 * Wraps ConnectivityManager in one shared instance that keeps one system network request per
 * transport and fans each availability or loss out to registered NetRequestCallback listeners. It
 * caches the last network and whether the system has reported anything, so a listener added later
 * hears the current state at once. init must run before registerCallback, which does nothing while
 * the listener lists are null. release unregisters both requests and returns the instance to that
 * state.
 */
package com.pelveren.netbridge;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.ConnectivityManager.NetworkCallback;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class NetMonitor {
    public interface NetRequestCallback {
        void onAvailable(int type, Network network);

        void onLost(int type, Network network);
    }
    private static final String TAG = "NetMonitor";
    public static final int TYPE_CELLULAR = 1;
    public static final int TYPE_WIFI = 2;
    private static final int STATUS_AVAILABLE = 1;
    private static final int STATUS_LOST = 2;
    private final int cellularType = TYPE_CELLULAR;
    private final int wifiType = TYPE_WIFI;
    private static NetMonitor instance = null;
    /**
     * Set by the first onAvailable or onLost for that transport and cleared only by release. Once
     * set, new listeners get the cached state replayed instead of waiting for the system.
     */
    private boolean wifiReported = false;
    private boolean cellularReported = false;
    private ConnectivityManager connectivityManager = null;
    private WifiManager wifiManager = null;
    private NetworkCallback wifiCallback = null;
    private NetworkCallback cellularCallback = null;
    /**
     * The lists exist only between init and release. While they are null, registration calls do
     * nothing.
     */
    private List<NetRequestCallback> wifiCallbacks = null;
    private List<NetRequestCallback> cellularCallbacks = null;
    private Network wifiNetwork = null;
    private Network cellularNetwork = null;

    private NetMonitor() {
    }

    /**
     * Creates the instance lazily on the first call, and later calls return the same object, so
     * NetBridgeService's init and release act on shared state.
     */
    public static NetMonitor getInstance() {
        if (null == instance) {
            synchronized (NetMonitor.class) {
                instance = new NetMonitor();
            }
        }
        return instance;
    }

    public void init(Context context) {
        // Replaces any earlier listener lists with empty ones.
        wifiCallbacks = new ArrayList<>();
        cellularCallbacks = new ArrayList<>();

        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public Network getCellularNetwork() {
        return cellularNetwork;
    }

    public Network getWifiNetwork() {
        return wifiNetwork;
    }

    public void unregisterCallback(int type, NetRequestCallback callback) {
        // Removes only the listener. The system request stays registered until release.
        if (type == TYPE_CELLULAR) {
            if (null != cellularCallbacks) {
                cellularCallbacks.remove(callback);
            }
        } else if (type == TYPE_WIFI) {
            if (null != wifiCallbacks) {
                wifiCallbacks.remove(callback);
            }
        }
    }

    public void registerCallback(int netType, NetRequestCallback callback) {
        // Types other than TYPE_CELLULAR and TYPE_WIFI are ignored.
        if (netType == TYPE_CELLULAR) {
            registerCellularCallback(callback);
        } else if (netType == TYPE_WIFI) {
            registerWifiCallback(callback);
        }
    }

    /**
     * Unregisters both system requests, forgets what they reported and drops all listeners. After
     * this, registerCallback does nothing until init runs again.
     */
    public void release() {
        unregisterNetworkCallback(cellularCallback);
        cellularCallback = null;
        unregisterNetworkCallback(wifiCallback);
        wifiCallback = null;
        cellularReported = false;
        wifiReported = false;
        cellularNetwork = null;
        wifiNetwork = null;

        if (null != cellularCallbacks) {
            cellularCallbacks.clear();
            cellularCallbacks = null;
        }
        if (null != wifiCallbacks) {
            wifiCallbacks.clear();
            wifiCallbacks = null;
        }

        connectivityManager = null;
        wifiManager = null;
    }

    private void dispatchCallbacks(int type, int status, Network network) {
        // Chooses the list by transport. An unknown type or a released monitor gives null, and
        // nothing is sent. Null entries are skipped, and an unknown status calls nothing.
        List<NetRequestCallback> callbacks = null;
        switch (type) {
            case TYPE_CELLULAR:
                callbacks = cellularCallbacks;
                break;
            case TYPE_WIFI:
                callbacks = wifiCallbacks;
                break;
        }
        if (null == callbacks) {
            return;
        }
        for (NetRequestCallback callback : callbacks) {
            if (null == callback) {
                continue;
            }
            switch (status) {
                case STATUS_AVAILABLE:
                    callback.onAvailable(type, network);
                    break;
                case STATUS_LOST:
                    callback.onLost(type, network);
                    break;
            }
        }
    }

    private void unregisterNetworkCallback(NetworkCallback callback) {
        // Before Lollipop no request was made, so there is nothing to remove. Failures from the
        // system call are printed and otherwise ignored.
        if (null == callback || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (null != connectivityManager) {
            try {
                connectivityManager.unregisterNetworkCallback(callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void registerCellularCallback(NetRequestCallback callback) {
        // Example: the first listener is added while nothing is reported and no system callback
        // exists, so requestNetwork runs. When cellular comes up, onAvailable caches the network,
        // sets cellularReported and notifies the listener. A second listener registered afterwards
        // is added and at once gets onAvailable(TYPE_CELLULAR, cached network), or
        // onLost(TYPE_CELLULAR, null) after a loss, with no new request. Registering the same
        // listener again neither duplicates it nor replays state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (null == connectivityManager) {
                return;
            }
            if (null == cellularCallbacks) {
                return;
            }
            boolean alreadyRegistered = cellularCallbacks.contains(callback);
            if (!alreadyRegistered && null != callback) {
                cellularCallbacks.add(callback);
            }
            if (cellularReported && !alreadyRegistered) {
                if (null != callback) {
                    if (null != cellularNetwork) {
                        callback.onAvailable(cellularType, cellularNetwork);
                    } else {
                        callback.onLost(cellularType, null);
                    }
                }
                return;
            }
            // A request already exists, so the new listener hears its next report.
            if (null != cellularCallback) {
                return;
            }
            NetworkRequest.Builder cellularBuilder = new NetworkRequest.Builder();
            // The request requires the internet capability on cellular transport.
            cellularBuilder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            cellularBuilder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            NetworkRequest request = cellularBuilder.build();
            cellularCallback = new NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    cellularNetwork = network;
                    if (!cellularReported) {
                        cellularReported = true;
                    }
                    dispatchCallbacks(cellularType, STATUS_AVAILABLE, network);
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    cellularNetwork = null;
                    if (!cellularReported) {
                        cellularReported = true;
                    }
                    dispatchCallbacks(cellularType, STATUS_LOST, network);
                }
            };
            try {
                // If requestNetwork throws, a synthetic onLost(null) marks cellular as reported
                // and lost, so listeners learn it is unavailable instead of waiting.
                connectivityManager.requestNetwork(request, cellularCallback);
            } catch (Exception e) {
                e.printStackTrace();
                cellularCallback.onLost(null);
            }
        } else {
            Log.e(TAG, "unsupported operation with your system version.");
        }
    }

    private void registerWifiCallback(NetRequestCallback callback) {
        // Follows the same flow as the cellular registration. The Wi-Fi request adds
        // NOT_RESTRICTED rather than INTERNET.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (null == connectivityManager) {
                return;
            }
            if (null == wifiCallbacks) {
                return;
            }
            boolean alreadyRegistered = wifiCallbacks.contains(callback);
            if (!alreadyRegistered && null != callback) {
                wifiCallbacks.add(callback);
            }
            if (wifiReported && !alreadyRegistered) {
                if (null != callback) {
                    if (null != wifiNetwork) {
                        callback.onAvailable(wifiType, wifiNetwork);
                    } else {
                        callback.onLost(wifiType, null);
                    }
                }
                return;
            }
            if (null != wifiCallback) {
                return;
            }
            NetworkRequest.Builder wifiBuilder = new NetworkRequest.Builder();
            wifiBuilder.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED);
            wifiBuilder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            NetworkRequest request = wifiBuilder.build();
            wifiCallback = new NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    wifiNetwork = network;
                    if (!wifiReported) {
                        wifiReported = true;
                    }
                    dispatchCallbacks(wifiType, STATUS_AVAILABLE, network);
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    wifiNetwork = null;
                    if (!wifiReported) {
                        wifiReported = true;
                    }
                    dispatchCallbacks(wifiType, STATUS_LOST, network);
                }
            };
            try {
                // If the request throws, a synthetic onLost(null) marks Wi-Fi as reported and
                // lost, and the listeners are told.
                connectivityManager.requestNetwork(request, wifiCallback);
            } catch (Exception e) {
                e.printStackTrace();
                wifiCallback.onLost(null);
            }
        } else {
            Log.e(TAG, "unsupported operation with your system version.");
        }
    }
}
