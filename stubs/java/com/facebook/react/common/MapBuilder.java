// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.common;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
  public static <K, V> HashMap<K, V> newHashMap() { return new HashMap<K, V>(); }

  public static <K, V> Map<K, V> of() { return newHashMap(); }

  @SuppressWarnings("unchecked")
  private static <K, V> Map<K, V> ofPairs(Object... kv) {
    Map<K, V> map = newHashMap();
    for (int i = 0; i + 1 < kv.length; i += 2) map.put((K) kv[i], (V) kv[i + 1]);
    return map;
  }

  public static <K, V> Map<K, V> of(K k1, V v1) { return ofPairs(k1, v1); }
  public static <K, V> Map<K, V> of(K k1, V v1, K k2, V v2) { return ofPairs(k1, v1, k2, v2); }
  public static <K, V> Map<K, V> of(K k1, V v1, K k2, V v2, K k3, V v3) { return ofPairs(k1, v1, k2, v2, k3, v3); }
  public static <K, V> Map<K, V> of(K k1, V v1, K k2, V v2, K k3, V v3, K k4, V v4) { return ofPairs(k1, v1, k2, v2, k3, v3, k4, v4); }
  public static <K, V> Map<K, V> of(K k1, V v1, K k2, V v2, K k3, V v3, K k4, V v4, K k5, V v5) { return ofPairs(k1, v1, k2, v2, k3, v3, k4, v4, k5, v5); }
  public static <K, V> Map<K, V> of(K k1, V v1, K k2, V v2, K k3, V v3, K k4, V v4, K k5, V v5, K k6, V v6) { return ofPairs(k1, v1, k2, v2, k3, v3, k4, v4, k5, v5, k6, v6); }
  public static <K, V> Map<K, V> of(K k1, V v1, K k2, V v2, K k3, V v3, K k4, V v4, K k5, V v5, K k6, V v6, K k7, V v7) { return ofPairs(k1, v1, k2, v2, k3, v3, k4, v4, k5, v5, k6, v6, k7, v7); }

  public static <K, V> Builder<K, V> builder() { return new Builder<K, V>(); }

  public static final class Builder<K, V> {
    private Map<K, V> mMap = newHashMap();
    public Builder<K, V> put(K k, V v) { mMap.put(k, v); return this; }
    /**
     * React Native's builder throws on put or build after build; this one hands over its map and
     * starts an empty one, so it can be reused.
     */
    public Map<K, V> build() { Map<K, V> m = mMap; mMap = newHashMap(); return m; }
  }
}
