package com.facebook.yrn.manager.uimodule;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.UIImplementation;
import com.facebook.react.uimanager.ViewManagerRegistry;
import com.facebook.react.uimanager.events.EventDispatcher;

/**
 * The UI implementation of a YRN instance: the stock one, built with the YRN event dispatcher
 * so view events reach the biz instance that owns the view.
 */
public class YRNUIImplementation extends UIImplementation {
    public YRNUIImplementation(ReactApplicationContext reactContext, ViewManagerRegistry viewManagers,
                               EventDispatcher eventDispatcher, int minTimeLeftInFrameForNonBatchedOperationMs) {
        super(reactContext, viewManagers, eventDispatcher, minTimeLeftInFrameForNonBatchedOperationMs);
    }
}
