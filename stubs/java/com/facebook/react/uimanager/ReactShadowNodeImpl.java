// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.uimanager;

public class ReactShadowNodeImpl implements ReactShadowNode<ReactShadowNodeImpl> {
  private int mReactTag;
  @Override public int getReactTag() { return mReactTag; }
  public void setReactTag(int reactTag) { mReactTag = reactTag; }
}
