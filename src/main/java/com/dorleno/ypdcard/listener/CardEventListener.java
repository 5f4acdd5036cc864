/*
 * Forwards each of the four card callbacks, with its arguments unchanged, to the wrapped emitter;
 * each becomes a no-op when the emitter is null.
 */
package com.dorleno.ypdcard.listener;

/**
 * Hands card events to an emitter (RN or Weex); none while it is null.
 */
public class CardEventListener implements OnYPDCardEventListener {
    /**
     * Fixed at construction and never replaced, so a listener built with null stays silent for its
     * whole life.
     */
    private final OnYPDCardEventListener mEmitter;

    public CardEventListener(OnYPDCardEventListener emitter) {
        mEmitter = emitter;
    }

    @Override
    public void onPress() {
        if (mEmitter != null) mEmitter.onPress();
    }

    @Override
    public void onPressMore(String moreOptionsType) {
        if (mEmitter != null) mEmitter.onPressMore(moreOptionsType);
    }

    @Override
    public void onPressPopover(String type) {
        if (mEmitter != null) mEmitter.onPressPopover(type);
    }

    @Override
    public void onDismissPopover() {
        if (mEmitter != null) mEmitter.onDismissPopover();
    }
}
