/*
 * Holds the tag names, tag values and preference keys used when Sentry events are built.
 */
package com.xiaomi.shop2.Sentry;

public class SentryConstants {
    public static final String TAG_ERROR_TYPE_H5_CACHE = "h5Cache";
    public static final String TAG_PLUGIN_VERSION = "plugin_version";
    public static final String TAG_PLUGIN_ID = "plugin_id";
    public static final String TAG_ERROR_TYPE_PLUGIN = "plugin";
    public static final String TAG_ERROR_TYPE_H5 = "h5";
    public static final String TAG_ERROR_TYPE_RN = "rn";
    public static final String TAG_ERROR_TYPE_PLUGIN_RESOURCES = "plugin_resource";
    public static final String TAG_ERROR_TYPE_ROUTER = "router";
    public static final String TAG_ERROR_TYPE_LOGIN = "login";

    //http http 请求错误
    public static final String TAG_ERROR_TYPE_HTTP = "http";
    //image 图片加载
    public static final String TAG_ERROR_TYPE_IMAGE = "image";
    //RnImage
    public static final String TAG_ERROR_TYPE_RN_IMAGE ="RnImage";

    public static final String TAG_ERROR_TYPE_OTHER = "other";
    //Tag类型
    public static final String TAG_ERROR_TYPE = "error_type";
    /**
     * Same text as the literal warning_type tag that SentryExceptionUtil sets.
     */
    public static final String TAG_WARNING_TYPE = "warning_type";
    /**
     * Equal in text to TAG_PLUGIN_VERSION, as SENTRY_TAG_PLUGIN_ID is to TAG_PLUGIN_ID;
     * SentryExceptionUtil reads preferences with the TAG_ names and writes tags with the
     * SENTRY_TAG_ names, so key and tag match.
     */
    public static final String SENTRY_TAG_PLUGIN_VERSION = "plugin_version";
    public static final String SENTRY_TAG_PLUGIN_ID = "plugin_id";
}
