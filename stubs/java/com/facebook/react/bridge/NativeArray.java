// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.bridge;

public abstract class NativeArray extends JavaOnlyArray {
  /** As the bridge's native arrays do: the array as JSON. */
  @Override public String toString() { return new org.json.JSONArray(toArrayList()).toString(); }
}
