// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.uimanager;

import android.view.View;
import android.util.SparseArray;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.events.EventDispatcher;

/** Creates, updates and drops native views by tag, on the calling thread. */
public class UIImplementation {
  protected final EventDispatcher mEventDispatcher;
  protected final ReactApplicationContext mReactContext;
  private final ViewManagerRegistry mViewManagers;
  private final SparseArray<View> mTagsToViews = new SparseArray<>();
  private final SparseArray<ViewManager> mTagsToManagers = new SparseArray<>();

  public UIImplementation(ReactApplicationContext reactContext, ViewManagerRegistry viewManagers, EventDispatcher eventDispatcher, int minTimeLeftInFrameForNonBatchedOperationMs) {
    mReactContext = reactContext;
    mViewManagers = viewManagers;
    mEventDispatcher = eventDispatcher;
  }

  public ViewManagerRegistry getViewManagerRegistry() { return mViewManagers; }

  public <T extends View> void registerRootView(T rootView, int tag, ThemedReactContext context) { mTagsToViews.put(tag, rootView); }
  public void removeRootView(int rootViewTag) { mTagsToViews.remove(rootViewTag); }

  public void createView(int tag, String className, int rootViewTag, ReadableMap props) {
    ViewManager manager = mViewManagers.get(className);
    View root = mTagsToViews.get(rootViewTag);
    ThemedReactContext context = new ThemedReactContext(mReactContext, root != null ? root.getContext() : mReactContext);
    View view = manager.createView(context, null);
    view.setId(tag);
    mTagsToViews.put(tag, view);
    mTagsToManagers.put(tag, manager);
    if (props != null) manager.updateProperties(view, new ReactStylesDiffMap(props));
  }

  public void updateView(int tag, String className, ReadableMap props) {
    ViewManager manager = mTagsToManagers.get(tag);
    if (manager == null) throw new IllegalViewOperationException("Trying to update non-existent view with tag " + tag);
    if (props != null) manager.updateProperties(mTagsToViews.get(tag), new ReactStylesDiffMap(props));
  }

  public void dropView(int tag) {
    ViewManager manager = mTagsToManagers.get(tag);
    if (manager != null) manager.onDropViewInstance(mTagsToViews.get(tag));
    mTagsToViews.remove(tag);
    mTagsToManagers.remove(tag);
  }

  public View resolveView(int tag) { return mTagsToViews.get(tag); }
  public ViewManager resolveViewManager(int tag) { return mTagsToManagers.get(tag); }
  public void onHostResume() {}
  public void onHostPause() {}
  public void onHostDestroy() {}
  public void onCatalystInstanceDestroyed() {}
}
