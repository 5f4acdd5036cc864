/*
 * Single-method callback interface; implementers act in onConfirm, which takes and returns
 * nothing.
 */
package com.xiaomi.plugin.update;

public interface AppUpdateConfirmCallback {
    public void onConfirm();
}
