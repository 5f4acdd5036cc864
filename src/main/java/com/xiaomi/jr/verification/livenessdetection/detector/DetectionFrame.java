/*
 * Mutable per-frame face result (quality score, bounding rectangle, image bytes), with reset so
 * one instance can be reused and clone to keep a snapshot.
 */
package com.xiaomi.jr.verification.livenessdetection.detector;

import android.graphics.Rect;

public class DetectionFrame {

    public float faceQuality;

    public Rect faceRect = new Rect();

    public byte[] faceImageData;

    public void reset() {
        faceQuality = 0f;
        faceRect.setEmpty();
        faceImageData = null;
    }

    @Override
    public DetectionFrame clone() {
        DetectionFrame frame = new DetectionFrame();
        frame.faceQuality = faceQuality;
        frame.faceRect = new Rect(faceRect);
        // The rectangle gets its own copy, but the image array is shared with the source frame.
        frame.faceImageData = faceImageData;
        return frame;
    }
}
