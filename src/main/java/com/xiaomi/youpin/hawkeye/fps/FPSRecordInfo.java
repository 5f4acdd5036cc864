/*
 * A frame-rate record; the constructor stores the rate and marks the record type as "fps".
 */
package com.xiaomi.youpin.hawkeye.fps;

import com.xiaomi.youpin.hawkeye.entity.BaseInfo;

/**
 * 帧率（只在悬浮面板显示）
 */
public class FPSRecordInfo extends BaseInfo {
    public int mFrameRate;

    public FPSRecordInfo(int frameRate) {
        mFrameRate = frameRate;
        mStatType = "fps";
    }
}
