/*
 * Keeps shared, lazily built tables of localized text for a liveness check and draws a random set
 * of actions for one run. The constructor fills four static maps from string resources only where
 * each is still null, so the first Context's strings serve every later instance.
 * initDetectionSteps then samples NUM distinct actions from the keys of the prompt table into
 * mDetectionSteps. The getters are plain map lookups and return null for any key with no entry.
 */
package com.xiaomi.jr.verification.livenessdetection.utils;

import android.content.Context;

import com.xiaomi.jr.verification.R;
import com.xiaomi.jr.verification.livenessdetection.LivenessDetectionActivity;
import com.xiaomi.jr.verification.livenessdetection.detector.DetectionFailedType;
import com.xiaomi.jr.verification.livenessdetection.detector.DetectionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活体检测动作及提示文案管理类
 */
public class IDetection {
    /**
     * Prompt text per action; its key set is also the pool that initDetectionSteps draws from, so
     * an action left out here can never be chosen.
     */
    private static Map<DetectionType, String> sActionDescriptions;
    private static Map<DetectionType, String> sActionNames;
    private static Map<DetectionFailedType, String> sActionFailureAdvices;
    private static Map<LivenessDetectionActivity.FinishType, String> sProcedureFailureSummary;
    /**
     * Null until initDetectionSteps runs; afterwards a view over a shuffled local list, holding
     * NUM actions with no duplicates.
     */
    public List<DetectionType> mDetectionSteps;
    /**
     * Must stay between 0 and the five mapped actions, or subList in initDetectionSteps throws
     * IndexOutOfBoundsException.
     */
    public int NUM = 3;

    public IDetection(Context context) {
        if (sActionDescriptions == null) {
            sActionDescriptions = new HashMap<>();
            sActionDescriptions.put(DetectionType.BLINK, context.getString(R.string.liveness_blink));
            sActionDescriptions.put(DetectionType.MOUTH, context.getString(R.string.liveness_mouth));
            sActionDescriptions.put(DetectionType.POS_PITCH_UP, context.getString(R.string.liveness_pos_pitch_up));
            sActionDescriptions.put(DetectionType.POS_YAW_LEFT, context.getString(R.string.liveness_pos_yaw_left));
            sActionDescriptions.put(DetectionType.POS_YAW_RIGHT, context.getString(R.string.liveness_pos_yaw_right));
        }

        if (sActionNames == null) {
            sActionNames = new HashMap<>();
            sActionNames.put(DetectionType.BLINK, context.getString(R.string.stat_action_blink));
            sActionNames.put(DetectionType.MOUTH, context.getString(R.string.stat_action_mouth));
            sActionNames.put(DetectionType.POS_PITCH_UP, context.getString(R.string.stat_action_pos_pitch_up));
            sActionNames.put(DetectionType.POS_YAW_LEFT, context.getString(R.string.stat_action_pos_yaw_left));
            sActionNames.put(DetectionType.POS_YAW_RIGHT, context.getString(R.string.stat_action_pos_yaw_right));
        }

        if (sActionFailureAdvices == null) {
            sActionFailureAdvices = new HashMap<>();
            sActionFailureAdvices.put(DetectionFailedType.ACTIONBLEND, context.getString(R.string.liveness_actionblend_advice));
            sActionFailureAdvices.put(DetectionFailedType.TIMEOUT, context.getString(R.string.liveness_timeout_advice));
            sActionFailureAdvices.put(DetectionFailedType.ACTIONTOOFAST, context.getString(R.string.liveness_actiontoofast_advice));
            sActionFailureAdvices.put(DetectionFailedType.FACE_MOVE_OUT, context.getString(R.string.liveness_face_move_out_advice));
            sActionFailureAdvices.put(DetectionFailedType.WRONG_ACTION, context.getString(R.string.liveness_wrong_action_advice));
        }
        // Only PREPARE_FAIL gets a summary, so getProcedureFailureSummary returns null for every
        // other finish type.
        if (sProcedureFailureSummary == null) {
            sProcedureFailureSummary = new HashMap<>();
            sProcedureFailureSummary.put(LivenessDetectionActivity.FinishType.PREPARE_FAIL, context.getString(R.string.liveness_prepare_fail_summary));
        }
    }

    public void initDetectionSteps(){
        List<DetectionType> allTypes = new ArrayList<>(sActionDescriptions.keySet());
        // Example: a shuffle to MOUTH, POS_YAW_LEFT, BLINK, POS_PITCH_UP, POS_YAW_RIGHT yields the
        // steps MOUTH, POS_YAW_LEFT, BLINK when NUM is 3.
        Collections.shuffle(allTypes);

        mDetectionSteps = allTypes.subList(0, NUM);
    }

    public String getActionDescription(DetectionType type) {
        return sActionDescriptions.get(type);
    }

    public String getActionName(DetectionType type) {
        return sActionNames.get(type);
    }

    public String getActionFailureAdvice(DetectionFailedType type) {
        return sActionFailureAdvices.get(type);
    }

    public String getProcedureFailureSummary(LivenessDetectionActivity.FinishType type) {
        return sProcedureFailureSummary.get(type);
    }
}
