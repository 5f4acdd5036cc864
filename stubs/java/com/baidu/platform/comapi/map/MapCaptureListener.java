// Stand-in for the Baidu map SDK v2 (com.baidu.platform.comapi.map, not served): told when a map
// screenshot was written.
package com.baidu.platform.comapi.map;

public interface MapCaptureListener {
    void onMapCaptured(boolean isSuccess);
}
