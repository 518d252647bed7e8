/*
 * Checks ConverUtil.transform from WGS84 to GCJ02. A Beijing point must shift to fixed values
 * within 1e-9, while a Paris point must pass through exactly.
 */
package com.pelveren.map.base;

import static org.junit.Assert.assertEquals;

import com.pelveren.map.util.ConverUtil;
import com.pelveren.map.util.Coordinate;

import org.junit.Test;

/** The map's coordinate transform. */
public class MapTest {

    @Test
    public void convertsWgs84ToGcj02InsideChinaOnly() {
        Coordinate beijing = ConverUtil.transform(ConverUtil.WGS84, ConverUtil.GCJ02, 39.915, 116.404);
        assertEquals(39.91640428150164, beijing.getLatitude(), 1e-9);
        assertEquals(116.41024449916938, beijing.getLongitude(), 1e-9);
        // The coordinate-system codes are given here as bare ints. The point outside China must
        // come back equal, with zero tolerance.
        Coordinate paris = ConverUtil.transform(2, 1, 48.85, 2.35);
        assertEquals(48.85, paris.getLatitude(), 0);
        assertEquals(2.35, paris.getLongitude(), 0);
    }
}
