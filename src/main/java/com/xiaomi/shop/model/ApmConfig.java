/*
 * Monitoring configuration covering memory, app start, page load, frame rate and battery, filled
 * from JSON with fastjson. Each section has an on/off flag read from the JSON key "switch" plus a
 * percent_of_thousand value. @Keep stops code shrinking from removing or renaming these fields.
 * Fastjson matches the fields by name, so they must keep their JSON spellings.
 */
package com.xiaomi.shop.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class ApmConfig {
    public MemoryItem memory;
    public AppStartItem appStart;
    public PageLoadItem pageLoad;
    public FpsItem fps;
    public BatteryItem battery;
    // 是否对嵌入Activity开启开关，默认开启
    public boolean embedeActivtiySwitch = true;

    public class MemoryItem {
        @JSONField(name = "switch")
        public boolean switch_enable;
        public int sample_period_in_ms, memory_peak_ratio, miui_mem, miui_lite_mem, miui_2k_mem, miui_lite_2k_mem;
        public int percent_of_thousand;
    }

    public class AppStartItem {
        @JSONField(name = "switch")
        public boolean switch_enable;
        public int percent_of_thousand;
    }

    public class PageLoadItem {
        @JSONField(name = "switch")
        public boolean switch_enable;
        public int percent_of_thousand;
    }

    public class FpsItem {
        @JSONField(name = "switch")
        public boolean switch_enable;
        public int jank_threshold, jank_multiple, stat_num, percent_of_thousand, sample_num;
        public boolean jank_is_flexible;
    }

    public class BatteryItem {
        @JSONField(name = "switch")
        public boolean switch_enable;
        public float foreground_limit, background_limit, increase_limit;
        public long sampling_period, calculate_gap;
        public int percent_of_thousand;
        /**
         * Both job delays stay at -1 when the JSON omits them, while the other numeric fields
         * default to 0.
         */
        public long instant_job_delay = -1;
        public long period_job_delay = -1;
    }
}
