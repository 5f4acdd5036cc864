/*
 * Int codes for trace events, grouped by flow stage. MiRNTraceEvent stores one as errorCode, and
 * MiRNTraceManager maps some download-stage codes to update-stage ones.
 */
package com.xiaomi.mirn.env.trace;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source retention only: the annotation lets tools check int arguments against these constants at
 * compile time, and it is absent at runtime.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface MiRNTraceType {

    /**
     * Flow Event
     */

    int BUNDLE_COOL_DOWN = -23;
    int BUNDLE_NO_CACHE = -22;
    int BUNDLE_ALREADY_LATEST = -21;
    int BUNDLE_FLOW = 1100;

    /**
     * Error Event
     */
    int THREAD_UNCAUGHT_EXCEPTION = 1000;
    int ERROR = 1200;

    /**
     * 网络请求bundle文件
     */
    //下载bundle zip
    int DOWNLOAD_BUNDLE_ZIP = 92;
    //下载bundle zip成功
    int DOWNLOAD_BUNDLE_ZIP_SUCCESS = 920;
    //下载bundle zip失败
    int DOWNLOAD_BUNDLE_ZIP_FAILED = 921;

    /**
     * 主要流程
     */
    int LOAD_BUNDLE = 10;
    int REQUEST_BUNDLE_CACHE = 11;
    int LOAD_BUILTIN_BUNDLE = 12;
    int INVOKE_COMMON_JS_METHOD = 13;
    int INVOKE_BIZ_JS_METHOD = 14;

    /**
     * These two follow REQUEST_BUNDLE_INFO_SUCCESS and FAILED (910, 911) in numbering rather than
     * the times-ten pattern.
     */
    int REQUEST_BUNDLE_ORIGINAL_INFO_SUCCESS = 912;
    int REQUEST_BUNDLE_ORIGINAL_INFO_FAILED = 913;

    //申请下载流程
    int REQUEST_BUNDLE_INFO = 91;
    int VERIFY_BUNDLE_ZIP = 93;
    int UNZIP_BUNDLE = 90;


    /**
     * 主要流程的结果事件
     */
    int REQUEST_BUNDLE_CACHE_SUCCESS = 110;
    int REQUEST_BUNDLE_CACHE_FAILED = 111;
    /**
     * Many result codes are the step code times ten, plus 0 for success or 1 for failure. For
     * example, LOAD_BUNDLE 10 gives 100 and 101, and DOWNLOAD_BUNDLE_ZIP 92 gives 920 and 921.
     */
    int LOAD_BUNDLE_SUCCESS = 100;
    int LOAD_BUNDLE_FAILED = 101;
    int LOAD_BUILTIN_BUNDLE_SUCCESS = 120;
    int LOAD_BUILTIN_BUNDLE_FAILED = 121;
    int INVOKE_COMMON_JS_METHOD_SUCCESS = 130;
    int INVOKE_COMMON_JS_METHOD_FAILED = 131;
    int INVOKE_BIZ_JS_METHOD_SUCCESS = 140;
    int INVOKE_BIZ_JS_METHOD_FAILED = 141;

    /**
     * update流程事件
     */
    int UPDATE_BUNDLE = 20;
    int UPDATE_BUNDLE_SUCCESS = 200;
    int UPDATE_BUNDLE_FAILED = 201;
    int NOTIFY_UPDATE = 21;
    int NOTIFY_UPDATE_SUCCESS = 210;
    int NOTIFY_UPDATE_FAILED = 211;

    /**
     * 下载、校验、解压流程事件
     */
    int UNZIP_BUNDLE_SUCCESS = 900;
    /**
     * MiRNTraceManager turns this code, along with 911, 921 and 931, into UPDATE_BUNDLE_FAILED,
     * and turns 900 into UPDATE_BUNDLE_SUCCESS.
     */
    int UNZIP_BUNDLE_FAILED = 901;
    int REQUEST_BUNDLE_INFO_SUCCESS = 910;
    int REQUEST_BUNDLE_INFO_FAILED = 911;
    int VERIFY_BUNDLE_ZIP_SUCCESS = 930;
    int VERIFY_BUNDLE_ZIP_FAILED = 931;
    int UPDATE_STRATEGY = 33;

    /**
     * MiRN内部卸载bundle事件
     */
    //卸载公共bundle
    int UNLOAD_COMMON_BUNDLE = 30;
    int UNLOAD_COMMON_BUNDLE_SUCCESS = 300;
    int UNLOAD_COMMON_BUNDLE_FAILED = 301;

    //卸载biz bundle
    int UNLOAD_BIZ_BUNDLE = 31;
    int UNLOAD_BIZ_BUNDLE_SUCCESS = 310;
    int UNLOAD_BIZ_BUNDLE_FAILED = 311;

    //MiRN 视图初始化
    int VIEW_INIT = 32;
    int VIEW_INIT_SUCCESS = 320;
    int VIEW_INIT_FAILED = 321;

}
