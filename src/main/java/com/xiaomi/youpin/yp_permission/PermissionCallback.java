/*
 * Receives the outcome of a single permission request. onHintFinish has an empty default, so
 * implementers need only the two result methods.
 */
package com.xiaomi.youpin.yp_permission;

/**
 * 权限申请结果；showRationale 为 true 表示用户拒绝但还可以再次申请
 */
public interface PermissionCallback {
    void onSuccess();

    void onFail(boolean showRationale);

    /**
     * 权限说明提示结束（未弹说明时不回调）
     */
    default void onHintFinish() {
    }
}
