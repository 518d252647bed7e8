package com.pelveren.lercenker.common.entity;

import java.util.List;

/**
 * The camera's online track of a video as it answers it (9945): a {@code <LIST>} of
 * {@code <RMCInfo>} elements, each one NMEA $GPRMC sentence, one a second.
 */
public class OnlineOriginalRMCInfo {

    private List<String> rmcInfo;

    public List<String> getRmcInfo() {
        return rmcInfo;
    }
}
