/*
 * Lazily created singleton wrapping one native method that takes a source and a destination file
 * path and reports success.
 */
package com.xiaomi.shop2.plugin;

public class NativePluginDBUtils {

    public static final String TAG = "NativePluginDBUtils";

    private static NativePluginDBUtils instance;

    /**
     * Synchronized so concurrent first calls share one instance.
     */
    public static synchronized NativePluginDBUtils getInstance() {
        if (instance == null) {
            instance = new NativePluginDBUtils();
        }
        return instance;
    }

    /**
     * Its native library must already be loaded, or the call throws UnsatisfiedLinkError.
     */
    public native boolean dencryptFile(String srcFile, String dstFile);

}
