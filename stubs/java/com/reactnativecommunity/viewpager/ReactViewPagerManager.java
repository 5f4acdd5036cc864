// Stand-in for @react-native-community/viewpager: the "RNCViewPager" manager, a plain container here.
package com.reactnativecommunity.viewpager;

import android.widget.FrameLayout;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

public class ReactViewPagerManager extends ViewGroupManager<FrameLayout> {
  @Override public String getName() { return "RNCViewPager"; }
  /**
   * A plain FrameLayout with no paging, unlike the real RNCViewPager.
   */
  @Override protected FrameLayout createViewInstance(ThemedReactContext reactContext) { return new FrameLayout(reactContext); }
}
