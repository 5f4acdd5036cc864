// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.uimanager;

import android.view.View;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.common.ViewUtil;
import com.facebook.react.uimanager.events.EventDispatcher;
import java.util.List;

/** The bridge module that the JS side drives views through (createView/updateView/...). */
@ReactModule(name = UIManagerModule.NAME)
public class UIManagerModule extends ReactContextBaseJavaModule {
  public static final String NAME = "UIManager";

  public interface ViewManagerResolver {
    ViewManager getViewManager(String viewManagerName);
    List<String> getViewManagerNames();
  }

  private final EventDispatcher mEventDispatcher;
  private final UIImplementation mUIImplementation;

  public UIManagerModule(ReactApplicationContext reactContext, ViewManagerResolver viewManagerResolver, int minTimeLeftInFrameForNonBatchedOperationMs) {
    this(reactContext, viewManagerResolver, new UIImplementationProvider(), minTimeLeftInFrameForNonBatchedOperationMs);
  }
  public UIManagerModule(ReactApplicationContext reactContext, List<ViewManager> viewManagersList, int minTimeLeftInFrameForNonBatchedOperationMs) {
    this(reactContext, viewManagersList, new UIImplementationProvider(), minTimeLeftInFrameForNonBatchedOperationMs);
  }
  public UIManagerModule(ReactApplicationContext reactContext, ViewManagerResolver viewManagerResolver, UIImplementationProvider uiImplementationProvider, int minTimeLeftInFrameForNonBatchedOperationMs) {
    super(reactContext);
    mEventDispatcher = new EventDispatcher(reactContext);
    mUIImplementation = uiImplementationProvider.createUIImplementation(reactContext, viewManagerResolver, mEventDispatcher, minTimeLeftInFrameForNonBatchedOperationMs);
  }
  public UIManagerModule(ReactApplicationContext reactContext, List<ViewManager> viewManagersList, UIImplementationProvider uiImplementationProvider, int minTimeLeftInFrameForNonBatchedOperationMs) {
    super(reactContext);
    mEventDispatcher = new EventDispatcher(reactContext);
    mUIImplementation = uiImplementationProvider.createUIImplementation(reactContext, viewManagersList, mEventDispatcher, minTimeLeftInFrameForNonBatchedOperationMs);
  }

  @Override public String getName() { return NAME; }
  public UIImplementation getUIImplementation() { return mUIImplementation; }
  public EventDispatcher getEventDispatcher() { return mEventDispatcher; }

  public <T extends View> int addRootView(T rootView) { return addRootView(rootView, null, null); }
  public <T extends View> int addRootView(T rootView, WritableMap initialProps, String initialUITemplate) {
    int tag = ViewUtil.generateViewId();
    mUIImplementation.registerRootView(rootView, tag, new ThemedReactContext(getReactApplicationContext(), rootView.getContext()));
    rootView.setId(tag);
    return tag;
  }

  @ReactMethod public void removeRootView(int rootViewTag) { mUIImplementation.removeRootView(rootViewTag); }
  @ReactMethod public void createView(int tag, String className, int rootViewTag, ReadableMap props) { mUIImplementation.createView(tag, className, rootViewTag, props); }
  @ReactMethod public void updateView(int tag, String className, ReadableMap props) { mUIImplementation.updateView(tag, className, props); }
  public View resolveView(int tag) { return mUIImplementation.resolveView(tag); }
  @Override public void onCatalystInstanceDestroy() { mEventDispatcher.onCatalystInstanceDestroyed(); }
}
