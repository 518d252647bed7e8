package com.pelveren.android.base.gpsparser;

import java.io.Serializable;

/**
 * One GPS fix of an NMEA RMC sentence: position in degrees (south and west negative), speed over
 * ground in knots and course in degrees.
 */
public class RMCInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final double latitude;
    private final double longitude;
    private final float speed;
    private final float course;

    public RMCInfo(double latitude, double longitude, float speed, float course) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.course = course;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getSpeed() {
        return speed;
    }

    public float getCourse() {
        return course;
    }
}
