/*
 * Registers the RNImageSizeModule native module with React Native and supplies no view managers.
 * The React Native host calls both methods when it sets up the package.
 */
package com.peldavio.imagesize;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers the image size module "RNImageSize" with React Native.
 */
public class RNImageSizePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.<NativeModule>singletonList(new RNImageSizeModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The package provides no native views, so this list is empty.
        return Collections.emptyList();
    }
}
