/*
 * The two statistics kinds, BPM and SPM, which match the two event-tag classes.
 */
package com.xiaomi.mobilestats.post.entity;

public enum  StatsType {
    BPM, SPM
}
