/*
 * Abstract base for face liveness detectors: subclasses supply init, per-frame detection,
 * detection-type switching, timeout and frame retrieval. This base only stores the listener and
 * raw frame size for subclasses, and logs debug messages when the static DEBUG flag is set.
 */
package com.xiaomi.jr.verification.livenessdetection.detector;

import android.app.Activity;
import android.util.Log;

public abstract class Detector {

    protected DetectionListener mDetectionListener;

    protected int mRawFrameWidth;
    protected int mRawFrameHeight;

    protected Activity mActivity;

    /**
     * Static, so one switch covers every detector instance; while false, debug() drops all
     * messages.
     */
    public static boolean DEBUG = false;

    public abstract boolean init();

    public abstract void unInit();

    public void setDetectionListener(DetectionListener listener) {
        this.mDetectionListener = listener;
    }

    /**
     * Only stored here; subclasses read mRawFrameWidth and mRawFrameHeight.
     */
    public void setRawFrameSize(int mWidth, int mHeight) {
        this.mRawFrameWidth = mWidth;
        this.mRawFrameHeight = mHeight;
    }

    public abstract boolean doDetection(byte[] frame, int mWidth, int mHeight);

    public abstract void changeDetectionType(DetectionType type);

    public abstract byte[] getEnvFrameData();

    public abstract byte[] getOptimalFrameData();

    public abstract void setTimeout(long timeout);

    public abstract String getParameter(String s);

    public static void debug(String message) {
        if (DEBUG) {
            Log.d("TestDetect", message);
        }
    }
}
