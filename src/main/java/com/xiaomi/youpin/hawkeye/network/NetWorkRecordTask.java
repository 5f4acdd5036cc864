/*
 * Registered under the name NetWorkRecordTask; its URL check records everything except addresses
 * under the fixed statistics prefix, the same rule as the default filter.
 */
package com.xiaomi.youpin.hawkeye.network;

import android.text.TextUtils;

import com.xiaomi.youpin.hawkeye.task.BaseTask;

public class NetWorkRecordTask extends BaseTask {
    public boolean isRecord(String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith("https://stat.example/0.gif")) {
            return true;
        }
        return false;
    }

    @Override
    public String getTaskName() {
        return "NetWorkRecordTask";
    }
}
