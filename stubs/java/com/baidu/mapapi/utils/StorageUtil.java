// Stand-in for the Baidu map SDK v2 (com.baidu.mapapi.utils, not served): the folder the SDK keeps
// its files under (the external storage root).
package com.baidu.mapapi.utils;

import android.os.Environment;

public class StorageUtil {
    public static String getStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
