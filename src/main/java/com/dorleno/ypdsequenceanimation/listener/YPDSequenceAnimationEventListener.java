/*
 * Adapts the listener interface to an event emitter: each page-change and error callback is passed
 * on unchanged to the emitter given at construction, and is silently dropped when that emitter is
 * null.
 */
package com.dorleno.ypdsequenceanimation.listener;

import com.dorleno.ypdsequenceanimation.duplo.YPDSequenceAnimationEventEmitter;

public class YPDSequenceAnimationEventListener implements OnYPDSequenceAnimationEventListener {

    YPDSequenceAnimationEventEmitter eventEmitter;

    public YPDSequenceAnimationEventListener(YPDSequenceAnimationEventEmitter eventEmitter) {
        this.eventEmitter = eventEmitter;
    }

    @Override
    public void onPageChanged(int page, int total) {
        if (null != eventEmitter) {
            eventEmitter.onPageChanged(page, total);
        }
    }

    @Override
    public void onError(int code, String msg, int id) {
        if (null != eventEmitter) {
            eventEmitter.onError(code, msg, id);
        }
    }
}
