// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/** ReadableArray/WritableArray as a plain Java list. */
public class JavaOnlyArray implements WritableArray {
  protected final List<Object> mBackingList = new ArrayList<>();

  public JavaOnlyArray() {}

  /**
   * React Native's of() stores the values as given; this stub passes each through Arguments.wrap,
   * so of(1) holds Double 1.0 and a List becomes a nested array.
   */
  public static JavaOnlyArray of(Object... values) {
    JavaOnlyArray a = new JavaOnlyArray();
    for (Object v : values) a.mBackingList.add(Arguments.wrap(v));
    return a;
  }

  public static JavaOnlyArray from(List<?> values) { return of(values.toArray()); }

  @Override public int size() { return mBackingList.size(); }
  @Override public boolean isNull(int index) { return mBackingList.get(index) == null; }
  @Override public boolean getBoolean(int index) { return (Boolean) mBackingList.get(index); }
  @Override public double getDouble(int index) { return ((Number) mBackingList.get(index)).doubleValue(); }
  @Override public int getInt(int index) { return ((Number) mBackingList.get(index)).intValue(); }
  @Override public String getString(int index) { return (String) mBackingList.get(index); }
  @Override public ReadableArray getArray(int index) { return (ReadableArray) mBackingList.get(index); }
  @Override public ReadableMap getMap(int index) { return (ReadableMap) mBackingList.get(index); }
  @Override public Dynamic getDynamic(int index) { return new DynamicValue(mBackingList.get(index)); }
  @Override public ReadableType getType(int index) { return DynamicValue.typeOf(mBackingList.get(index)); }
  @Override public ArrayList<Object> toArrayList() {
    ArrayList<Object> out = new ArrayList<>();
    for (Object v : mBackingList) out.add(Arguments.unwrap(v));
    return out;
  }

  @Override public void pushNull() { mBackingList.add(null); }
  @Override public void pushBoolean(boolean value) { mBackingList.add(value); }
  @Override public void pushDouble(double value) { mBackingList.add(value); }
  @Override public void pushInt(int value) { mBackingList.add((double) value); }
  @Override public void pushString(String value) { mBackingList.add(value); }
  @Override public void pushArray(ReadableArray array) { mBackingList.add(array); }
  @Override public void pushMap(ReadableMap map) { mBackingList.add(map); }

  @Override public boolean equals(Object o) { return o instanceof JavaOnlyArray && mBackingList.equals(((JavaOnlyArray) o).mBackingList); }
  @Override public int hashCode() { return mBackingList.hashCode(); }
  @Override public String toString() { return mBackingList.toString(); }
}
