package com.xiaomi.plugin;

/** Told when a log upload ends. */
public interface OnUploadFinish {
    void onFinish(boolean success, String message);
}
