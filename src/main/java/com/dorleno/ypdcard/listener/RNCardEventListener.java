package com.dorleno.ypdcard.listener;

import com.dorleno.ypdcard.duplo.rn.YPDCardViewEventEmitterRN;

/**
 * Hands card events to the RN emitter.
 */
public class RNCardEventListener implements OnYPDCardEventListener {
    private final YPDCardViewEventEmitterRN mEmitter;

    public RNCardEventListener(YPDCardViewEventEmitterRN emitter) {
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
