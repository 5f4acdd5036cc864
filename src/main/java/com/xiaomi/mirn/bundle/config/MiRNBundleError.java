/*
 * Error kinds for bundle handling, each pairing a numeric code with a Chinese message; toString
 * renders both, e.g. "BundleError:code = 769, message = 解压错误".
 */
package com.xiaomi.mirn.bundle.config;

public enum MiRNBundleError {

    VERIFY_ERROR(512, "校验错误，md5不相等"),

    VERIFY_ALREADY_LATEST_ERROR(513, "校验通过，本地包已经是最新"),

    UNZIP_ERROR(769, "解压错误"),
    API_DATA_ERROR(1025, "Api数据错误")
    ;

    public int code;
    public String message;

    MiRNBundleError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "BundleError:code = " + code + ", message = " + message;
    }

}
