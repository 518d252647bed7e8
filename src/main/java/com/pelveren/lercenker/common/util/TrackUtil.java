package com.pelveren.lercenker.common.util;

import com.pelveren.android.base.gpsparser.GPSParser;
import com.pelveren.android.base.gpsparser.RMCInfo;
import com.pelveren.lercenker.common.entity.OnlineOriginalRMCInfo;
import com.pelveren.lercenker.common.entity.OnlineRMCInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the camera's online track into map points.
 */
public final class TrackUtil {

    private TrackUtil() {
    }

    /**
     * The valid fixes of the track in order; sentences that are no valid fix are left out. Null
     * when there is no track.
     */
    public static List<OnlineRMCInfo> toOnlineRMCInfoList(OnlineOriginalRMCInfo original) {
        if (original == null || original.getRmcInfo() == null) {
            return null;
        }
        List<OnlineRMCInfo> points = new ArrayList<>();
        for (String sentence : original.getRmcInfo()) {
            RMCInfo fix = GPSParser.parseSentence(sentence);
            if (fix != null) {
                points.add(new OnlineRMCInfo(fix.getLatitude(), fix.getLongitude()));
            }
        }
        return points;
    }
}
