package com.xiaomi.shop;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's SoLoader: this host gives the application no native library folder (Robolectric leaves
 * ApplicationInfo.nativeLibraryDir null), so SoLoader.init, which Fresco's start calls, loads
 * through SoLoader's own test sources instead of reading that folder; a library this host builds
 * (target/native, on java.library.path) is loaded from there.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }

    @Implementation
    protected static boolean loadLibrary(String shortName, int flags) {
        for (String dir : System.getProperty("java.library.path", "").split(java.io.File.pathSeparator)) {
            if (new java.io.File(dir, System.mapLibraryName(shortName)).exists()) {
                System.loadLibrary(shortName);
                return true;
            }
        }
        // as the test mode's no-op source: nothing of that name on this host
        return true;
    }
}
