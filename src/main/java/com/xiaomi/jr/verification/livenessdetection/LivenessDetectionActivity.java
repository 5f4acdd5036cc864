package com.xiaomi.jr.verification.livenessdetection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.xiaomi.jr.verification.livenessdetection.detector.Detector;
import com.xiaomi.jr.verification.livenessdetection.utils.IDetection;

/**
 * Liveness detection screen: asks for the actions IDetection picks, with the detector the server's
 * config names ("detector_id"). Its result: RESULT_OK with the best frame ("detect_best_frame"), the
 * environment frame ("detect_env_frame"), the detector ("provider") and its "delta"; RESULT_CANCELED
 * with a summary of what failed ("detect_fail_summary").
 */
public class LivenessDetectionActivity extends Activity {
    public enum FinishType {
        SUCCESS,
        PREPARE_FAIL,
        DETECTION_FAIL,
        CANCEL
    }

    private IDetection mDetection;
    private Detector mDetector;
    private int mDetectorId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDetectorId = getIntent().getIntExtra("detector_id", 0);
        mDetection = new IDetection(this);
        mDetection.initDetectionSteps();
        mDetector = createDetector(mDetectorId);
        if (mDetector == null || !mDetector.init()) {
            finishDetection(FinishType.PREPARE_FAIL, null);
        }
    }

    /**
     * The detector engines (Face++ and others) are vendor libraries this build does not carry, so no
     * detector id has one: detection cannot be prepared.
     */
    protected Detector createDetector(int detectorId) {
        return null;
    }

    void finishDetection(FinishType type, String failSummary) {
        Intent data = new Intent();
        if (type == FinishType.SUCCESS && mDetector != null) {
            data.putExtra("detect_best_frame", mDetector.getOptimalFrameData());
            data.putExtra("detect_env_frame", mDetector.getEnvFrameData());
            data.putExtra("provider", mDetectorId);
            data.putExtra("delta", mDetector.getParameter("delta"));
            setResult(RESULT_OK, data);
        } else {
            data.putExtra("detect_fail_summary",
                    failSummary != null ? failSummary : mDetection.getProcedureFailureSummary(type));
            setResult(RESULT_CANCELED, data);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (mDetector != null) {
            mDetector.unInit();
        }
        super.onDestroy();
    }
}
