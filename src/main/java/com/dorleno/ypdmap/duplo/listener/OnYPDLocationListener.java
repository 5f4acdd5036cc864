package com.dorleno.ypdmap.duplo.listener;

/**
 * Where the map is centred now, and whether locating the user worked.
 */
public interface OnYPDLocationListener {
    void onRegionChange(double latitude, double longitude);

    void onLocateState(boolean state);
}
