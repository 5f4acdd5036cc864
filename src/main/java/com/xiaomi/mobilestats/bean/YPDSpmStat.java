/*
 * Same shape as SpmStat, plus an extra mSpm_B string that is set through setSpm_B. fastjson maps
 * the fields to JSON keys: snake_case for most, but the field name mSpm_B as is.
 */
package com.xiaomi.mobilestats.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class YPDSpmStat implements Serializable {
    private static final long serialVersionUID = 9125761025949145364L;
    @JSONField(name = "ignore_touch")
    public boolean mIgnoreTouch;
    @JSONField(name = "spm")
    public String mSpm;

    @JSONField(name = "spm_code")
    public String mSpmCode;

    @JSONField(name = "spm_params")
    public String mSpmParams;

    /**
     * The JSON key keeps the field-style name mSpm_B, unlike the snake_case keys of the other
     * fields.
     */
    @JSONField(name = "mSpm_B")
    public String mSpm_B;

    @JSONField(name = "scm")
    public String mScm;

    public YPDSpmStat() {
    }

    public YPDSpmStat(String code, String spmParams, String scm) {
        mSpmCode = code;
        mSpmParams = spmParams;
        mScm = scm;
    }

    /**
     * 常用埋点参数
     */
    public YPDSpmStat(String spmParams, String scm) {
        mSpmParams = spmParams;
        mScm = scm;
    }

    public void setSpmCode(String code) {
        mSpmCode = code;
    }

    public void setSpm_B(String spmB) {
        mSpm_B = spmB;
    }

    /**
     * Prints under the SpmStat label and leaves out mSpm_B and mIgnoreTouch, so the log lines look
     * the same as those from SpmStat.
     */
    @Override
    public String toString() {
        return "SpmStat{" +
                "mSpmCode='" + mSpmCode + '\'' +
                ", mSpmParams='" + mSpmParams + '\'' +
                ", mScm='" + mScm + '\'' +
                ", mSpm='" + mSpm + '\'' +
                '}';
    }
}
