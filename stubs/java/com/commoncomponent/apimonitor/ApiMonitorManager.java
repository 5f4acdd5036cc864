/* Stand-in for the maker's API monitor SDK (can't be had): it watches no
 * request, so the settings it is given are not used and the callback is never called. */
package com.commoncomponent.apimonitor;

import android.content.Context;

import com.commoncomponent.apimonitor.okhttp.ApiMonitorCallBack;

public class ApiMonitorManager {
    private static final ApiMonitorManager sInstance = new ApiMonitorManager();

    public static ApiMonitorManager getInstance() {
        return sInstance;
    }

    public static void setShowLog(boolean showLog) {
    }

    public void init(Context context, String appId, String userId, int appType, String region, ApiMonitorCallBack callBack) {
    }

    public void updateAccountId(String accountId) {
    }
}
