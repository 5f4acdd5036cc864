package com.xiaomi.shop2.util;

import android.text.TextUtils;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The app's stats session: "auto_" and a time stamp, renewed every 30 minutes.
 */
public class SessionUtil {

    public static final String SESSION_HEAD_STRING = "auto_";
    public static final long SESSION_INVALID_TIME = 30 * 60 * 1000L;

    private static volatile String currentSession;

    /**
     * The first call makes the session from sessionTime and starts the timer that renews it;
     * later calls return the current session.
     */
    public static synchronized String getSession(long sessionTime) {
        if (!TextUtils.isEmpty(currentSession)) {
            return currentSession;
        }
        currentSession = SESSION_HEAD_STRING + sessionTime;
        Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                currentSession = SESSION_HEAD_STRING + System.currentTimeMillis();
            }
        }, new Date(System.currentTimeMillis() + SESSION_INVALID_TIME), SESSION_INVALID_TIME);
        return currentSession;
    }
}
