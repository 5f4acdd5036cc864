package com.xiaomi.shop2.mishop2ann;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the method PermissionUtil calls when the permissions asked with requestCode were granted
 * (permissionGranted = true) or refused (false).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionMethod {
    boolean permissionGranted();

    int requestCode();
}
