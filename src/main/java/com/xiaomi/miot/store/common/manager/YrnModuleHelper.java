/*
 * Maps a page URL to a React Native module name, first through a replaceable table of exact paths,
 * then by taking the path segment after /mfbs/. Table access is guarded by LOCK, so updateMap and
 * urlToModule can run on different threads.
 */
package com.xiaomi.miot.store.common.manager;

import android.net.Uri;
import android.text.TextUtils;

import com.xiaomi.youpin.log.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class YrnModuleHelper {

    private static final String TAG = "YrnModuleHelper";
    public static final String RN_PATH = "/mfbs/";
    private static final Object LOCK = new Object();
    private static final Map<String,String> MAP_PATH_TO_MODULE = new HashMap<>();


    /**
     * Replaces the whole table; keys are compared with URL paths, and values are returned as
     * module names.
     */
    public static void updateMap(Map<String, String> mapModuleToPath) {
        synchronized (LOCK){
            MAP_PATH_TO_MODULE.clear();
            MAP_PATH_TO_MODULE.putAll(mapModuleToPath);
        }
    }


    public static String urlToModule(String url) {
        // The start time is used only for the nanosecond figures in the debug logs.
        long time = System.nanoTime();

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Uri uri = Uri.parse(url);
        String path = null;
        if(uri!=null){
            path = uri.getPath();
        }
        // A match needs the URL path to equal a key exactly, so a trailing slash or a difference
        // in case misses.
        if(!TextUtils.isEmpty(path)){
            synchronized (LOCK){
                Iterator<Map.Entry<String, String>> iterator = MAP_PATH_TO_MODULE.entrySet().iterator();
                while (iterator.hasNext()){
                    Map.Entry<String, String> next = iterator.next();
                    if(TextUtils.equals(next.getKey(),path)){
                        String module = next.getValue();
                        LogUtils.d(TAG,"pathToModule:success:"+(System.nanoTime()-time)+" ns\n"+url+"==>"+module);
                        return module;
                    }
                }
            }
        }

        int index = url.indexOf(RN_PATH);
        if (index < 0) {
            LogUtils.d(TAG,"pathToModule:failed:"+(System.nanoTime()-time)+" ns\n"+url+"==>"+null);
            return null;
        }
        String rest = url.substring(index + RN_PATH.length()).split("[?#]", 2)[0];

        index = rest.indexOf("/");
        // The rest ends before any query or fragment. With no further slash the whole rest is
        // returned, which is empty when the path ends at "/mfbs/".
        if (index < 0) {
            LogUtils.d(TAG,"pathToModule:success:"+(System.nanoTime()-time)+" ns\n"+url+"==>"+rest);
            return rest;
        }

        String module = rest.substring(0, index);
        if (!TextUtils.isEmpty(module)) {
            LogUtils.d(TAG,"pathToModule:success:"+(System.nanoTime()-time)+" ns\n"+url+"==>"+module);
            return module;
        }
        LogUtils.d(TAG,"pathToModule:failed:"+(System.nanoTime()-time)+" ns\n"+url+"==>"+module);
        return null;
    }
}
