package com.dorleno.ypdmap.duplo;

import java.util.HashMap;
import java.util.Map;

/**
 * Map events for the JS side: the centre after a move ({latitude, longitude}) and the locating
 * result ({state}). Each host sends them its own way.
 */
public abstract class YPDMapViewEventEmitter {

    protected abstract void sendEvent(String action, Map<String, Object> data);

    public void onRegionChange(double latitude, double longitude) {
        Map<String, Object> data = new HashMap<>();
        data.put("latitude", latitude);
        data.put("longitude", longitude);
        sendEvent(YPDMapViewAttr.EVENT_REGION_CHANGE, data);
    }

    public void onLocateState(boolean state) {
        Map<String, Object> data = new HashMap<>();
        data.put("state", state);
        sendEvent(YPDMapViewAttr.EVENT_LOCATE_STATE, data);
    }
}
