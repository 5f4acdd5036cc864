/*
 * Serializable tracking record whose public fields fastjson maps to snake_case JSON keys such as
 * spm_code and spm_params. The constructors fill the code, params and scm. mSpm and mIgnoreTouch
 * have no constructor or setter and are set through the public fields.
 */
package com.xiaomi.mobilestats.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class SpmStat implements Serializable {
    private static final long serialVersionUID = 9125761025949145364L;
    @JSONField(name = "ignore_touch")
    public boolean mIgnoreTouch;
    @JSONField(name = "spm")
    public String mSpm;

    @JSONField(name = "spm_code")
    public String mSpmCode;

    @JSONField(name = "spm_params")
    public String mSpmParams;

    @JSONField(name = "scm")
    public String mScm;

    /**
     * Leaves every field at its default, null or false, for callers that fill the public fields
     * afterwards.
     */
    public SpmStat() {
    }

    public SpmStat(String code, String spmParams, String scm) {
        mSpmCode = code;
        mSpmParams = spmParams;
        mScm = scm;
    }

    /**
     * 常用埋点参数
     */
    public SpmStat(String spmParams, String scm) {
        mSpmParams = spmParams;
        mScm = scm;
    }

    public void setSpmCode(String code) {
        mSpmCode = code;
    }

    /**
     * mIgnoreTouch is not included in the output.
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
