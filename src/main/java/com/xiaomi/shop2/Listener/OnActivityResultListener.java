package com.xiaomi.shop2.Listener;

import android.content.Intent;

/**
 * Hands an activity result on to the page that asked for it; true when it used it.
 */
public interface OnActivityResultListener {
    boolean onMyActivityResult(int requestCode, int resultCode, Intent data);
}
