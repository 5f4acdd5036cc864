// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.views.view;

import android.content.Context;
import android.view.ViewGroup;

/** The plain container view of React Native; children are laid out by the JS side (here: where set). */
public class ReactViewGroup extends ViewGroup {
  public ReactViewGroup(Context context) { super(context); }

  @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {}
}
