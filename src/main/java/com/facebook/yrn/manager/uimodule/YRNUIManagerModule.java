/*
 * A UIManagerModule that records which YRNBizInstance owns each view tag, so the event emitter can
 * route those views' events to that instance. When a root view is added, its owner is taken from
 * its YRNReactContainerView parent. Each view created under a root inherits the root's owner and
 * is listed under the root tag. Removing the root, or destroying the catalyst instance, clears
 * those entries. The base class's event dispatcher is replaced by reflection with the YRN
 * dispatcher, and the base class's exported JS methods are declared again here with their
 * annotations.
 */
package com.facebook.yrn.manager.uimodule;

import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.UIImplementationProvider;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.yrn.manager.YRNBizInstance;
import com.facebook.yrn.manager.YRNReactContainerView;
import com.facebook.yrn.manager.utils.YRNReflectUtils;

import java.util.HashSet;
import java.util.List;

@ReactModule(name = UIManagerModule.NAME)
public class YRNUIManagerModule extends UIManagerModule {

    /**
     * Shared with the event emitter; when it is null, all tag bookkeeping in this class is
     * skipped.
     */
    private YRNViewTagMappingManager mManager;
    private YRNEventDispatcher mYRNEventDispatcher;

    public YRNUIManagerModule(YRNViewTagMappingManager mappingManager, YRNEventDispatcher eventDispatcher, ReactApplicationContext reactContext, ViewManagerResolver viewManagerResolver, int minTimeLeftInFrameForNonBatchedOperationMs) {
        // The resolver and list constructors both wrap the same dispatcher in a
        // YRNUIImplementationProvider, so the UI implementation and the module end up with one
        // dispatcher.
        this(mappingManager, eventDispatcher, reactContext, viewManagerResolver, new YRNUIImplementationProvider(eventDispatcher), minTimeLeftInFrameForNonBatchedOperationMs);
    }

    public YRNUIManagerModule(YRNViewTagMappingManager mappingManager, YRNEventDispatcher eventDispatcher, ReactApplicationContext reactContext, List<ViewManager> viewManagerList, int minTimeLeftInFrameForNonBatchedOperationMs) {
        this(mappingManager, eventDispatcher, reactContext, viewManagerList, new YRNUIImplementationProvider(eventDispatcher), minTimeLeftInFrameForNonBatchedOperationMs);
    }

    public YRNUIManagerModule(YRNViewTagMappingManager mappingManager, YRNEventDispatcher eventDispatcher, ReactApplicationContext reactContext, ViewManagerResolver viewManagerResolver, UIImplementationProvider uiImplementationProvider, int minTimeLeftInFrameForNonBatchedOperationMs) {
        super(reactContext, viewManagerResolver, uiImplementationProvider, minTimeLeftInFrameForNonBatchedOperationMs);
        init(mappingManager, eventDispatcher);
    }

    public YRNUIManagerModule(YRNViewTagMappingManager mappingManager, YRNEventDispatcher eventDispatcher, ReactApplicationContext reactContext, List<ViewManager> viewManagerList, UIImplementationProvider uiImplementationProvider, int minTimeLeftInFrameForNonBatchedOperationMs) {
        super(reactContext, viewManagerList, uiImplementationProvider, minTimeLeftInFrameForNonBatchedOperationMs);
        init(mappingManager, eventDispatcher);
    }

    /**
     * Runs after the super constructor, so the base class has already set its own private
     * dispatcher before this swap overwrites it. A null dispatcher leaves the base one in place.
     */
    private void init(YRNViewTagMappingManager mappingManager, YRNEventDispatcher eventDispatcher) {
        mManager = mappingManager;
        if (eventDispatcher != null) {
            YRNReflectUtils.modifyPrivateObjectByReflect(UIManagerModule.class, "mEventDispatcher", this, eventDispatcher);
        }
    }

    @Override
    public <T extends View> int addRootView(T rootView, WritableMap initialProps, @Nullable String initialUITemplate) {
        // The tag comes from super first. An owner is recorded only when the root is a
        // ReactRootView whose parent is already a YRNReactContainerView. A root added before that
        // attachment gets no owner, and the views later created under it get none either.
        int rootTag = super.addRootView(rootView, initialProps, initialUITemplate);
        if (mManager != null && rootView instanceof ReactRootView && rootView.getParent() instanceof YRNReactContainerView) {
            YRNReactContainerView containerView = (YRNReactContainerView) rootView.getParent();
            mManager.setBizInstanceForViewTag(rootTag, containerView.getYRNBizInstance());
        }
        return rootTag;
    }

    @Override
    @ReactMethod
    public void removeRootView(int rootViewTag) {
        // Base removal runs first, then this root's bookkeeping is dropped.
        super.removeRootView(rootViewTag);
        this.unregisterRootViewTag(rootViewTag);
    }

    /**
     * Drops the root's child list, the owner of every tag in it and the root's own owner, in that
     * order.
     */
    void unregisterRootViewTag(int rootTag) {
        if (mManager != null) {
            final HashSet<Integer> viewTags = mManager.getViewTagsForRootTag(rootTag);
            if (viewTags != null) {
                // The set was fetched above, so its tags stay usable after its map entry is
                // removed.
                mManager.removeViewTagsForRootTag(rootTag);
                mManager.removeBizInstanceForViewTags(viewTags);
                mManager.removeBizInstanceForViewTag(rootTag);
            }
        }
    }

