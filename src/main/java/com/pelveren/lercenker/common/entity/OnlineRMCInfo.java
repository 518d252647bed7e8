package com.pelveren.lercenker.common.entity;

import androidx.annotation.NonNull;

import com.pelveren.map.util.Coordinate;

/**
 * One point of a camera's online track, in degrees (south and west negative).
 */
public class OnlineRMCInfo extends Coordinate {

    public OnlineRMCInfo(double latitude, double longitude) {
        super(latitude, longitude);
    }

    @NonNull
    @Override
    public String toString() {
        return getLatitude() + "," + getLongitude();
    }
}
