package com.xiaomi.shop;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's SoLoader: this host gives the application no native library folder (Robolectric leaves
 * ApplicationInfo.nativeLibraryDir null), so SoLoader.init, which Fresco's start calls, loads
 * through SoLoader's own test sources instead of reading that folder.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }
}
