/*
 * Counts render errors per home tab inside a 10-second window held by a process-wide singleton. On
 * the second error in a window it broadcasts the tab position and URL locally and posts a warning
 * report. Counts live in a map keyed by the parsed tab position, so each tab keeps its own window.
 */
package com.xiaomi.miot.store.utils;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.xiaomi.miot.store.utils.entity.RNPageErrorBean;
import com.xiaomi.shop2.Sentry.SentryExceptionUtil;
import com.xiaomi.youpin.log.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class RNPageErrorUtil {
    private static final String TAG = "RNPageErrorUtil";

    private static final String INTENT_HOME_TAB_RN_ERROR = "intent_home_tab_rn_page_error";

    private int MAX_RETRY_COUNT = 2;

    private Map<Integer, RNPageErrorBean> mErrorCountMap = new HashMap<>();

    private static class Holder {
        /**
         * Created on the first instance() call, and JVM class initialization makes it a single
         * instance.
         */
        static RNPageErrorUtil INSTANCE = new RNPageErrorUtil();
    }

    public static RNPageErrorUtil instance() {
        return Holder.INSTANCE;
    }


    /**
     * 更新 err count
     */
    public void updateErrorCount(String mainPageTabPosition, String rnUrl, Activity currentActivity, String message) {
        // A non-numeric position throws NumberFormatException before any state changes.
        int tabPosition = Integer.parseInt(mainPageTabPosition);
        RNPageErrorBean rnPageErrorBean = mErrorCountMap.get(tabPosition);
        if (rnPageErrorBean == null) {
            rnPageErrorBean = new RNPageErrorBean();
        }
        long firstErrorTime = rnPageErrorBean.getFirstErrorTime();
        long now = System.currentTimeMillis();
        long errorTimeSub = now - firstErrorTime;

        // More than 10 000 ms since the window start restarts the window now; for example, errors
        // at 0 s and 3 s count 1 and 2, and one at 12 s counts 1 again.
        if (errorTimeSub > 1000 * 10) {
            rnPageErrorBean.setErrorCount(-1);
            rnPageErrorBean.setFirstErrorTime(System.currentTimeMillis());
        }

        int errorCount = rnPageErrorBean.getErrorCount();
        // A reset count of -1 becomes 0 here, so the increment below yields 1.
        if (errorCount == -1) {
            errorCount = 0;
        }

        // local var + 1
        errorCount += 1;
        // set to bean
        rnPageErrorBean.setErrorCount(errorCount);

        mErrorCountMap.put(tabPosition, rnPageErrorBean);

        // Equality rather than >= means a third or later error in the same window sends nothing
        // more.
        boolean needDealError = errorCount == MAX_RETRY_COUNT;
        if (needDealError) {
            // send a broadcast
            sendShowDefaultUrlBroadCast(currentActivity, tabPosition, rnUrl);
            // report error
            SentryExceptionUtil.postWarningSentry("rn", new Throwable("dealRnError Retry Success"));
        }
    }

    /**
     * 发送广播
     */
    private void sendShowDefaultUrlBroadCast(Activity currentActivity, int tabPosition, String rnUrl) {
        LogUtils.d(TAG, "sendShowDefaultUrlBroadCast");
        Intent intent = new Intent(INTENT_HOME_TAB_RN_ERROR);
        intent.putExtra("mainPageTabPosition", tabPosition);
        intent.putExtra("url", rnUrl);
        LocalBroadcastManager.getInstance(currentActivity).sendBroadcast(intent);
    }

}
