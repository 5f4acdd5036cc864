/*
 * Registers under React Native's modal name RCTModalHostView but creates MishopModalHostView, so
 * JS Modal components get this subclass's dialog and status bar handling.
 */
package com.xiaomi.react.packages.modules.view;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.modal.ReactModalHostManager;
import com.facebook.react.views.modal.ReactModalHostView;

public class MishopModalHostManager extends ReactModalHostManager {

    @Override
    public String getName() {
        return "RCTModalHostView";
    }

    @Override
    protected ReactModalHostView createViewInstance(ThemedReactContext reactContext) {
        return new MishopModalHostView(reactContext);
    }
}
