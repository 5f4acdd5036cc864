// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.uimanager;

import android.view.View;
import android.view.ViewGroup;

public abstract class ViewGroupManager<T extends ViewGroup> extends BaseViewManager<T, LayoutShadowNode> {
  @Override public LayoutShadowNode createShadowNodeInstance() { return new LayoutShadowNode(); }
  @Override public Class<? extends LayoutShadowNode> getShadowNodeClass() { return LayoutShadowNode.class; }
  @Override public void updateExtraData(T root, Object extraData) {}

  public void addView(T parent, View child, int index) { parent.addView(child, index); }
  public int getChildCount(T parent) { return parent.getChildCount(); }
  public View getChildAt(T parent, int index) { return parent.getChildAt(index); }
  public void removeViewAt(T parent, int index) { parent.removeViewAt(index); }
  public void removeView(T parent, View view) { parent.removeView(view); }
  /**
   * Unlike React Native, which first asserts it is on the UI thread, this stub removes the
   * children from any thread.
   */
  public void removeAllViews(T parent) { for (int i = getChildCount(parent) - 1; i >= 0; i--) removeViewAt(parent, i); }
  public boolean needsCustomLayoutForChildren() { return false; }
}
