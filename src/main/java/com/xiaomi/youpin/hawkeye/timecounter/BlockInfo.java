/*
 * Record of one block event holding its duration, stack lines and process name, tagged with the
 * stat type "blockInfo".
 */
package com.xiaomi.youpin.hawkeye.timecounter;

import com.xiaomi.youpin.hawkeye.entity.BaseInfo;
import com.xiaomi.youpin.hawkeye.utils.ProcessUtils;

import java.util.List;

public class BlockInfo extends BaseInfo {
    public long blockTime;
    public List<String> blockStack;
    public String processName;

    public BlockInfo() {
        super();
        this.processName = ProcessUtils.getCurrentProcessName();
        this.mStatType = "blockInfo";
    }
}
