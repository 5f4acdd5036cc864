// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class SimpleViewManager<T extends View> extends BaseViewManager<T, LayoutShadowNode> {
  @Override public LayoutShadowNode createShadowNodeInstance() { return new LayoutShadowNode(); }
  @Override public Class<LayoutShadowNode> getShadowNodeClass() { return LayoutShadowNode.class; }
  @Override public void updateExtraData(T root, Object extraData) {}
}
