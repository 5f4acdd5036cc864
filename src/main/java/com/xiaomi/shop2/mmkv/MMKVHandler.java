package com.xiaomi.shop2.mmkv;

/**
 * Callbacks that choose how MMKV handles a file that fails to load; each one receives the MMKV id.
 */
public interface MMKVHandler {

    /**
     * when MMKV file is invalidated (file length change)
     *
     * @param mmkv mmkv id
     * @return OnErrorRecover try recover current file, OnErrorDiscard remove current file
     */
    MMKVRecoverStrategic onMMKVFileLengthError(String mmkv);

    /**
     * when MMKV file is invalidated (crc check fail)
     *
     * @param mmkv mmkv id
     * @return OnErrorRecover try recover current file, OnErrorDiscard remove current file
     */
    MMKVRecoverStrategic onMMKVCRCCheckFail(String mmkv);

}
