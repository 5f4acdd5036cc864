/* Stand-in for the maker's API monitor SDK (can't be had): keeps the settings it is given; it
 * watches no request, so the callback is never called. */
package com.commoncomponent.apimonitor;

import android.content.Context;

import com.commoncomponent.apimonitor.okhttp.ApiMonitorCallBack;

public class ApiMonitorManager {

    private static final ApiMonitorManager sInstance = new ApiMonitorManager();
    private static boolean sShowLog;
    private String mAccountId;
    private ApiMonitorCallBack mCallBack;

    public static ApiMonitorManager getInstance() {
        return sInstance;
    }

    public static void setShowLog(boolean showLog) {
        sShowLog = showLog;
    }

    public void init(Context context, String appId, String userId, int appType, String region, ApiMonitorCallBack callBack) {
        mAccountId = userId;
        mCallBack = callBack;
    }

    public void updateAccountId(String accountId) {
        mAccountId = accountId;
    }
}
