/*
 * Handles stat events sent from React Native. Only the "network" method is acted on: it reports
 * "mirn_network" through StatManager with the event data flattened into a map of strings. Other
 * methods are ignored and the callback is never invoked.
 */
package com.xiaomi.react.packages.modules;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.xiaomi.mirn_sdk.stat.StatManager;
import com.xiaomi.react.packages.modules.utils.SafeReadableMap;

import java.util.HashMap;

public class MRNOnetrackHandler extends ReactBaseEventHandler {

    private static final String METHOD_NETWORK = "network";

    public MRNOnetrackHandler(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public void handleEvent(String page, String method, SafeReadableMap data, Callback cb) {
        if (METHOD_NETWORK.equals(method)) {
            StatManager.reportMiRNEvent("mirn_network",
                    convertToHashMap(data.getOriginalMap()));
        }
    }
    /**
     * Returns null for a null map. Values become strings; a number 200 becomes "200.0" because it
     * is read as a double. Null and array values are dropped. Nested maps are merged into the same
     * level, so {"a":{"b":true}} yields {"b":"true"}, and a nested key overwrites an equal key
     * already present.
     */
    private HashMap convertToHashMap(ReadableMap map) {
        if (map == null) {
            return null;
        }
        HashMap hashMap = new HashMap();
        ReadableMapKeySetIterator iterator = map.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            ReadableType readableType = map.getType(key);
            switch (readableType) {
                case Null:
                    break;
                case Boolean:
                    hashMap.put(key, String.valueOf(map.getBoolean(key)));
                    break;
                case Number:
                    hashMap.put(key, String.valueOf(map.getDouble(key)));
                    break;
                case String:
                    hashMap.put(key, map.getString(key));
                    break;
                case Map:
                    hashMap.putAll(convertToHashMap(map.getMap(key)));
                    break;
                default:
                    break;
            }
        }
        return hashMap;
    }
}
