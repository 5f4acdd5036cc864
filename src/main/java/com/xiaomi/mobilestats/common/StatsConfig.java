/*
 * Holds compile-time switches for logging stats to logcat, plus the log and protocol-header
 * version identifiers for BPM and SPM.
 */
package com.xiaomi.mobilestats.common;

public class StatsConfig {


    public static final boolean IS_SHOW_BPM_STATS_INFO_IN_LOGCAT = true;
    public static final boolean IS_SHOW_SPM_STATS_INFO_IN_LOGCAT = true;

    public static final String BPM_LOG_VERSION = "20170221";
    public static final int BPM_PROTO_HEAD_VERSION = 1;

    public static final String SPM_LOG_VERSION = "20201208";
    public static final int SPM_PROTO_HEAD_VERSION = 1;

}
