package com.pelveren.map.base;

import androidx.annotation.DrawableRes;

/**
 * An icon at a point of an {@link XMap}.
 */
public class XMarker {

    private final XMap map;
    private final int icon;
    private double latitude;
    private double longitude;

    XMarker(XMap map, double latitude, double longitude, @DrawableRes int icon) {
        this.map = map;
        this.latitude = latitude;
        this.longitude = longitude;
        this.icon = icon;
    }

    /** Moves the marker to the given point. */
    public void move(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        map.redraw();
    }

    /** Takes the marker off the map. */
    public void remove() {
        map.removeMarker(this);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @DrawableRes
    public int getIcon() {
        return icon;
    }
}
