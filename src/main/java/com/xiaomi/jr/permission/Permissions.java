/*
 * Holds a permission name array in a package-visible field.
 */
package com.xiaomi.jr.permission;

public class Permissions {
    String[] permissions;

    public Permissions(String[] permissions) {
        this.permissions = permissions;
    }
}
