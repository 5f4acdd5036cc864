/*
 * Serializable record of one bundle lifecycle step: an int code, a message, and optionally the
 * bundle's info and a free-form payload. Serializing an event also serializes com and biz, so each
 * must be Serializable or null.
 */
package com.xiaomi.youpin.bundle.trace;

import com.xiaomi.youpin.bundle.net.bean.BundleInfo;

import java.io.Serializable;

public class TraceEvent implements Serializable {

    /**
     * Each stage has a two-digit code; appending 0 gives its success code and 1 its failure code,
     * e.g. LOAD_BUNDLE 10 gives 100 and 101, UNZIP_BUNDLE 90 gives 900 and 901.
     */
    public static final int LOAD_BUNDLE = 10;
    public static final int LOAD_BUNDLE_FAILED = 101;
    public static final int LOAD_BUNDLE_SUCCESS = 100;

    public static final int REQUEST_BUNDLE_CACHE = 11;
    public static final int REQUEST_BUNDLE_CACHE_FAILED = 111;
    public static final int REQUEST_BUNDLE_CACHE_SUCCESS = 110;

    public static final int LOAD_BUILTIN_BUNDLE = 12;
    public static final int LOAD_BUILTIN_BUNDLE_FAILED = 121;
    public static final int LOAD_BUILTIN_BUNDLE_SUCCESS = 120;

    public static final int INVOKE_JS_METHOD = 13;
    public static final int INVOKE_JS_METHOD_FAILED = 131;
    public static final int INVOKE_JS_METHOD_SUCCESS = 130;

    public static final int UPDATE_BUNDLE = 20;
    public static final int UPDATE_BUNDLE_FAILED = 201;
    public static final int UPDATE_BUNDLE_SUCCESS = 200;

    public static final int NOTIFY_UPDATE = 21;
    public static final int NOTIFY_UPDATE_FAILED = 211;
    public static final int NOTIFY_UPDATE_SUCCESS = 210;

    public static final int UNZIP_BUNDLE = 90;
    public static final int UNZIP_BUNDLE_FAILED = 901;
    public static final int UNZIP_BUNDLE_SUCCESS = 900;

    public static final int REQUEST_BUNDLE_INFO = 91;
    public static final int REQUEST_BUNDLE_INFO_FAILED = 911;
    public static final int REQUEST_BUNDLE_INFO_SUCCESS = 910;

    public static final int DOWNLOAD_BUNDLE_ZIP = 92;
    public static final int DOWNLOAD_BUNDLE_ZIP_FAILED = 921;
    public static final int DOWNLOAD_BUNDLE_ZIP_SUCCESS = 920;

    public static final int VERIFY_BUNDLE_ZIP = 93;
    public static final int VERIFY_BUNDLE_ZIP_FAILED = 931;
    public static final int VERIFY_BUNDLE_ZIP_SUCCESS = 930;

    /**
     * These two follow no stage pattern; being four digits, they cannot clash with the two- and
     * three-digit stage codes.
     */
    public static final int RN_ACTIVITY_NULL_EXCEPTION = 1001;
    public static final int THREAD_UNCAUGHT_EXCEPTION = 1000;

    /**
     * Holds any int; nothing checks it against the constants above.
     */
    private int errorCode;
    private String msg;
    /**
     * Bundle the event refers to; null when built with the two-argument constructor.
     */
    private BundleInfo com;
    /**
     * Extra caller data of any type, printed through its own toString.
     */
    private Object biz;

    public TraceEvent(int errorCode, String msg) {
        this.errorCode = errorCode;
        this.msg = msg;
    }

    public TraceEvent(int errorCode, String msg, BundleInfo bundleInfo, Object biz) {
        this.errorCode = errorCode;
        this.msg = msg;
        this.com = bundleInfo;
        this.biz = biz;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public BundleInfo getCom() {
        return com;
    }

    public void setCom(BundleInfo bundleInfo) {
        this.com = bundleInfo;
    }

    public Object getBiz() {
        return biz;
    }

    public void setBiz(Object biz) {
        this.biz = biz;
    }

    /**
     * Prints null fields as the text null and wraps msg in single quotes.
     */
    @Override
    public String toString() {
        return "TraceEvent{" +
                "errorCode=" + errorCode +
                ", msg='" + msg + '\'' +
                ", com=" + com +
                ", biz=" + biz +
                '}';
    }
}
