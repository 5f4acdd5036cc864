/*
 * Tracks one payment session at a time in static state. start gives the session a random UUID and
 * clears the finished flag. finish drops the id, resets DeviceManager and records the code and
 * reason. An account change event of type 1 finishes the session with ACCOUNT_CHANGE, and callers
 * read the state through the static getters.
 */
package com.xiaomi.jr.mipay.common;

import com.xiaomi.jr.account.AccountChangeEvent;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SessionManager {
    /**
     * These codes are plain int fields, and start resets the code to 0, the same value as NORMAL.
     */
    public static class FinishCode {
        public static int NORMAL = 0;
        public static int ACCOUNT_CHANGE = 1;
        public static int NOT_ACCESSIBLE = 2;
    }

    private static String sSessionId;
    private static int sSessionFinishCode;
    private static String sSessionFinishReason;
    private static boolean sSessionFinished;

    static {
        // The bus delivers to instance methods only, so one instance listens for the class.
        EventBus.getDefault().register(new SessionManager());
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onAccountChange(AccountChangeEvent event) {
        if (event.getAccountChangeType() == 1) {
            finish(FinishCode.ACCOUNT_CHANGE, null);
        }
    }

    public static void start() {
        sSessionId = UUID.randomUUID().toString();
        sSessionFinishCode = 0;
        sSessionFinished = false;
    }

    public static void finish(int finishCode, String finishReason) {
        // With the id cleared, getSessionId returns null from here until the next start.
        sSessionId = null;
        DeviceManager.reset();
        sSessionFinishCode = finishCode;
        sSessionFinishReason = finishReason;
        sSessionFinished = true;
    }

    public static boolean isSessionFinished() {
        return sSessionFinished;
    }

    public static int getSessionFinishCode() {
        return sSessionFinishCode;
    }

    public static String getSessionFinishReason() {
        return sSessionFinishReason;
    }

    public static String getSessionId() {
        return sSessionId;
    }
}
