package com.xiaomi.spmstatsdk.proto;

import android.text.TextUtils;

/**
 * event_id
 * 1、内存变量eventId
 * 2、内存变量lastSession
 * 3、算法
 * 若：session为空：返回1
 * 若：lastSession为空：
 * lastSession = session
 * 返回1
 * 若：lastSession非空：
 * 若：lastSession == session:
 * 执行eventId++
 * 若：lastSession != session:
 * lastSession = session
 * eventId = 1
 * 返回eventId
 */
class YPDEventUtil {

    /**
     * These are static, so they are shared by every caller in the process and start over when the
     * process restarts.
     */
    private static long eventId = 1L;
    private static String lastSession;

    /**
     * Calls with sessions a, a, a, b return 1, 2, 3, 1.
     */
    static long getEventId(String session) {
        if (TextUtils.isEmpty(session)) {
            return 1;
        }
        if (TextUtils.isEmpty(lastSession)) {
            lastSession = session;
            return 1;
        }
        if (TextUtils.equals(lastSession, session)) {
            eventId++;
        } else {
            lastSession = session;
            eventId = 1;
        }
        return eventId;
    }
}
