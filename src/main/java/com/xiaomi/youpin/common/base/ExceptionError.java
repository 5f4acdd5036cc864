/*
 * An error with a code and message that can also hold an exception; when one is set, its message,
 * and optionally its stack trace, is appended to the parent's text.
 */
package com.xiaomi.youpin.common.base;

import com.xiaomi.youpin.log.LogUtils;

public class ExceptionError extends YouPinError {
    public Exception e;

    public ExceptionError(int code, String message) {
        super(code, message);
    }

    @Override
    public String toString() {
        return super.toString() + (e == null ? "" : ("Exception " + e.getMessage()));
    }

    public String toStringWithTrace() {
        return super.toString() + (e == null ? "" : ("Exception " + e.getMessage() + " stackTrace " + LogUtils.getStackTraceString(e)));
    }
}
