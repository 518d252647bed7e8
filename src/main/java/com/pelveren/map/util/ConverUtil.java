package com.pelveren.map.util;

/**
 * Converts coordinates between the systems the maps use: GPS fixes are WGS-84, maps of mainland
 * China draw in GCJ-02, which offsets points inside China by a few hundred metres.
 */
public final class ConverUtil {

    /** GCJ-02, the system of maps of mainland China. */
    public static final int GCJ02 = 1;
    /** WGS-84, the system of GPS fixes. */
    public static final int WGS84 = 2;

    /** Semi-major axis and eccentricity squared of the Krasovsky 1940 ellipsoid. */
    private static final double AXIS = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    private ConverUtil() {
    }

    /**
     * Converts a point from one system to another ({@link #WGS84} to {@link #GCJ02}, or to the
     * same system). Points outside China are the same in both.
     *
     * @throws IllegalArgumentException for any other pair
     */
    public static Coordinate transform(int fromType, int toType, double latitude, double longitude) {
        if (fromType == toType) {
            return new Coordinate(latitude, longitude);
        }
        if (fromType != WGS84 || toType != GCJ02) {
            throw new IllegalArgumentException("no transform from " + fromType + " to " + toType);
        }
        if (longitude < 72.004 || longitude > 137.8347 || latitude < 0.8293 || latitude > 55.8271) {
            return new Coordinate(latitude, longitude);
        }
        double dLat = offsetLatitude(longitude - 105.0, latitude - 35.0);
        double dLng = offsetLongitude(longitude - 105.0, latitude - 35.0);
        double radLat = Math.toRadians(latitude);
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((AXIS * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (AXIS / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new Coordinate(latitude + dLat, longitude + dLng);
    }

    private static double offsetLatitude(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double offsetLongitude(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
