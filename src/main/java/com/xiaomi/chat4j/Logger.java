/*
 * One shared switch for the client's debug output. Messages pass to the platform log only while it
 * is on.
 */
package com.xiaomi.chat4j;

import android.util.Log;

/**
 * The chat client's debug log.
 */
public class Logger {
    private static final Logger INSTANCE = new Logger();
    private static final String TAG = "chat4j";
    /**
     * False until set, so nothing is logged by default.
     */
    private boolean debugEnabled;

    public static Logger getInstance() {
        return INSTANCE;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public void debug(Object message) {
        if (debugEnabled) {
            // String.valueOf lets a null message log as "null" instead of throwing.
            Log.d(TAG, String.valueOf(message));
        }
    }
}
