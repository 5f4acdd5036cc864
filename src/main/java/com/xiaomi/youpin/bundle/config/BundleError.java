/*
 * Lists the SDK's bundle failure kinds, each with a numeric code and a message. The leading hex
 * digit groups them: 1 for cache, 2 for verification and download, 3 for unzip and 4 for API data.
 */
package com.xiaomi.youpin.bundle.config;

/**
 * @description: BUNDLE错误信息
 *
 */

public enum BundleError {
    // 缓存相关
    NO_CACHE_ERROR(0x100,"没有相关缓存"),
    CACHE_PARAM_ERROR(0x101,"缓存参数错误"),
    CACHE_TOOL_ERROR(0x102,"缓存工具错误"),
    NO_BUILTIN_ERROR(0x103,"没有设置内置包"),


    // 校验和下载相关
    VERIFY_ERROR(0x200,"校验错误，md5不相等"),
    VERIFY_ALREADY_LATEST_ERROR(0x201,"校验通过，本地包已经是最新"),
    DOWNLOAD_ERROR(0x202,"下载错误"),

    // 解压相关
    UNZIP_ERROR(0x301,"解压错误"),

    API_DATA_ERROR(0x401,"Api数据错误");

    public int code;
    public String message;

    BundleError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Prints the code in decimal, so DOWNLOAD_ERROR shows code = 514 rather than 0x202.
     */
    @Override public String toString() {
        return "BundleError:" + "code = " + code + ", message = " + message;
    }
}
