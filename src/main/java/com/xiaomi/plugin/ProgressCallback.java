package com.xiaomi.plugin;

/** A Callback that also hears how far a transfer got. */
public abstract class ProgressCallback<T> extends Callback<T> {
    public void onProgress(long current, long total) {
    }
}
