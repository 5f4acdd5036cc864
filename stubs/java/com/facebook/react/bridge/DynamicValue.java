// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.bridge;

/** A Dynamic over one plain Java value (as JavaOnlyMap/JavaOnlyArray hold them). */
public class DynamicValue implements Dynamic {
  private final Object value;

  public DynamicValue(Object value) { this.value = value; }

  static ReadableType typeOf(Object v) {
    if (v == null) return ReadableType.Null;
    if (v instanceof Boolean) return ReadableType.Boolean;
    if (v instanceof Number) return ReadableType.Number;
    if (v instanceof String) return ReadableType.String;
    if (v instanceof ReadableMap) return ReadableType.Map;
    if (v instanceof ReadableArray) return ReadableType.Array;
    throw new IllegalArgumentException("Invalid value " + v.getClass());
  }

  @Override public boolean isNull() { return value == null; }
  @Override public boolean asBoolean() { return (Boolean) value; }
  @Override public double asDouble() { return ((Number) value).doubleValue(); }
  @Override public int asInt() { return ((Number) value).intValue(); }
  @Override public String asString() { return (String) value; }
  @Override public ReadableArray asArray() { return (ReadableArray) value; }
  @Override public ReadableMap asMap() { return (ReadableMap) value; }
  @Override public ReadableType getType() { return typeOf(value); }
  @Override public void recycle() {}
}
