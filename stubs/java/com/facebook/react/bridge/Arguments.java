// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.bridge;

import android.os.Bundle;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class Arguments {
  public static WritableMap createMap() { return new WritableNativeMap(); }
  public static WritableArray createArray() { return new WritableNativeArray(); }

  /** Java value -> bridge value (maps and lists become ReadableMap/ReadableArray, numbers Double). */
  static Object wrap(Object v) {
    if (v == null || v instanceof Boolean || v instanceof String || v instanceof ReadableMap || v instanceof ReadableArray) return v;
    if (v instanceof Number) return ((Number) v).doubleValue();
    if (v instanceof Character) return v.toString();
    if (v instanceof Map) return makeNativeMap((Map<String, Object>) v);
    if (v instanceof Collection) return fromList(new ArrayList<Object>((Collection<?>) v));
    if (v instanceof Bundle) return fromBundle((Bundle) v);
    if (v.getClass().isArray()) return fromArray(v);
    // React Native's Arguments throws IllegalArgumentException for a value type it cannot convert;
    // this stub stores that value's toString() instead.
    return v.toString();
  }

  static Object unwrap(Object v) {
    if (v instanceof ReadableMap) return ((ReadableMap) v).toHashMap();
    if (v instanceof ReadableArray) return ((ReadableArray) v).toArrayList();
    return v;
  }

  public static WritableNativeMap makeNativeMap(Map<String, Object> objects) {
    WritableNativeMap map = new WritableNativeMap();
    if (objects != null) for (Map.Entry<String, Object> e : objects.entrySet()) map.mBackingMap.put(e.getKey(), wrap(e.getValue()));
    return map;
  }

  public static WritableNativeMap makeNativeMap(Bundle bundle) { return (WritableNativeMap) fromBundle(bundle); }

  public static WritableNativeArray makeNativeArray(List objects) {
    WritableNativeArray a = new WritableNativeArray();
    if (objects != null) for (Object o : objects) a.mBackingList.add(wrap(o));
    return a;
  }

  public static WritableNativeArray makeNativeArray(Object objects) {
    if (objects == null) return new WritableNativeArray();
    return (WritableNativeArray) fromArray(objects);
  }

  public static WritableArray fromArray(Object array) {
    WritableNativeArray a = new WritableNativeArray();
    for (int i = 0; i < Array.getLength(array); i++) a.mBackingList.add(wrap(Array.get(array, i)));
    return a;
  }

  public static WritableArray fromList(List list) { return makeNativeArray(list); }

  public static WritableArray fromJavaArgs(Object[] args) { return fromArray(args); }

  public static WritableMap fromBundle(Bundle bundle) {
    WritableNativeMap map = new WritableNativeMap();
    if (bundle != null) for (String key : bundle.keySet()) map.mBackingMap.put(key, wrap(bundle.get(key)));
    return map;
  }

  public static Bundle toBundle(ReadableMap readableMap) {
    if (readableMap == null) return null;
    Bundle bundle = new Bundle();
    ReadableMapKeySetIterator it = readableMap.keySetIterator();
    while (it.hasNextKey()) {
      String key = it.nextKey();
      switch (readableMap.getType(key)) {
        case Null: bundle.putString(key, null); break;
        case Boolean: bundle.putBoolean(key, readableMap.getBoolean(key)); break;
        case Number: bundle.putDouble(key, readableMap.getDouble(key)); break;
        case String: bundle.putString(key, readableMap.getString(key)); break;
        case Map: bundle.putBundle(key, toBundle(readableMap.getMap(key))); break;
        case Array: bundle.putSerializable(key, readableMap.getArray(key).toArrayList()); break;
      }
    }
    return bundle;
  }

  /**
   * React Native's toList turns whole numbers into Integer; this stub returns toArrayList(), so
   * numbers stay Double.
   */
  public static ArrayList toList(ReadableArray readableArray) { return readableArray == null ? null : readableArray.toArrayList(); }
}
