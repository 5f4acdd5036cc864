/*
 * Loads the native patch library once, when the class initialises, and records the outcome. If
 * loading failed, patch returns -1 without calling native code; otherwise the three file paths go
 * to the native applyPatch and its int result is returned.
 */
package com.xiaomi.jr.patcher;

import android.util.Log;

public class Patcher {

    private static final String LIBRARY_NAME = "sdk_patcher_jni";

    private static final String TAG = "MarketPatcher";

    private static boolean sIsPatcherLibraryLoaded;

    static {
        sIsPatcherLibraryLoaded = tryLoadLibrary();
    }

    public static boolean tryLoadLibrary() {
        try {
            System.loadLibrary(LIBRARY_NAME);
            return true;
        } catch (Throwable e) {
            Log.e(TAG, "Load patcher library failed : " + e.toString());
            return false;
        }
    }

    public static boolean isPatcherLibraryLoaded() {
        return sIsPatcherLibraryLoaded;
    }

    public static int patch(String oldFile, String newFile, String patchFile) {
        if (!sIsPatcherLibraryLoaded) {
            Log.e(TAG, "Patch failed without patcher library loaded.");
            return -1;
        }

        return applyPatch(oldFile, newFile, patchFile);
    }

    private static native int applyPatch(String oldFile, String newFile, String patchFile);

}
