/*
 * Callback reporting either success or an integer error code with a description for a calendar
 * event operation.
 */
package com.xiaomi.youpin.business_common;

public interface CalendarEventCallback {
    void onSuccess();
    void onError(int code, String errorDesc);
}
