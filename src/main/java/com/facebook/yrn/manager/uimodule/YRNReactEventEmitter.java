/*
 * Routes JS-bound view events and touches by their target tag. When the mapping manager links that
 * tag to a YRNBizInstance, the call is queued on that instance as an RCTEventEmitter call and goes
 * nowhere else. Otherwise it goes to the emitter picked by getEventEmitter. For touches, the
 * target is the "target" field of the first touch, so touch arrays must be non-empty.
 */
package com.facebook.yrn.manager.uimodule;

import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.uimanager.common.ViewUtil;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.uimanager.events.ReactEventEmitter;
import com.facebook.yrn.manager.YRNBizInstance;

public class YRNReactEventEmitter extends ReactEventEmitter {

    /**
     * Emitters keyed by the UI manager type derived from a view tag; a miss falls back to the
     * context's RCTEventEmitter JS module.
     */
    private final SparseArray<RCTEventEmitter> mEventEmitters = new SparseArray<>();

    private final ReactApplicationContext mReactContext;

    /**
     * When this is null, no tag maps to an instance and every event takes the default path.
     */
    private YRNViewTagMappingManager mMappingManager;

    public YRNReactEventEmitter(YRNViewTagMappingManager mappingManager,
                                ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
        mMappingManager = mappingManager;
    }

    @Override
    public void receiveEvent(int targetTag, String eventName, @Nullable WritableMap event) {
        // An intercepted event returns here and is not also sent to the default emitter.
        if (this.onInterceptEventToBiz(targetTag, eventName, event)) return;
        getEventEmitter(targetTag).receiveEvent(targetTag, eventName, event);
    }

    @Override
    public void receiveTouches(String eventName, WritableArray touches, WritableArray changedIndices) {
        Assertions.assertCondition(touches.size() > 0);
        // The first touch's target decides the route for the whole batch, including the other
        // touches in the array.
        int target = touches.getMap(0).getInt("target");
        if (this.onInterceptTouchToBiz(eventName, touches, changedIndices)) return;
        getEventEmitter(target).receiveTouches(eventName, touches, changedIndices);
    }


    /**
     * 每次收到 event 都会验证下是否属于自己的
     */
    private boolean onInterceptEventToBiz(int targetTag, String eventName, @Nullable WritableMap event) {
        YRNBizInstance bizInstance = this.getBizInstanceByReactTag(targetTag);
        if (bizInstance != null) {
            // The arguments follow RCTEventEmitter.receiveEvent's order (tag, name, payload), and
            // the module name is the interface's simple name, so the instance queues the same call
            // the default path would make.
            WritableNativeArray params = (WritableNativeArray) Arguments.fromJavaArgs(new Object[]{
                    targetTag, eventName, event
            });
            String moduleName = RCTEventEmitter.class.getSimpleName();
            String method = "receiveEvent";
            bizInstance.enqueueJSCall(moduleName, method, params);
            return true;
        }
        return false;
    }

    private boolean onInterceptTouchToBiz(String eventName, WritableArray touches, WritableArray changedIndices) {
        Assertions.assertCondition(touches.size() > 0);
        // The target is read again here because the caller does not pass it in; the assertion
        // guards the index-0 read.
        int target = touches.getMap(0).getInt("target");
        YRNBizInstance bizInstance = this.getBizInstanceByReactTag(target);
        if (bizInstance != null) {
            // No separate target is sent: receiveTouches takes it from the touch maps themselves.
            WritableNativeArray params = (WritableNativeArray) Arguments.fromJavaArgs(new Object[]{
                    eventName, touches, changedIndices
            });
            String moduleName = RCTEventEmitter.class.getSimpleName();
            String method = "receiveTouches";
            bizInstance.enqueueJSCall(moduleName, method, params);
            return true;
        }
        return false;
    }

    private YRNBizInstance getBizInstanceByReactTag(int reactTag) {
        return mMappingManager != null ? mMappingManager.getBizInstanceForViewTag(reactTag) : null;
    }

    private RCTEventEmitter getEventEmitter(int viewTag) {
        // The type depends on the tag alone, so all tags of one UI manager type share one emitter
        // entry.
        int type = ViewUtil.getUIManagerType(viewTag);

        // Fast path
        RCTEventEmitter eventEmitter = mEventEmitters.get(type);
        if (eventEmitter != null) {
            return eventEmitter;
        }

        // Use default
        return mReactContext.getJSModule(RCTEventEmitter.class);
    }
}
