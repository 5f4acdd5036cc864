package com.xiaomi.shop;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name scoped under the application id.
         */
        public static final String MIPUSH_RECEIVE="com.xiaomi.shop.permission.MIPUSH_RECEIVE";
    }
}
