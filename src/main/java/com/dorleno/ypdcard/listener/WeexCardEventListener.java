package com.dorleno.ypdcard.listener;

import com.dorleno.ypdcard.duplo.weex.YPDCardViewEventEmitterWX;

/**
 * Hands card events to the Weex emitter.
 */
public class WeexCardEventListener extends CardEventListener {

    public WeexCardEventListener(YPDCardViewEventEmitterWX emitter) {
        super(emitter);
    }
}
