/* Stand-in for the AMap location SDK (not served): the straight-line distance between two points,
 * in metres, on a sphere of the earth's mean radius. */
package com.amap.api.location;

public class CoordinateConverter {
    private static final double EARTH_RADIUS = 6371009.0;

    public static float calculateLineDistance(DPoint start, DPoint end) {
        double lat1 = Math.toRadians(start.getLatitude());
        double lat2 = Math.toRadians(end.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(end.getLongitude() - start.getLongitude());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (float) (2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a))));
    }
}
