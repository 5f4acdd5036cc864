/*
 * Permission callback with an empty failure handler, so subclasses override only success.
 */
package com.xiaomi.shop.permission;

import java.util.List;

public abstract class PermissionAbsCallBack implements PermissionCallback {
    @Override
    public void onPermissionApplyFailure(List<String> failList, List<Boolean> canAskAgain) {

    }
}
