package com.xiaomi.jr.verification.livenessdetection.detector;

/**
 * What a liveness detector tells its screen about the frames it is given.
 */
public interface DetectionListener {
    /** The asked action was done; the detector names the next action, or NONE when all are done. */
    DetectionType onDetectionSuccess(DetectionFrame frame);

    void onDetectionFailed(DetectionFailedType type);

    /** A frame was looked at; timeout is the time left for the action. */
    void onFrameDetected(long timeout, DetectionFrame frame);
}
