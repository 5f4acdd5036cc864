package com.xiaomi.jr.verification.livenessdetection.detector;

/**
 * Why a liveness action failed.
 */
public enum DetectionFailedType {
    ACTIONBLEND,
    TIMEOUT,
    ACTIONTOOFAST,
    FACE_MOVE_OUT,
    WRONG_ACTION,
    NOTVIDEO
}
