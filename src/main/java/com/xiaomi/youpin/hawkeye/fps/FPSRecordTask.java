/*
 * Measures the frame rate by hooking each Choreographer frame and sends the latest rate to the
 * floating panel. start registers the callback only when the task may work, the callback registers
 * itself again on every frame, and stop removes it, which ends the loop.
 */
package com.xiaomi.youpin.hawkeye.fps;

import android.view.Choreographer;

import com.xiaomi.youpin.hawkeye.display.DataDisplayTask;
import com.xiaomi.youpin.hawkeye.display.ui.FloatViewManager;
import com.xiaomi.youpin.hawkeye.entity.BaseInfo;
import com.xiaomi.youpin.hawkeye.task.BaseTask;
import com.xiaomi.youpin.hawkeye.task.TaskManager;

public class FPSRecordTask extends BaseTask {
    private int mLastFrameRate;

    private long mLastFrameTimeNanos;

    private static final float SECOND_IN_NANOS = 1000000000f;

    /**
     * The rate comes from the gap between consecutive frames: a gap of 16,666,667 ns gives
     * round(1e9 / 16,666,667) = 60. On the first frame there is no earlier time, so the reported
     * rate stays 0.
     */
    private final Choreographer.FrameCallback mFrameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (mLastFrameTimeNanos != 0) {
                long diff = frameTimeNanos - mLastFrameTimeNanos;
                if (diff != 0) {
                    mLastFrameRate = Math.round(SECOND_IN_NANOS / diff);
                }
            }
            mLastFrameTimeNanos = frameTimeNanos;
            // Posting again keeps the callback running on the next frame; without it only one
            // frame would be measured.
            Choreographer.getInstance().postFrameCallback(this);

            FPSRecordInfo recordInfo = new FPSRecordInfo(mLastFrameRate);
            postDataToUI(recordInfo);
        }
    };

    @Override
    public void start() {
        super.start();
        if (isCanWork()) {
            Choreographer.getInstance().postFrameCallback(mFrameCallback);
        }
    }

    /**
     * Rates reach the panel only while the task named DataDisplayTask exists and may work; they
     * are never saved.
     */
    public void postDataToUI(BaseInfo info) {
        DataDisplayTask task = (DataDisplayTask) TaskManager.getInstance().getTaskByName("DataDisplayTask");
        if (task != null && task.isCanWork()) {
            FloatViewManager.getInstance().updateDisplayData(info);
        }
    }

    @Override
    public void stop() {
        super.stop();
        Choreographer.getInstance().removeFrameCallback(mFrameCallback);
    }

    @Override
    public String getTaskName() {
        return "FpsRecordTask";
    }
}
