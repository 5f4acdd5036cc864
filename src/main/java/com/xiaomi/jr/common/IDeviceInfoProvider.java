/*
 * Supplies the device facts, as named strings, for a given context.
 */
package com.xiaomi.jr.common;

import android.content.Context;

import java.util.Map;

public interface IDeviceInfoProvider {
    Map<String, String> getDeviceInfo(Context context);
}
