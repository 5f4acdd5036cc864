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

  /**
   * The frame-time argument is ignored, whereas React Native passes it to its UI operation queue.
   */
  public UIImplementation(ReactApplicationContext reactContext, ViewManagerRegistry viewManagers, EventDispatcher eventDispatcher, int minTimeLeftInFrameForNonBatchedOperationMs) {
    mReactContext = reactContext;
    mViewManagers = viewManagers;
    mEventDispatcher = eventDispatcher;
  }

  public ViewManagerRegistry getViewManagerRegistry() { return mViewManagers; }

  /**
   * Only records the view, whereas React Native also registers a root shadow node and queues the
   * view on its operation queue.
   */
  public <T extends View> void registerRootView(T rootView, int tag, ThemedReactContext context) { mTagsToViews.put(tag, rootView); }
  public void removeRootView(int rootViewTag) { mTagsToViews.remove(rootViewTag); }

  /**
   * Builds the native view and applies props at once, with no shadow node or layout, whereas React
   * Native creates a shadow node and queues native creation.
   */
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

  /** Adds the given children (by tag) to the container, in order. */
  public void setChildren(int viewTag, com.facebook.react.bridge.ReadableArray childrenTags) {
    for (int i = 0; i < childrenTags.size(); i++) addChild(viewTag, childrenTags.getInt(i), -1);
  }

  /** Removes the children at removeFrom, then adds the tags at their indices (moves are removes plus adds). */
  public void manageChildren(int viewTag, com.facebook.react.bridge.ReadableArray moveFrom, com.facebook.react.bridge.ReadableArray moveTo,
      com.facebook.react.bridge.ReadableArray addChildTags, com.facebook.react.bridge.ReadableArray addAtIndices, com.facebook.react.bridge.ReadableArray removeFrom) {
    // Works on the ViewGroup directly, whereas React Native throws IllegalViewOperationException
    // when moveFrom and moveTo, or addChildTags and addAtIndices, differ in length.
    View parent = mTagsToViews.get(viewTag);
    if (!(parent instanceof android.view.ViewGroup)) throw new IllegalViewOperationException("Trying to manage children of non-existent view with tag " + viewTag);
    android.view.ViewGroup group = (android.view.ViewGroup) parent;
    java.util.List<View> moved = new java.util.ArrayList<>();
    if (moveFrom != null) for (int i = 0; i < moveFrom.size(); i++) moved.add(group.getChildAt(moveFrom.getInt(i)));
    java.util.List<Integer> remove = new java.util.ArrayList<>();
    if (moveFrom != null) for (int i = 0; i < moveFrom.size(); i++) remove.add(moveFrom.getInt(i));
    if (removeFrom != null) for (int i = 0; i < removeFrom.size(); i++) remove.add(removeFrom.getInt(i));
    java.util.Collections.sort(remove, java.util.Collections.<Integer>reverseOrder());
    for (int index : remove) removeChildAt(group, index);
    if (moveTo != null) for (int i = 0; i < moveTo.size(); i++) addChild(viewTag, moved.get(i).getId(), moveTo.getInt(i));
    if (addChildTags != null) for (int i = 0; i < addChildTags.size(); i++) addChild(viewTag, addChildTags.getInt(i), addAtIndices.getInt(i));
  }

  private void addChild(int parentTag, int childTag, int index) {
    View parent = mTagsToViews.get(parentTag);
    View child = mTagsToViews.get(childTag);
    if (!(parent instanceof android.view.ViewGroup) || child == null) throw new IllegalViewOperationException("Trying to add unknown view tag " + childTag + " to " + parentTag);
    ViewManager manager = mTagsToManagers.get(parentTag);
    android.view.ViewGroup group = (android.view.ViewGroup) parent;
    int at = index < 0 ? (manager instanceof ViewGroupManager ? ((ViewGroupManager) manager).getChildCount(group) : group.getChildCount()) : index;
    if (manager instanceof ViewGroupManager) ((ViewGroupManager) manager).addView(group, child, at); else group.addView(child, at);
  }

  private void removeChildAt(android.view.ViewGroup group, int index) {
    ViewManager manager = mTagsToManagers.get(group.getId());
    if (manager instanceof ViewGroupManager) ((ViewGroupManager) manager).removeViewAt(group, index); else group.removeViewAt(index);
  }

  public void removeSubviewsFromContainerWithID(int containerTag) {
    View parent = mTagsToViews.get(containerTag);
    if (parent instanceof android.view.ViewGroup) ((android.view.ViewGroup) parent).removeAllViews();
  }

  /**
   * Runs the command at once on the calling thread, whereas React Native queues it for the UI
   * thread.
   */
  public void dispatchViewManagerCommand(int reactTag, String commandId, com.facebook.react.bridge.ReadableArray args) {
    ViewManager manager = mTagsToManagers.get(reactTag);
    if (manager == null) throw new IllegalViewOperationException("Unable to execute operation dispatchViewManagerCommand on view with tag: " + reactTag);
    manager.receiveCommand(mTagsToViews.get(reactTag), commandId, args);
  }

  public void dispatchViewManagerCommand(int reactTag, int commandId, com.facebook.react.bridge.ReadableArray args) {
    ViewManager manager = mTagsToManagers.get(reactTag);
    if (manager == null) throw new IllegalViewOperationException("Unable to execute operation dispatchViewManagerCommand on view with tag: " + reactTag);
    manager.receiveCommand(mTagsToViews.get(reactTag), commandId, args);
  }

  public View resolveView(int tag) { return mTagsToViews.get(tag); }
  /**
   * React Native resumes or pauses its queue's frame callback here.
   */
  public void onHostResume() {}
  public void onHostPause() {}
  public void onHostDestroy() {}
  public void onCatalystInstanceDestroyed() {}
}
