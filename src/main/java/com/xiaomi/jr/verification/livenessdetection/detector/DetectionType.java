package com.xiaomi.jr.verification.livenessdetection.detector;

/**
 * The action a liveness detector asks the user for (NONE: no action, only a face).
 */
public enum DetectionType {
    NONE,
    BLINK,
    MOUTH,
    POS_PITCH_UP,
    POS_YAW_LEFT,
    POS_YAW_RIGHT
}
