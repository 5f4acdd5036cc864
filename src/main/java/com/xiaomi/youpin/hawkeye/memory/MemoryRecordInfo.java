/*
 * A process memory record with PSS figures per heap plus a total; the constructor marks its type
 * as "memory".
 */
package com.xiaomi.youpin.hawkeye.memory;

import com.xiaomi.youpin.hawkeye.entity.BaseInfo;

/**
 * 进程内存（PSS，kB）
 */
public class MemoryRecordInfo extends BaseInfo {
    public String processName;
    public int dalvikPss;
    public int nativePss;
    public int otherPss;
    public int totalPss;

    public MemoryRecordInfo() {
        mStatType = "memory";
    }
}
