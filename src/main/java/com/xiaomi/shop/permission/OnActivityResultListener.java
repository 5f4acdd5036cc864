/*
 * Callback for forwarding an activity result to a helper object.
 */
package com.xiaomi.shop.permission;

import android.content.Intent;

public interface OnActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
