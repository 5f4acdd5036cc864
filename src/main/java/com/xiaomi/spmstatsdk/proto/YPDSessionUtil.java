/*
 * Keeps one process-wide "auto_" session id, created on first use and renewed by a timer.
 */
package com.xiaomi.spmstatsdk.proto;

import android.text.TextUtils;

import com.xiaomi.spmstatsdk.utils.TimeUtil;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * session
 */
class YPDSessionUtil {

    public static final String SESSION_HEAD_STRING = "auto_";
    /**
     * 30 minutes in milliseconds, used as the timer period.
     */
    public static final long SESSION_INVALID_TIME = 30 * 60 * 1000L;

    /**
     * session时间戳
     */
    private static volatile String currentSession;


    /**
     * session_id算法：
     * 1、获取时间戳sessionTime
     * 2、若 currentSession为空
     * 执行currentSession = auto_ + sessionTime
     * 否则直接返回currentSession
     * 3、每隔30分钟执行currentSession = auto_ + 当前时间戳
     */
    static synchronized String getSession(long sessionTime) {
        if (!TextUtils.isEmpty(currentSession)) {
            return currentSession;
        }
        // Only the call that finds no session starts the Timer. Its first run is immediate, and
        // every 30 minutes it sets a fresh "auto_" plus the current time. The field is volatile,
        // so that write is visible to callers.
        currentSession = SESSION_HEAD_STRING + sessionTime;
        Date firstTime = new Date();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                currentSession = SESSION_HEAD_STRING + TimeUtil.getTimeMillis();
            }
        }, firstTime, SESSION_INVALID_TIME);
        return currentSession;
    }

}
