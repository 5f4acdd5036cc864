package com.xiaomi.view.type.model;

/**
 * The stat parameters of a home card: scm and spm_stat (kept by the base class) and, for feed
 * cards, where the content came from.
 */
public class SpmParams extends com.xiaomi.mobilestats.bean.SpmParams {
    public String sourceType;
    public String sourceId;
    public String content;
}
