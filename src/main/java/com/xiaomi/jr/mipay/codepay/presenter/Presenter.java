package com.xiaomi.jr.mipay.codepay.presenter;

import android.content.Context;
import android.content.Intent;

/**
 * The part of a code-pay screen that talks to the server; its fragment hands it the screen's
 * lifecycle.
 */
public abstract class Presenter {
    protected Context mContext;

    public Context getContext() {
        return mContext;
    }

    public void onViewCreated() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }
}
