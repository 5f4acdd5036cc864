/*
 * Static shortcuts that wrap a message in an ErrorType with a fixed code: file creation, MD5
 * check, or others.
 */
package com.xiaomi.shop.download;

public class ErrorFactory {

    /**
     * Although it is named after download failure, this uses ERROR_CREATE_FILE (1).
     */
    public static ErrorType getDownloadFailError(String msg) {
        return new ErrorType(ErrorType.ERROR_CREATE_FILE, msg);
    }

    public static ErrorType getMd5CheckFailError(String msg) {
        return new ErrorType(ErrorType.ERROR_CHK_MD5, msg);
    }

    public static ErrorType getOtherType(String msg) {
        return new ErrorType(ErrorType.ERROR_OTHERS, msg);
    }
}
