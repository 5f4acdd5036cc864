/*
 * Lazily created process-wide singleton that reports the permission module's registered name; RN
 * and Weex get the same name.
 */
package com.dorleno.ypdpermission;

/**
 * 权限组件：RN 与 Weex 的模块名
 */
public class YPDPermission {
    private static final String ypdPermissionModule = "YPDPermissionModule";
    private static volatile YPDPermission ypdPermission;

    private YPDPermission() {
    }

    public static YPDPermission getInstance() {
        // Double-checked locking: the volatile field lets the unlocked check see a fully built
        // instance.
        if (ypdPermission == null) {
            synchronized (YPDPermission.class) {
                if (ypdPermission == null) {
                    ypdPermission = new YPDPermission();
                }
            }
        }
        return ypdPermission;
    }

    public String getRNModuleName() {
        return ypdPermissionModule;
    }

    public String getWXModuleName() {
        return ypdPermissionModule;
    }
}
