// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.uimanager.util;

import android.view.View;
import android.view.ViewGroup;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** Finds views by their nativeID (kept in the view tag here) as they are laid out. */
public class ReactFindViewUtil {
  public interface OnMultipleViewsFoundListener {
    void onViewFound(View view, String nativeId);
  }

  private static final Map<OnMultipleViewsFoundListener, Set<String>> mOnMultipleViewsFoundListener = new HashMap<>();

  public static String getNativeId(View view) {
    Object tag = view.getTag();
    return tag instanceof String ? (String) tag : null;
  }

  public static void addViewsListener(OnMultipleViewsFoundListener listener, Set<String> ids) { mOnMultipleViewsFoundListener.put(listener, ids); }
  public static void removeViewsListener(OnMultipleViewsFoundListener listener) { mOnMultipleViewsFoundListener.remove(listener); }

  public static View findView(View root, String nativeId) {
    if (nativeId.equals(getNativeId(root))) return root;
    if (root instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) root;
      for (int i = 0; i < g.getChildCount(); i++) { View v = findView(g.getChildAt(i), nativeId); if (v != null) return v; }
    }
    return null;
  }
}
