/*
 * Reports a permission request's outcome: success, or the failed permissions with canAskAgain
 * flags.
 */
package com.xiaomi.shop.permission;

import java.util.List;

/**
 * 权限申请回调接口
 */
public interface PermissionCallback {
    void onPermissionApplySuccess();

    /**
     * canAskAgain 中为 false 表示没有申请过，或者选择了不再提醒
     */
    void onPermissionApplyFailure(List<String> failList, List<Boolean> canAskAgain);
}
