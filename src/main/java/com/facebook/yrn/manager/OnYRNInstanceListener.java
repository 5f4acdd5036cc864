package com.facebook.yrn.manager;

/**
 * Told on the UI thread once a biz instance has its CatalystInstance and has run its bundle.
 */
public interface OnYRNInstanceListener {
    void onInstanceInitialized();
}
