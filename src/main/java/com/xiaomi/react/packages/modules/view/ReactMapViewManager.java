/*
 * Exposes ReactBDMapView to JavaScript under the name RCTMAMapView and maps its annotations prop
 * onto setAddressLocation.
 */
package com.xiaomi.react.packages.modules.view;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class ReactMapViewManager extends SimpleViewManager<ReactBDMapView> {

    @Override
    public String getName() {
        return "RCTMAMapView";
    }

    @Override
    protected ReactBDMapView createViewInstance(ThemedReactContext reactContext) {
        // Built on the themed React context. The view uses this Context for resources and inflation.
        return new ReactBDMapView(reactContext);
    }

    /**
     * Only the first annotation is used; further entries are ignored, and a null or empty array
     * leaves the map unchanged. The entry must carry latitude, longitude and title keys.
     */
    @ReactProp(name = "annotations")
    public void setLocation(ReactBDMapView view, ReadableArray array) {
        if (array != null && array.size() > 0) {
            ReadableMap map = array.getMap(0);
            double lng = map.getDouble("longitude");
            double lat = map.getDouble("latitude");
            String title = map.getString("title");
            view.setAddressLocation(lat, lng, title);
        }
    }
}
