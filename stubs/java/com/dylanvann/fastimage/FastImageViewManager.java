// Stand-in for react-native-fast-image 8: the "FastImageView" manager; sources are recorded on the view.
package com.dylanvann.fastimage;

import android.graphics.PorterDuff;
import android.widget.ImageView;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class FastImageViewManager extends SimpleViewManager<FastImageViewWithUrl> {
  protected com.bumptech.glide.RequestManager requestManager = null;

  /** Glide may load only for a context whose activity is still alive. */
  protected static boolean isValidContextForGlide(android.content.Context context) {
    android.app.Activity activity = context instanceof com.facebook.react.bridge.ReactContext
        ? ((com.facebook.react.bridge.ReactContext) context).getCurrentActivity()
        : context instanceof android.app.Activity ? (android.app.Activity) context : null;
    return activity == null || !(activity.isFinishing() || activity.isDestroyed());
  }

  @Override public String getName() { return "FastImageView"; }

  @Override protected FastImageViewWithUrl createViewInstance(ThemedReactContext reactContext) { return new FastImageViewWithUrl(reactContext); }

  @ReactProp(name = "source")
  public void setSrc(FastImageViewWithUrl view, ReadableMap source) {
    // Only the uri string is stored on the view; unlike the React Native library, nothing is
    // fetched or drawn through Glide, and any headers or priority in the source map are ignored.
    view.glideUrl = source == null || !source.hasKey("uri") ? null : source.getString("uri");
  }

  @ReactProp(name = "tintColor", customType = "Color")
  public void setTintColor(FastImageViewWithUrl view, Integer color) {
    if (color == null) view.clearColorFilter(); else view.setColorFilter(color, PorterDuff.Mode.SRC_IN);
  }

  @ReactProp(name = "resizeMode")
  public void setResizeMode(FastImageViewWithUrl view, String resizeMode) {
    ImageView.ScaleType type = "contain".equals(resizeMode) ? ImageView.ScaleType.FIT_CENTER
        : "stretch".equals(resizeMode) ? ImageView.ScaleType.FIT_XY
        : "center".equals(resizeMode) ? ImageView.ScaleType.CENTER_INSIDE : ImageView.ScaleType.CENTER_CROP;
    view.setScaleType(type);
  }
}
