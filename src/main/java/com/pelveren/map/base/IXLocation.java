package com.pelveren.map.base;

import com.pelveren.map.util.Coordinate;

/**
 * Source of the phone's location fixes.
 */
public interface IXLocation {

    /** Starts delivering fixes to the callback on the main thread. */
    void startLocation(XLocationCallback callback);

    void stopLocation();

    /** Gets each fix (WGS-84) with the type of the map showing it. */
    interface XLocationCallback {
        void onLocationChanged(Coordinate latLng, int mapType);
    }
}
