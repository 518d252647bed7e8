package com.pelveren.lercenker.common.entity;

import androidx.annotation.NonNull;

/**
 * One point of a camera's online track, in degrees (south and west negative).
 */
public class OnlineRMCInfo {

    private final double latitude;
    private final double longitude;

    public OnlineRMCInfo(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @NonNull
    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
