/*
 * Lazily created process-wide singleton that reports the sequence animation's component names: one
 * for React Native and a different one for Weex.
 */
package com.dorleno.ypdsequenceanimation;

/**
 * Process-wide singleton holding the sequence-animation component names registered with RN and
 * Weex.
 */
public class YPDSequenceAnimation {
    private static final String ypdSequenceRNComponent = "YPDSequenceAnimation";
    private static final String ypdSequenceComponent = "YPDSequenceAnimationComponent";
    private static volatile YPDSequenceAnimation sInstance;

    private YPDSequenceAnimation() {
    }

    public static YPDSequenceAnimation getInstance() {
        // Double-checked locking: the volatile field lets the unlocked check see a fully built
        // instance, and the locked re-check keeps two threads from both creating one.
        if (sInstance == null) {
            synchronized (YPDSequenceAnimation.class) {
                if (sInstance == null) {
                    sInstance = new YPDSequenceAnimation();
                }
            }
        }
        return sInstance;
    }

    public String getRNComponentName() {
        return ypdSequenceRNComponent;
    }

    public String getWXComponentName() {
        return ypdSequenceComponent;
    }
}
