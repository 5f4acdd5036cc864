/*
 * Measures frame rate and catches stalls through Choreographer. doFrame runs once per frame,
 * counts frames over windows of at least one second, and turns every sampleNum-th window into a
 * FrameInfo. Each frame also re-arms a delayed jank message on the shared fps handler thread. If
 * no frame follows within jankValue milliseconds, that message fires and reports the main looper's
 * stack. Samples build up in tmpInfos and move in batches into the lock-guarded mFrameInfos, which
 * the handler thread drains to FrameReporter. setFrameTracerCfg must run before the first frame,
 * because doFrame dereferences the config on every frame.
 */
package com.xiaomi.shop2.monitor.fps;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Choreographer;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ChoreographerHelper implements Choreographer.FrameCallback {
    private static final int REPORT_MSG_WHAT = 0;
    private static final int JANK_MSG_WHAT = 1;
    private static final String STAT_EVENT = "mishop_android_fps_tracer";
    private FrameTracerCfg mFrameTracerCfg;
    /**
     * Start of the current measuring window, in nanoseconds. Zero means no window is open, so the
     * next frame starts one.
     */
    long mLastFrameTime;
    /**
     * Frames counted in the current window; reset to zero when the window closes.
     */
    private int count = 0;
    List<FrameInfo> mFrameInfos = new ArrayList<>();
    /**
     * Only doFrame touches tmpInfos, so it needs no lock. mFrameInfos is shared with the handler
     * thread, so every access to it is synchronized.
     */
    List<FrameInfo> tmpInfos = new ArrayList<>();
    private String mCurrentPageName = "Home2Fragment";
    private int mDisplayRefreshRate = 60;
    private String mVersionName;
    /**
     * Windows closed since the last sample; a sample is taken when this reaches sampleNum.
     */
    private int time = 0;
    /**
     * Runs on the shared fps HandlerThread, so reporting and stack capture happen off the thread
     * that draws frames.
     */
    private Handler frameHandler = new Handler(FpsHandlerThread.getDefaultHandlerThread().getLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == REPORT_MSG_WHAT) {
                //上报
                Log.d("doFrame", "handleMessage: what = " + REPORT_MSG_WHAT);
                // Copies and clears under the lock, then reports outside it, so doFrame can add
                // the next batch without waiting on the tracker calls.
                List<FrameInfo> report = new ArrayList<>();
                synchronized (mFrameInfos) {
                    report.addAll(mFrameInfos);
                    mFrameInfos.clear();
                }
                for (FrameInfo frameInfo : report) {
                    FrameReporter.stat2OneTrack(STAT_EVENT, frameInfo.toMapData());
                }
            } else if (msg.what == JANK_MSG_WHAT) {
                //处理卡帧逻辑
                Log.d("doFrame", "handleMessage: what = " + JANK_MSG_WHAT);
                FrameInfo frameInfo = new FrameInfo();
                // This branch runs only when no frame arrived within the jank delay, so it
                // captures what the main thread is running during the gap. fps stays 0 in this
                // record.
                frameInfo.jank_stackTrace = printMainLooperStackTrace();
                frameInfo.timestamp = System.nanoTime();
                frameInfo.currentPage = mCurrentPageName;
                frameInfo.displayRefreshRate = mDisplayRefreshRate;
                frameInfo.appVersion = mVersionName;
                FrameReporter.stat2OneTrack(STAT_EVENT, frameInfo.toMapData());
            }

        }
    };

    /**
     * Same format as the battery utility's version: one "class.method() line" entry per frame,
     * joined with line separators, or "" when no stack array comes back.
     */
    public static String printMainLooperStackTrace() {
        Thread mainThread = Looper.getMainLooper().getThread();
        StackTraceElement[] stackTrace = mainThread.getStackTrace();
        if (stackTrace == null) {
            com.xiaomi.shop2.util.Log.e("CpuUsageMonitor", "printStackTrace: no stack trace");
            return "";
        }
        StringBuilder result = new StringBuilder();
        for (StackTraceElement stackTraceElement : stackTrace) {
            if (result.length() > 0) result.append(System.getProperty("line.separator"));
            result.append(String.format("%s.%s() %d",
                    stackTraceElement.getClassName(),
                    stackTraceElement.getMethodName(),
                    stackTraceElement.getLineNumber()));
        }
        return result.toString();
    }

    /**
     * 回调方法，每个Frame调用一次
     *
     * @param frameTimeNanos 绘制每帧的开始时间，单位：纳秒
     */
    @Override
    public void doFrame(long frameTimeNanos) {

        //handler发信息，每帧开始就清除上一次所发的1号信号
        frameHandler.removeMessages(JANK_MSG_WHAT);
        //如果是第一帧，则记录起始时刻
        if (mLastFrameTime == 0) {
            mLastFrameTime = frameTimeNanos;
        }
        // 计算帧率 注意：换算为毫秒
        float ms = (frameTimeNanos - mLastFrameTime) / 1000000f;
        if (ms >= 1000) {
            float fps = (count / ms) * 1000;
            count = 0;
            mLastFrameTime = 0L;
            time++;
            //采样
            if (time >= mFrameTracerCfg.getSampleNum()) {
                time = 0;
                FrameInfo frameInfo = new FrameInfo();
                frameInfo.fps = fps;
                frameInfo.currentPage = mCurrentPageName;
                frameInfo.timestamp = frameTimeNanos;
                frameInfo.displayRefreshRate = mDisplayRefreshRate;
                frameInfo.appVersion = mVersionName;
                tmpInfos.add(frameInfo);
            }
        } else {
            ++count;
        }
        //handler发信息
        Message msg = frameHandler.obtainMessage();
        msg.what = JANK_MSG_WHAT;
        // The jankValue delay is in milliseconds and is re-armed on every frame, so it always
        // measures from the latest frame.
        frameHandler.sendMessageDelayed(msg, mFrameTracerCfg.getJankValue());
        // With the defaults (statNum 60, sampleNum 1), a batch goes out after 60 windows, that is
        // a minute or more of drawing. The batch is moved under the lock and a report message is
        // queued.
        if (tmpInfos.size() >= mFrameTracerCfg.getSstatNum()) {

            synchronized (mFrameInfos) {
                mFrameInfos.addAll(tmpInfos);
            }
            tmpInfos.clear();
            Message sendMsg = frameHandler.obtainMessage();
            sendMsg.what = REPORT_MSG_WHAT;
            frameHandler.sendMessage(sendMsg);

        }
        //拿到下一帧
        Choreographer.getInstance().postFrameCallback(this);

    }


    /**
     * Applies to samples and jank reports created after the call.
     */
    public void setPageName(String pageName) {
        mCurrentPageName = pageName;
    }

    public void setDisplayRefreshRate(int displayRefreshRate) {
        mDisplayRefreshRate = displayRefreshRate;
    }

    public void setVersionName(String versionName) {
        mVersionName = versionName;
    }

    public void setFrameTracerCfg(FrameTracerCfg cfg) {
        mFrameTracerCfg = cfg;
    }
}
