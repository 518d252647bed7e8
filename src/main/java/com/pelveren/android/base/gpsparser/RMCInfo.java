package com.pelveren.android.base.gpsparser;

import java.io.Serializable;

/**
 * One GPS fix of an NMEA RMC sentence: position in degrees (south and west negative).
 */
public class RMCInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final double latitude;
    private final double longitude;

    public RMCInfo(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
