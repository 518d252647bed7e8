package com.pelveren.lercenker.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.pelveren.android.common.mvp.IPresenter;
import com.pelveren.android.corebase.unifiedlink.main.UnifiedLink;
import com.pelveren.lercenker.R;
import com.pelveren.map.base.IXLocation;
import com.pelveren.map.base.IXOverlay;
import com.pelveren.map.base.XMap;
import com.pelveren.map.base.XMarker;

import java.util.List;

/**
 * An activity with a map and the camera link around it: it sets the map up in a container, draws
 * tracks and markers, switches the map type, delivers the phone's location fixes while resumed,
 * and tells its subclass of orientation, app foreground/background, Wi-Fi and connection changes
 * and the camera's events.
 *
 * @param <V> the view contract
 * @param <P> the presenter
 */
public abstract class BaseMapActivity<V, P extends IPresenter<V>> extends BaseMVPActivity<V, P> {

    /** Names of the map types, by type. */
    protected String[] mapTypeNames;

    /** The map's source: 0 draws in GCJ-02, so GPS fixes are converted first; others draw GPS fixes as they are. */
    protected int mapSource;

    private XMap map = null;
    private int mapType = 0;
    private int containerId;
    private IXLocation.XLocationCallback locationCallback = null;

    private Boolean wifiConnected = null;
    private Boolean connected = null;
    private boolean inBackground = false;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (UnifiedLink.Action.DEVICE_NOTIFICATION.equals(intent.getAction())) {
                onDeviceNotification(intent.getIntExtra(UnifiedLink.Extra.NOTIFICATION_COMMAND, -1));
            } else {
                refreshPageState();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapTypeNames = getResources().getStringArray(R.array.map_type_names);
    }

    /**
     * Shows a map in the container (replacing the one shown there) and, with a callback, delivers
     * the phone's location fixes to it while this activity is resumed. {@link #onMapReadyCallback}
     * follows once the map can take tracks and camera moves.
     */
    public void initMapView(Context context, int mapSource, int containerId, @Nullable IXLocation.XLocationCallback callback) {
        this.mapSource = mapSource;
        this.containerId = containerId;
        this.locationCallback = callback;
        ViewGroup container = findViewById(containerId);
        if (map != null) {
            map.stopLocation();
            container.removeView(map.getView());
        }
        map = new XMap(context);
        map.setMapType(mapType);
        container.addView(map.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        map.setOnMapLoadedListener(this::onMapReadyCallback);
        resumeMapView();
    }

    /**
     * Replaces the map by one of the given type (an index of mapTypeNames).
     */
    public void switchMapType(Context context, int mapType) {
        this.mapType = mapType;
        initMapView(context, mapSource, containerId, locationCallback);
    }

    /**
     * Starts the location fixes again, if a callback was given.
     */
    public void resumeMapView() {
        if (map != null && locationCallback != null) {
            map.startLocation(locationCallback);
        }
    }

    public void moveCamera(double latitude, double longitude) {
        if (map != null) {
            map.moveCamera(latitude, longitude);
        }
    }

    public IXOverlay drawTrack(List<Double> latitudes, List<Double> longitudes) {
        return map.addTrack(latitudes, longitudes);
    }

    public XMarker addMarker(double latitude, double longitude, int icon) {
        return map.addMarker(latitude, longitude, icon);
    }

    /**
     * The map can now take tracks, markers and camera moves.
     */
    protected void onMapReadyCallback() {
    }

    public void onLandscapeOrientation() {
    }

    public void onPortraitOrientation() {
    }

    /**
     * The app went to the background (false) or came back to the front (true).
     */
    protected void onAppLifecycleChanged(boolean inForeground) {
    }

    /**
     * The phone joined (true) or left (false) a Wi-Fi network.
     */
    protected void onWifiStateChanged(boolean connected) {
    }

    /**
     * The phone got (true) or lost (false) its network connection.
     */
    protected void onConnectionChanged(boolean connected) {
    }

    /**
     * A camera event, one of CommandConstant.NotificationCode.
     */
    protected void onDeviceNotification(int notification) {
    }

    /**
     * Reads the network state again, tells of any change since the last reading, and resumes the
     * map's location fixes.
     */
    protected void refreshPageState() {
        ConnectivityManager manager = getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        boolean nowConnected = capabilities != null;
        boolean nowWifi = nowConnected && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        if (wifiConnected != null && wifiConnected != nowWifi) {
            onWifiStateChanged(nowWifi);
        }
        if (connected != null && connected != nowConnected) {
            onConnectionChanged(nowConnected);
        }
        wifiConnected = nowWifi;
        connected = nowConnected;
        resumeMapView();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onLandscapeOrientation();
        } else {
            onPortraitOrientation();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter(UnifiedLink.Action.DEVICE_NOTIFICATION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        if (inBackground) {
            inBackground = false;
            onAppLifecycleChanged(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (map != null) {
            map.stopLocation();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(receiver);
        if (!isChangingConfigurations()) {
            inBackground = true;
            onAppLifecycleChanged(false);
        }
    }
}
