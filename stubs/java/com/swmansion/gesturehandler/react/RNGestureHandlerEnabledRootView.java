// Stand-in for react-native-gesture-handler 1.x: the root view that routes touches to gesture handlers.
package com.swmansion.gesturehandler.react;

import android.content.Context;
import android.util.AttributeSet;
import com.facebook.react.ReactRootView;

public class RNGestureHandlerEnabledRootView extends ReactRootView {
  public RNGestureHandlerEnabledRootView(Context context) { super(context); }
  public RNGestureHandlerEnabledRootView(Context context, AttributeSet attrs) { super(context, attrs); }

  /** Drops the gesture handling of this root; here there is none to drop. */
  public void tearDown() {}
}
