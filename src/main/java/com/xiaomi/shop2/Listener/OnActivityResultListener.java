package com.xiaomi.shop2.Listener;

import android.content.Intent;

/** Receives an activity result before the activity's own handling. */
public interface OnActivityResultListener {
    /** Returns true when the result was handled here. */
    boolean onMyActivityResult(int requestCode, int resultCode, Intent data);
}
