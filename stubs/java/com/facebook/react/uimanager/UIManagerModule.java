// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.uimanager;

import android.view.View;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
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
  /** A view that sizes itself natively gives JS layout its new size; here the view takes it at once. */
  public void updateNodeSize(int nodeViewTag, int newWidth, int newHeight) {
    View view = resolveView(nodeViewTag);
    if (view == null) return;
    view.measure(View.MeasureSpec.makeMeasureSpec(newWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(newHeight, View.MeasureSpec.EXACTLY));
    view.layout(view.getLeft(), view.getTop(), view.getLeft() + newWidth, view.getTop() + newHeight);
  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  public WritableMap getConstantsForViewManager(String viewManagerName) {
    // An unknown name throws from the registry here, while React Native returns null, and the map
    // here also leaves out the NativeProps entry.
    ViewManager vm = mUIImplementation.getViewManagerRegistry().get(viewManagerName);
    WritableMap constants = Arguments.createMap();
    if (vm.getCommandsMap() != null) constants.putMap("Commands", Arguments.makeNativeMap(new java.util.HashMap<String, Object>(vm.getCommandsMap())));
    if (vm.getExportedCustomBubblingEventTypeConstants() != null) constants.putMap("bubblingEventTypes", Arguments.makeNativeMap(vm.getExportedCustomBubblingEventTypeConstants()));
    if (vm.getExportedCustomDirectEventTypeConstants() != null) constants.putMap("directEventTypes", Arguments.makeNativeMap(vm.getExportedCustomDirectEventTypeConstants()));
    if (vm.getExportedViewConstants() != null) constants.putMap("Constants", Arguments.makeNativeMap(vm.getExportedViewConstants()));
    return constants;
  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  public WritableMap getDefaultEventTypes() {
    // Both maps stay empty here, while React Native fills them with its built-in event types.
    WritableMap types = Arguments.createMap();
    types.putMap("bubblingEventTypes", Arguments.createMap());
    types.putMap("directEventTypes", Arguments.createMap());
    return types;
  }

  @ReactMethod public void manageChildren(int viewTag, ReadableArray moveFrom, ReadableArray moveTo, ReadableArray addChildTags, ReadableArray addAtIndices, ReadableArray removeFrom) {
    mUIImplementation.manageChildren(viewTag, moveFrom, moveTo, addChildTags, addAtIndices, removeFrom);
  }
  @ReactMethod public void setChildren(int viewTag, ReadableArray childrenTags) { mUIImplementation.setChildren(viewTag, childrenTags); }
  /**
   * The native views are swapped directly in their parent here; React Native does this through its
   * shadow tree.
   */
  @ReactMethod public void replaceExistingNonRootView(int oldTag, int newTag) {
    View old = resolveView(oldTag);
    if (old == null || !(old.getParent() instanceof android.view.ViewGroup)) return;
    android.view.ViewGroup parent = (android.view.ViewGroup) old.getParent();
    int index = parent.indexOfChild(old);
    parent.removeViewAt(index);
    View replacement = resolveView(newTag);
    if (replacement != null) parent.addView(replacement, index);
  }
  @ReactMethod public void removeSubviewsFromContainerWithID(int containerTag) { mUIImplementation.removeSubviewsFromContainerWithID(containerTag); }

  private static float dip(int px) { return PixelUtil.toDIPFromPixel(px); }

  @ReactMethod public void measure(int reactTag, Callback callback) {
    View v = resolveView(reactTag);
    if (v == null) return;
    int[] loc = new int[2];
    v.getLocationOnScreen(loc);
    callback.invoke(0, 0, dip(v.getWidth()), dip(v.getHeight()), dip(loc[0]), dip(loc[1]));
  }
  @ReactMethod public void measureInWindow(int reactTag, Callback callback) {
    View v = resolveView(reactTag);
    if (v == null) return;
    int[] loc = new int[2];
    v.getLocationInWindow(loc);
    callback.invoke(dip(loc[0]), dip(loc[1]), dip(v.getWidth()), dip(v.getHeight()));
  }
  @ReactMethod public void measureLayout(int tag, int ancestorTag, Callback errorCallback, Callback successCallback) {
    View v = resolveView(tag);
    View a = resolveView(ancestorTag);
    if (v == null || a == null) { errorCallback.invoke("Tag " + (v == null ? tag : ancestorTag) + " does not exist"); return; }
    int[] lv = new int[2];
    int[] la = new int[2];
    v.getLocationInWindow(lv);
    a.getLocationInWindow(la);
    successCallback.invoke(dip(lv[0] - la[0]), dip(lv[1] - la[1]), dip(v.getWidth()), dip(v.getHeight()));
  }
  @ReactMethod public void measureLayoutRelativeToParent(int tag, Callback errorCallback, Callback successCallback) {
    View v = resolveView(tag);
    if (v == null) { errorCallback.invoke("Tag " + tag + " does not exist"); return; }
    successCallback.invoke(dip(v.getLeft()), dip(v.getTop()), dip(v.getWidth()), dip(v.getHeight()));
  }
  /**
   * The point is ignored and the result is always reactTag with a zero frame; React Native
   * hit-tests the point.
   */
  @ReactMethod public void findSubviewIn(int reactTag, ReadableArray point, Callback callback) { callback.invoke(reactTag, 0, 0, 0, 0); }
  @ReactMethod public void viewIsDescendantOf(int reactTag, int ancestorReactTag, Callback callback) {
    View v = resolveView(reactTag);
    View a = resolveView(ancestorReactTag);
    boolean result = false;
    for (android.view.ViewParent p = v == null ? null : v.getParent(); p != null && a != null; p = p.getParent()) if (p == a) { result = true; break; }
    callback.invoke(result);
  }
  /**
   * Both responder calls do nothing here; React Native passes them to its JS responder handler.
   */
  @ReactMethod public void setJSResponder(int reactTag, boolean blockNativeResponder) {}
  @ReactMethod public void clearJSResponder() {}
  @ReactMethod public void dispatchViewManagerCommand(int reactTag, com.facebook.react.bridge.Dynamic commandId, ReadableArray commandArgs) {
    if (commandId.getType() == com.facebook.react.bridge.ReadableType.Number) mUIImplementation.dispatchViewManagerCommand(reactTag, commandId.asInt(), commandArgs);
    else mUIImplementation.dispatchViewManagerCommand(reactTag, commandId.asString(), commandArgs);
  }
  /**
   * No click sound plays here, unlike React Native.
   */
  @ReactMethod public void playTouchSound() {}
  /**
   * This always fails here; React Native shows a native popup menu of the items.
   */
  @ReactMethod public void showPopupMenu(int reactTag, ReadableArray items, Callback error, Callback success) { error.invoke("Popup menus are not shown here"); }
  @ReactMethod public void dismissPopupMenu() {}
  @ReactMethod public void setLayoutAnimationEnabledExperimental(boolean enabled) {}
  /**
   * Success is called at once and nothing animates; React Native schedules the layout animation
   * for the next batch.
   */
  @ReactMethod public void configureNextLayoutAnimation(ReadableMap config, Callback success, Callback error) { if (success != null) success.invoke(); }
  @ReactMethod public void sendAccessibilityEvent(int tag, int eventType) {
    View v = resolveView(tag);
    if (v != null) v.sendAccessibilityEvent(eventType);
  }
  @Override public void onCatalystInstanceDestroy() { mEventDispatcher.onCatalystInstanceDestroyed(); }
}
