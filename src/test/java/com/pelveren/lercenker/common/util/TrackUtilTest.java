package com.pelveren.lercenker.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelveren.android.corebase.parser.XmlParser;
import com.pelveren.lercenker.common.entity.OnlineOriginalRMCInfo;
import com.pelveren.lercenker.common.entity.OnlineRMCInfo;

import org.junit.Test;

import java.util.List;

/** The camera's online track (9945) read into map points (J17). */
public class TrackUtilTest {

    private static List<OnlineRMCInfo> read(String xml) throws Exception {
        return TrackUtil.toOnlineRMCInfoList(new XmlParser().parse(xml, OnlineOriginalRMCInfo.class));
    }

    @Test
    public void validFixesInOrderOthersLeftOut() throws Exception {
        List<OnlineRMCInfo> points = read("<LIST>"
                + "<RMCInfo>$GPRMC,120000.00,A,5230.0000,N,01324.0000,E,45.0,45.0,171226,,,A*5C</RMCInfo>"
                + "<RMCInfo>$GPRMC,120001.00,V,5230.0000,N,01324.0000,E,45.0,45.0,171226,,,A*4A</RMCInfo>"
                + "<RMCInfo>$GPRMC,120002.00,A,3352.0000,S,15112.0000,E,0.0,0.0,171226,,,A*42</RMCInfo>"
                + "</LIST>");
        assertEquals(2, points.size());
        assertEquals(52.5, points.get(0).getLatitude(), 1e-9);
        assertEquals(13.4, points.get(0).getLongitude(), 1e-9);
        assertEquals(-33.8667, points.get(1).getLatitude(), 1e-4);
        // A failed request answers with a status: no points.
        assertTrue(read("<Function><Cmd>9945</Cmd><Status>-1</Status></Function>").isEmpty());
        assertNull(TrackUtil.toOnlineRMCInfoList(null));
    }
}
