/*
 * An EventDispatcher whose constructor uses reflection to swap the base class's emitter field for
 * a YRNReactEventEmitter. That emitter is built with the given tag-mapping manager, so events the
 * base class passes to that field reach the YRN routing.
 */
package com.facebook.yrn.manager.uimodule;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.yrn.manager.utils.YRNReflectUtils;

public class YRNEventDispatcher extends EventDispatcher {
    private volatile YRNReactEventEmitter mYRNReactEventEmitter;

    public YRNEventDispatcher(YRNViewTagMappingManager mappingManager, ReactApplicationContext reactContext) {
        super(reactContext);
        // 先new出一个新的YRNReactEventEmitter，然后再替换掉父类中的mReactEventEmitter
        mYRNReactEventEmitter = new YRNReactEventEmitter(mappingManager,reactContext);
        YRNReflectUtils.modifyPrivateObjectByReflect(EventDispatcher.class, "mReactEventEmitter", this, mYRNReactEventEmitter);
    }
}
