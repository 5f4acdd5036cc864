/*
 * A plain mutable holder for one string-to-string map, which is stored and returned by reference
 * without copying.
 */
package com.xiaomi.shop.yrnsdk;

import java.util.Map;

public class SplashData {
    private Map<String, String> rnPageBundleMap;

    public Map<String, String> getRnPageBundleMap() {
        return rnPageBundleMap;
    }

    public void setRnPageBundleMap(Map<String, String> rnPageBundleMap) {
        this.rnPageBundleMap = rnPageBundleMap;
    }
}