    @Override
    @ReactMethod
    public void createView(int tag, String className, int rootViewTag, ReadableMap props) {
        // super runs first. For example, createView(15, ..., 11, ...) copies root 11's owner to
        // tag 15 and adds 15 to root 11's list. If root 11 has no owner, the null is ignored and
        // only the list entry is added.
        super.createView(tag, className, rootViewTag, props);
        if (mManager != null) {
            YRNBizInstance containerView = mManager.getBizInstanceForViewTag(rootViewTag);
            mManager.setBizInstanceForViewTag(tag, containerView);
            mManager.setViewTagForRootTag(rootViewTag, tag);
        }
    }

    @Override
    public void onCatalystInstanceDestroy() {
        // Clearing after the base teardown also drops entries for roots that were never removed
        // one by one.
        super.onCatalystInstanceDestroy();
        if (mManager != null) {
            mManager.clear();
        }
    }

    /**
     * 补齐父类所有的Export方法，防止YRNUIManagerModule放到后面的script中loadBundle时出现可能找不到方法，统一加上native也找不到方法的错误
     */
    @Override
    @ReactMethod(isBlockingSynchronousMethod = true)
    @Nullable
    public WritableMap getConstantsForViewManager(String viewManagerName) {
        // Delegates unchanged. With isBlockingSynchronousMethod, the value is returned to JS
        // directly rather than through a callback or promise.
        return super.getConstantsForViewManager(viewManagerName);
    }

    @Override
    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap getDefaultEventTypes() {
        // Like every override below, this calls super with its arguments unchanged and adds no tag
        // bookkeeping.
        return super.getDefaultEventTypes();
    }

    @Override
    @ReactMethod
    public void updateView(int tag, String className, ReadableMap props) {
        // Updating props does not change ownership, so no mapping entries are touched.
        super.updateView(tag, className, props);
    }

    @Override
    @ReactMethod
    public void manageChildren(
            int viewTag, @Nullable ReadableArray moveFrom, @Nullable ReadableArray moveTo, @Nullable ReadableArray addChildReactTags, @Nullable ReadableArray addAtIndices, @Nullable ReadableArray removeFrom) {
        // Moving, adding or removing children here changes no mapping entries; in this class only
        // createView, addRootView, root removal and instance teardown change them.
        super.manageChildren(viewTag, moveFrom, moveTo, addChildReactTags, addAtIndices, removeFrom);
    }

    @Override
    @ReactMethod
    public void setChildren(int containerTag, ReadableArray reactChildrenArray) {
        super.setChildren(containerTag, reactChildrenArray);
    }

    @Override
    @ReactMethod
    public void replaceExistingNonRootView(int oldReactTag, int newReactTag) {
        // The new tag gets no owner entry here; this class records owners only for tags that pass
        // through createView or addRootView.
        super.replaceExistingNonRootView(oldReactTag, newReactTag);
    }

    @Override
    @ReactMethod
    public void removeSubviewsFromContainerWithID(int containerTag) {
        // The removed subviews keep their mapping entries until their root is unregistered or the
        // instance is destroyed.
        super.removeSubviewsFromContainerWithID(containerTag);
    }

    @Override
    @ReactMethod
    public void measure(int reactTag, Callback callback) {
        super.measure(reactTag, callback);
    }

    @Override
    @ReactMethod
    public void measureInWindow(int reactTag, Callback callback) {
        super.measureInWindow(reactTag, callback);
    }

    @Override
    @ReactMethod
    public void measureLayout(int reactTag, int ancestorReactTag, Callback errorCallback, Callback successCallback) {
        super.measureLayout(reactTag, ancestorReactTag, errorCallback, successCallback);
    }

    @Override
    @ReactMethod
    public void measureLayoutRelativeToParent(int reactTag, Callback errorCallback, Callback successCallback) {
        super.measureLayoutRelativeToParent(reactTag, errorCallback, successCallback);
    }

    @Override
    @ReactMethod
    public void findSubviewIn(int reactTag, ReadableArray point, Callback callback) {
        super.findSubviewIn(reactTag, point, callback);
    }

    @Override
    @ReactMethod
    public void viewIsDescendantOf(int reactTag, int ancestorReactTag, Callback callback) {
        super.viewIsDescendantOf(reactTag, ancestorReactTag, callback);
    }

    @Override
    @ReactMethod
    public void setJSResponder(int reactTag, boolean blockNativeResponder) {
        super.setJSResponder(reactTag, blockNativeResponder);
    }

    @Override
    @ReactMethod
    public void clearJSResponder() {
        super.clearJSResponder();
    }

    @Override
    @ReactMethod
    public void dispatchViewManagerCommand(int reactTag, Dynamic commandId, @Nullable ReadableArray commandArgs) {
        // commandId is a Dynamic, so numeric and string command ids both pass through unchanged.
        super.dispatchViewManagerCommand(reactTag, commandId, commandArgs);
    }

    @Override
    @ReactMethod
    public void playTouchSound() {
        super.playTouchSound();
    }

    @Override
    @ReactMethod
    public void showPopupMenu(int reactTag, ReadableArray items, Callback error, Callback success) {
        super.showPopupMenu(reactTag, items, error, success);
    }

    @Override
    @ReactMethod
    public void dismissPopupMenu() {
        super.dismissPopupMenu();
    }

    @Override
    @ReactMethod
    public void setLayoutAnimationEnabledExperimental(boolean enabled) {
        super.setLayoutAnimationEnabledExperimental(enabled);
    }

    @Override
    @ReactMethod
    public void configureNextLayoutAnimation(ReadableMap config, Callback success, Callback error) {
        super.configureNextLayoutAnimation(config, success, error);
    }

    @Override
    @ReactMethod
    public void sendAccessibilityEvent(int tag, int eventType) {
        super.sendAccessibilityEvent(tag, eventType);
    }
}
