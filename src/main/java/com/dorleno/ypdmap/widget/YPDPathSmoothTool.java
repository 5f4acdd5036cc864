/*
 * Smooths a polyline of map points with a centred moving average whose half-width is capped by the
 * intensity and by the distance to either end.
 */
package com.dorleno.ypdmap.widget;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线平滑：each inner point becomes the mean of the points within the intensity on either side;
 * the end points stay.
 */
public class YPDPathSmoothTool {
    private int mIntensity = 3;

    public void setIntensity(int intensity) {
        mIntensity = Math.max(0, intensity);
    }

    public List<LatLng> pathOptimize(List<LatLng> points) {
        // Fewer than three points, or intensity 0, return the same list unchanged.
        if (points == null || points.size() < 3 || mIntensity == 0) {
            return points;
        }
        List<LatLng> result = new ArrayList<>(points.size());
        int last = points.size() - 1;
        for (int i = 0; i <= last; i++) {
            if (i == 0 || i == last) {
                result.add(points.get(i));
                continue;
            }
            // The window shrinks near the ends so it stays symmetric and inside the list: with
            // intensity 3 and six points (last 5), i=1 gets reach 1 and averages points 0 to 2,
            // and i=3 gets reach 2 and averages points 1 to 5.
            int reach = Math.min(mIntensity, Math.min(i, last - i));
            double lat = 0;
            double lon = 0;
            for (int j = i - reach; j <= i + reach; j++) {
                lat += points.get(j).latitude;
                lon += points.get(j).longitude;
            }
            int n = 2 * reach + 1;
            result.add(new LatLng(lat / n, lon / n));
        }
        return result;
    }
}
