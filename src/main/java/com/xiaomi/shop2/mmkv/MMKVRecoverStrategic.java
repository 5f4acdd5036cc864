package com.xiaomi.shop2.mmkv;

/**
 * The value returned by MMKVHandler callbacks, picking whether a damaged file is discarded or
 * recovered.
 */
public enum MMKVRecoverStrategic {
    /**
     * If MMKV fails to load a file (something went wrong with it), then the file is deleted/discarded.
     */
    OnErrorDiscard,

    /**
     * If MMKV fails to load a file (something went wrong with it), then try to recover as much data
     * as possible from the file.
     */
    OnErrorRecover
}
