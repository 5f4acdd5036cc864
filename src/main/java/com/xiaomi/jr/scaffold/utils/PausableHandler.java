package com.xiaomi.jr.scaffold.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * A Handler which can be paused or resumed. Messages dispatched while the Handler
 * is paused are buffered and sent again when it is resumed.
 */
public class PausableHandler extends Handler {
    /**
     * Copies of messages that arrived while paused, kept in arrival order.
     */
    final List<Message> mMessageBuffer = new ArrayList<Message>();

    private boolean mPaused;

    public PausableHandler(Looper looper) {
        super(looper);
    }

    /**
     * Resumes the Handler. All the buffered messages will be processed.
     */
    public final void resume() {
        mPaused = false;
        for (Message msg : mMessageBuffer) {
            // Buffered copies are re-sent to the end of the queue, so they run after messages
            // already queued rather than immediately.
            sendMessage(msg);
        }
        mMessageBuffer.clear();
    }

    /**
     * Pauses the Handler. No message can be processed until resume() is
     * called.
     */
    public final void pause() {
        mPaused = true;
    }

    /**
     * Pauses the Handler and clears all buffered messages.
     */
    public final void destroy() {
        pause();
        mMessageBuffer.clear();
    }

    @Override
    public final void dispatchMessage(Message msg) {
        if (mPaused) {
            // A copy is buffered because the looper recycles the original message once
            // dispatchMessage returns.
            mMessageBuffer.add(Message.obtain(msg));
        } else {
            super.dispatchMessage(msg);
        }
    }
}
