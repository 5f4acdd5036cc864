/*
 * Supplies YRNUIImplementation instances built with the dispatcher given at construction, not the
 * one passed to createUIImplementation. This keeps the UI implementation on the same YRN
 * dispatcher that the module installs.
 */
package com.facebook.yrn.manager.uimodule;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.UIImplementation;
import com.facebook.react.uimanager.UIImplementationProvider;
import com.facebook.react.uimanager.ViewManagerRegistry;
import com.facebook.react.uimanager.events.EventDispatcher;

/**
 * EventDispatch创建交给外部创建，以便注入YRNEventDispatch替换掉mReactEventEmitter。
 */
public class YRNUIImplementationProvider extends UIImplementationProvider{

    /**
     * Fixed at construction and given to every implementation this provider creates; a null value
     * is passed through as null.
     */
    private EventDispatcher dispatcher;

    public YRNUIImplementationProvider(EventDispatcher eventDispatcher) {
        this.dispatcher = eventDispatcher;
    }

    public UIImplementation createUIImplementation(
            ReactApplicationContext reactContext,
            ViewManagerRegistry viewManagerRegistry,
            EventDispatcher eventDispatcher, // 无论怎么弄，这参数已经没用了。
            int minTimeLeftInFrameForNonBatchedOperationMs) {
        return new YRNUIImplementation(
                reactContext,
                viewManagerRegistry,
                dispatcher,
                minTimeLeftInFrameForNonBatchedOperationMs);
    }
}
