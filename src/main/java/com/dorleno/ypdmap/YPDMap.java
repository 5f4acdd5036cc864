/*
 * getInstance lazily builds the single instance with double-checked locking over a volatile field;
 * the getters return fixed strings, and Weex gets a component name that differs from the RN one.
 */
package com.dorleno.ypdmap;

import com.dorleno.ypdmap.duplo.rn.YPDMapViewUIModuleRN;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

/**
 * Process-wide singleton holding the map's component and module names registered with RN and
 * Weex, and making the RN location module.
 */
public class YPDMap {
    private static final String ypdMapRNComponent = "YPDMapView";
    private static final String ypdMapRNModule = "YPDMapModule";
    private static final String ypdMapComponent = "YPDMapViewComponent";
    private static volatile YPDMap ypdMap;

    private YPDMap() {
    }

    public static YPDMap getInstance() {
        if (ypdMap == null) {
            synchronized (YPDMap.class) {
                if (ypdMap == null) {
                    ypdMap = new YPDMap();
                }
            }
        }
        return ypdMap;
    }

    /**
     * Each call builds a new YPDMapViewUIModuleRN for the given context; nothing is cached here.
     */
    public NativeModule createRNMoudelInstance(ReactApplicationContext reactContext) {
        return new YPDMapViewUIModuleRN(reactContext);
    }

    public String getRNComponentName() {
        return ypdMapRNComponent;
    }

    public String getRNModuleName() {
        return ypdMapRNModule;
    }

    public String getWXComponentName() {
        return ypdMapComponent;
    }
}
