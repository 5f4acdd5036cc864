// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class BaseViewManager<T extends View, C extends LayoutShadowNode> extends ViewManager<T, C> {
  @Override public C createShadowNodeInstance() { return null; }
  /** The "opacity" prop of every view. */
  public void setOpacity(T view, float opacity) { view.setAlpha(opacity); }
}
