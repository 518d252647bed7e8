package com.pelveren.map.base;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.annotation.DrawableRes;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.map.util.Coordinate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A map: keeps its type, camera, tracks and markers, draws them on its view, and reports the
 * phone's location fixes.
 */
public class XMap implements IXLocation {

    private static final String TAG = "XMap";

    private static Context appContext = null;

    private final MapSurfaceView surface;
    private final List<Track> tracks = new ArrayList<>();
    private final List<XMarker> markers = new ArrayList<>();
    private Coordinate camera = new Coordinate(0, 0);
    private int mapType = 0;
    private OnMapLoadedListener loadedListener = null;

    private LocationManager locationManager = null;
    private LocationListener locationListener = null;

    /** Told when the map is shown and can take tracks, markers and camera moves. */
    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    /**
     * Called once the user has agreed to the privacy policy; location fixes then use the
     * application's context.
     */
    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    public XMap(Context context) {
        surface = new MapSurfaceView(context, this);
    }

    /** The view that shows the map, to add to a container. */
    public View getView() {
        return surface;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        loadedListener = listener;
    }

    void onSurfaceReady() {
        if (loadedListener != null) {
            loadedListener.onMapLoaded();
        }
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        redraw();
    }

    /** Centres the camera on the given point. */
    public void moveCamera(double latitude, double longitude) {
        camera = new Coordinate(latitude, longitude);
        redraw();
    }

    public Coordinate getCamera() {
        return camera;
    }

    /**
     * Draws a track through the points (latitudes[i], longitudes[i]); extra entries of the longer
     * list are left out.
     */
    public IXOverlay addTrack(List<Double> latitudes, List<Double> longitudes) {
        int size = Math.min(latitudes.size(), longitudes.size());
        List<Coordinate> points = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            points.add(new Coordinate(latitudes.get(i), longitudes.get(i)));
        }
        Track track = new Track(points);
        tracks.add(track);
        redraw();
        return track;
    }

    /** The points of each track on the map. */
    public List<List<Coordinate>> getTracks() {
        List<List<Coordinate>> result = new ArrayList<>();
        for (Track track : tracks) {
            result.add(track.points);
        }
        return result;
    }

    public XMarker addMarker(double latitude, double longitude, @DrawableRes int icon) {
        XMarker marker = new XMarker(this, latitude, longitude, icon);
        markers.add(marker);
        redraw();
        return marker;
    }

    public List<XMarker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    void removeMarker(XMarker marker) {
        markers.remove(marker);
        redraw();
    }

    void redraw() {
        surface.invalidate();
    }

    /**
     * Delivers the phone's GPS fixes, about one a second; nothing comes without the location
     * permission or a GPS receiver.
     */
    @Override
    public void startLocation(XLocationCallback callback) {
        stopLocation();
        Context context = appContext != null ? appContext : surface.getContext().getApplicationContext();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationChanged(new Coordinate(location.getLatitude(), location.getLongitude()), mapType);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener,
                    Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            Logger.t(TAG).e("no location updates: " + e);
            locationListener = null;
        }
    }

    @Override
    public void stopLocation() {
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
            locationListener = null;
        }
    }

    private final class Track implements IXOverlay {
        private final List<Coordinate> points;

        Track(List<Coordinate> points) {
            this.points = Collections.unmodifiableList(points);
        }

        @Override
        public void remove() {
            tracks.remove(this);
            redraw();
        }
    }
}
