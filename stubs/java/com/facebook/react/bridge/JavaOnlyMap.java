// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** ReadableMap/WritableMap as a plain Java map: numbers, strings, booleans, null, maps, arrays. */
public class JavaOnlyMap implements WritableMap {
  protected final Map<String, Object> mBackingMap = new LinkedHashMap<>();

  public JavaOnlyMap() {}

  /**
   * React Native's of() throws IllegalArgumentException on an odd number of arguments and stores
   * values as given; here a trailing key without a value is dropped and each value goes through
   * Arguments.wrap, so 2 is stored as Double 2.0.
   */
  public static JavaOnlyMap of(Object... keysAndValues) {
    JavaOnlyMap map = new JavaOnlyMap();
    for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
      map.mBackingMap.put((String) keysAndValues[i], Arguments.wrap(keysAndValues[i + 1]));
    }
    return map;
  }

  @Override public boolean hasKey(String name) { return mBackingMap.containsKey(name); }
  @Override public boolean isNull(String name) { return mBackingMap.get(name) == null; }
  private Object need(String name) {
    if (!mBackingMap.containsKey(name)) throw new NoSuchKeyException(name);
    return mBackingMap.get(name);
  }
  @Override public boolean getBoolean(String name) { return (Boolean) need(name); }
  @Override public double getDouble(String name) { return ((Number) need(name)).doubleValue(); }
  @Override public int getInt(String name) { return ((Number) need(name)).intValue(); }
  @Override public String getString(String name) { return (String) mBackingMap.get(name); }
  @Override public ReadableArray getArray(String name) { return (ReadableArray) mBackingMap.get(name); }
  @Override public ReadableMap getMap(String name) { return (ReadableMap) mBackingMap.get(name); }
  @Override public Dynamic getDynamic(String name) { return new DynamicValue(mBackingMap.get(name)); }
  @Override public ReadableType getType(String name) { return DynamicValue.typeOf(mBackingMap.get(name)); }
  @Override public Iterator<Map.Entry<String, Object>> getEntryIterator() { return mBackingMap.entrySet().iterator(); }

  @Override public ReadableMapKeySetIterator keySetIterator() {
    final Iterator<String> it = new ArrayList<>(mBackingMap.keySet()).iterator();
    return new ReadableMapKeySetIterator() {
      @Override public boolean hasNextKey() { return it.hasNext(); }
      @Override public String nextKey() { return it.next(); }
    };
  }

  @Override public HashMap<String, Object> toHashMap() {
    HashMap<String, Object> out = new HashMap<>();
    for (Map.Entry<String, Object> e : mBackingMap.entrySet()) out.put(e.getKey(), Arguments.unwrap(e.getValue()));
    return out;
  }

  @Override public void putNull(String key) { mBackingMap.put(key, null); }
  @Override public void putBoolean(String key, boolean value) { mBackingMap.put(key, value); }
  @Override public void putDouble(String key, double value) { mBackingMap.put(key, value); }
  @Override public void putInt(String key, int value) { mBackingMap.put(key, (double) value); }
  @Override public void putString(String key, String value) { mBackingMap.put(key, value); }
  @Override public void putArray(String key, ReadableArray value) { mBackingMap.put(key, value); }
  @Override public void putMap(String key, ReadableMap value) { mBackingMap.put(key, value); }
  @Override public void merge(ReadableMap source) {
    ReadableMapKeySetIterator it = source.keySetIterator();
    while (it.hasNextKey()) { String k = it.nextKey(); mBackingMap.put(k, Arguments.wrap(source.toHashMap().get(k))); }
  }
  @Override public WritableMap copy() { JavaOnlyMap m = new JavaOnlyMap(); m.merge(this); return m; }

  @Override public boolean equals(Object o) { return o instanceof JavaOnlyMap && mBackingMap.equals(((JavaOnlyMap) o).mBackingMap); }
  @Override public int hashCode() { return mBackingMap.hashCode(); }
  @Override public String toString() { return mBackingMap.toString(); }
}
