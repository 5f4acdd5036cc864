/*
 * Sends a named event with a parameter map from a native view to JavaScript through
 * RCTEventEmitter, keyed by the view's id.
 */
package com.xiaomi.react.packages.modules.view;

import android.view.View;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class ViewManagerUtil {
    public static void invokeEvent(View view, String event, WritableMap params) {
        // The cast assumes the view was created with a ThemedReactContext.
        ThemedReactContext context = (ThemedReactContext) view.getContext();
        int id = view.getId();
        context.getJSModule(RCTEventEmitter.class).receiveEvent(id, event, params);
    }
}
