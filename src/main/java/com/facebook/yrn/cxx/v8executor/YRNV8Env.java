package com.facebook.yrn.cxx.v8executor;

/**
 * The V8 environment that the framework and biz runtimes of one YRNInstanceManager share.
 * No V8 runs on this host: the environment only tracks whether it was destroyed.
 */
public class YRNV8Env {
    private volatile boolean mDestroyed;

    public YRNV8Env() {
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    public void destroy() {
        mDestroyed = true;
    }
}
