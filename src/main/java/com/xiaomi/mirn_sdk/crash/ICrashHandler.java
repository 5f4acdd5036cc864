/*
 * Defines the contract for handling native React Native crashes and reporting exceptions. It also
 * fixes the error type labels and the error IDs 1001 to 1007, with a static lookup from ID to
 * message. An implementation decides in handleCrash whether a native exception is absorbed or left
 * to crash the app.
 */
package com.xiaomi.mirn_sdk.crash;

import android.app.Activity;

import com.xiaomi.mirn_sdk.bundle.BundleInfo;

import java.util.HashMap;

public interface ICrashHandler {
    //错误类型
    String TYPE_FATAL_EXCEPTION = "fatal_exception";//致命异常
    String TYPE_NATIVE_MODULE_EXCEPTION = "native_module_exception";//native module调用异常
    String TYPE_SOFT_EXCEPTION = "soft_exception";//非致命异常

    // 错误ID
    int ERROR_ID_UNZIP_FAILED = 1001;//解压缩出现异常时
    int ERROR_ID_INIT_CONFIG_NULL = 1002;//Config初始化为空时
    int ERROR_ID_COMMON_BUNDLE_NOT_EXIST = 1003;//通用bundle不存在
    int ERROR_ID_BUNDLE_PATH_NULL = 1004; //bundle路径为空
    int ERROR_ID_BUNDLE_PROVIDE_NULL = 1005; // bundle provider没有设置
    int ERROR_ID_GET_COMMON_BUNDLE_FAILED = 1006; //获取通用bundle失败
    int ERROR_ID_GET_PLUGIN_BUNDLE_FAILED = 1007; //获取插件bundle失败

    /**
     * Maps an error ID to a short English message. Any ID outside 1001 to 1007 falls to the
     * default branch and returns the initial empty message. For example, 1003 gives "common bundle
     * not exist", and 999 gives an empty string.
     */
    static String getErrorMessage(int errId) {
        String errorMessage = "";
        switch (errId) {
            case ERROR_ID_UNZIP_FAILED:
                errorMessage = "unZip file error";
                break;
            case ERROR_ID_INIT_CONFIG_NULL:
                errorMessage = "init config is null";
                break;
            case ERROR_ID_COMMON_BUNDLE_NOT_EXIST:
                errorMessage = "common bundle not exist";
                break;
            case ERROR_ID_BUNDLE_PATH_NULL:
                errorMessage = "bundle path is null";
                break;
            case ERROR_ID_BUNDLE_PROVIDE_NULL:
                errorMessage = "bundle provider not set";
                break;
            case ERROR_ID_GET_COMMON_BUNDLE_FAILED:
                errorMessage = "common bundle get failed";
                break;
            case ERROR_ID_GET_PLUGIN_BUNDLE_FAILED:
                errorMessage = "plugin bundle get failed";
                break;
            default:
                break;
        }
        return errorMessage;
    }

    /**
     * RN native 异常时回调
     *
     * @param activity    当前activity
     * @param bundleInfo  出现异常的bundle信息
     * @param e           异常
     * @param extraParams 携带上下文信息
     * @return false: RN native 异常会导致crash，true：自定义处理
     */
    boolean handleCrash(Activity activity, BundleInfo bundleInfo, Exception e, HashMap<String, String> extraParams);

    /**
     * 异常上报抽象接口,如果有android端特化信息则在外部组装调用上报接口
     *
     * @param e           异常
     * @param extraParams 携带上下文信息
     */
    void reportException(Exception e, HashMap<String, String> extraParams);
}
