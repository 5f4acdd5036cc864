package com.dorleno.ypdcard.listener;

import com.dorleno.ypdcard.duplo.weex.YPDCardViewEventEmitterWX;

/**
 * Hands card events to the Weex emitter.
 */
public class WeexCardEventListener implements OnYPDCardEventListener {
    private final YPDCardViewEventEmitterWX mEmitter;

    public WeexCardEventListener(YPDCardViewEventEmitterWX emitter) {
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
