/*
 * Holds an error code, one of the constants 1 to 5, together with a message.
 */
package com.xiaomi.shop.download;

import android.text.TextUtils;

public class ErrorType {
    public static final int ERROR_CREATE_FILE = 1;//下载文件创建失败
    public static final int ERROR_INVALID_PARAM = 2;//参数错误
    public static final int ERROR_CHK_MD5 = 3;//MD5校验失败
    public static final int ERROR_NETWORK = 4;//没有连接上网络

    public static final int ERROR_OTHERS = 5;

    /**
     * Defaults to ERROR_OTHERS and an empty message.
     */
    public int errorCode = 5;
    public String errorMsg = "";

    /**
     * errorCode is stored without a range check. A null or empty msg keeps the empty default, so
     * errorMsg is never null.
     */
    public ErrorType(int error, String msg) {
        this.errorCode = error;
        if (!TextUtils.isEmpty(msg)) {
            errorMsg = msg;
        }
    }
}
