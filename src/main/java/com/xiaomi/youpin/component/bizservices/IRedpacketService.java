/*
 * Contract to query red packet info for a context and method name.
 */
package com.xiaomi.youpin.component.bizservices;

import android.content.Context;

public interface IRedpacketService {
    void queryRedpacketInfo(Context context, String methodName);
}
