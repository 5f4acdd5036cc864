/*
 * Loads the native library when the class initializes, then exposes static native calls that set
 * up a base bundle from an asset file or reset it.
 */
package com.facebook.react.cxxbridge;

import android.content.res.AssetManager;

import com.facebook.soloader.SoLoader;

public class JniJSMishopUnbundle {
    static final String REACT_NATIVE_LIB = "reactnativejnifb";
    static {
        SoLoader.loadLibrary(REACT_NATIVE_LIB);
    }

    public static native boolean initializeBaseBundle(AssetManager assetManager, String bundleFileName);

    public static native void resetBaseBundle();
}
