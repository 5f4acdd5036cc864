/*
 * Holds the fbjni HybridData handle that binds this object to native state. The static block runs
 * ReactBridge.staticInit before any instance exists, and the private constructor keeps other Java
 * classes from creating one.
 */
package com.facebook.yrn.cxx.bridge;

import com.facebook.jni.HybridData;
import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.ReactBridge;

/** Java wrapper for the C++ YRNModuleRegistryHolder class. */
@DoNotStrip
public class YRNModuleRegistryHolder {

    static {
        ReactBridge.staticInit();
    }

    private final HybridData mHybridData;

    private YRNModuleRegistryHolder(
            HybridData hybridData) {
        mHybridData = hybridData;
    }
}
