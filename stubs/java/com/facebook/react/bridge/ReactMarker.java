// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.bridge;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactMarker {
  public interface MarkerListener {
    void logMarker(ReactMarkerConstants name, String tag, int instanceKey);
  }

  private static final List<MarkerListener> sListeners = new CopyOnWriteArrayList<>();

  public static void addListener(MarkerListener listener) { if (!sListeners.contains(listener)) sListeners.add(listener); }
  public static void removeListener(MarkerListener listener) { sListeners.remove(listener); }

  public static void logMarker(ReactMarkerConstants name) { logMarker(name, null, 0); }
  public static void logMarker(ReactMarkerConstants name, String tag) { logMarker(name, tag, 0); }
  public static void logMarker(ReactMarkerConstants name, int instanceKey) { logMarker(name, null, instanceKey); }
  public static void logMarker(ReactMarkerConstants name, String tag, int instanceKey) {
    for (MarkerListener l : sListeners) l.logMarker(name, tag, instanceKey);
  }
  public static void logMarker(String name) { logMarker(ReactMarkerConstants.valueOf(name)); }
}
