/*
 * Holds one permission name and its request code; create fills both and returns the same object,
 * so it can be chained straight after new, as YPDPermissionConfig does.
 */
package com.dorleno.ypdpermission.duplo;

import java.io.Serializable;

public class YPDPermissionData implements Serializable {

    private String permission;

    private int requestCode;

    public String getPermission() {
        return permission;
    }

    public YPDPermissionData setPermission(String permission) {
        this.permission = permission;

        return this;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public YPDPermissionData setRequestCode(int requestCode) {
        this.requestCode = requestCode;

        return this;
    }

    public YPDPermissionData create(String permission, int requestCode) {
        this.permission = permission;
        this.requestCode = requestCode;
        return this;
    }

}
