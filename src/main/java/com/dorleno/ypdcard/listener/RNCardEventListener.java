package com.dorleno.ypdcard.listener;

import com.dorleno.ypdcard.duplo.rn.YPDCardViewEventEmitterRN;

/**
 * Hands card events to the RN emitter.
 */
public class RNCardEventListener extends CardEventListener {

    public RNCardEventListener(YPDCardViewEventEmitterRN emitter) {
        super(emitter);
    }
}
