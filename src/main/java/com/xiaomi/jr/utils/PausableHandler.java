/*
 * A Handler that holds back messages while paused and re-sends them in arrival order on resume;
 * destroy pauses and discards them.
 */
package com.xiaomi.jr.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class PausableHandler extends Handler {

    private static final String TAG = "PausableHandler";

    private boolean mPaused;

    final List<Message> mMessageBuffer = new ArrayList<Message>();

    public PausableHandler(Looper looper) {
        super(looper);
    }

    public final void resume() {
        // Cleared first so re-sent messages are dispatched instead of being buffered again.
        mPaused = false;
        for (Message message : mMessageBuffer) {
            sendMessage(message);
        }
        mMessageBuffer.clear();
    }

    public final void pause() {
        mPaused = true;
    }

    public final void destroy() {
        pause();
        mMessageBuffer.clear();
    }

    @Override
    public final void dispatchMessage(Message msg) {
        if (mPaused) {
            // A copy is kept because the Looper recycles msg once dispatch returns.
            mMessageBuffer.add(Message.obtain(msg));
        } else {
            super.dispatchMessage(msg);
        }
    }
}
