/* Stand-in for the maker's voice assistant SDK (AIVS, not served), written from its callers in shop2.xiaoai: an engine error. */
package com.xiaomi.ai.error;

public class AivsError {
    private final int mCode;
    private final String mMessage;

    public AivsError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getErrorCode() {
        return mCode;
    }

    public String getErrorMessage() {
        return mMessage;
    }
}
