/*
 * Serializable holder for one item's spm code, JSON params string and scm. fastjson maps the
 * fields to the snake_case keys named in the annotations.
 */
package com.xiaomi.spmstatsdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class SpmStat implements Serializable {

    private static final long serialVersionUID = 9125761025949145364L;

    @JSONField(name = "spm")
    public String mSpm;

    /**
     * SPM埋点参数
     */
    @JSONField(name = "spm_params")
    public String mSpmParams;

    @JSONField(name = "scm")
    public String mScm;

    @JSONField(name = "spm_code")
    public String mSpmCode;

    public SpmStat() {
    }

    /**
     * This constructor leaves mSpmCode null. setSpmCode must be called before onTouch or
     * onVisible, which drop stats with an empty code.
     */
    public SpmStat(String spmParams, String scm) {
        mSpmParams = spmParams;
        mScm = scm;
    }

    public SpmStat(String spmCode, String spmParams, String scm) {
        mSpmCode = spmCode;
        mSpmParams = spmParams;
        mScm = scm;
    }

    /**
     * The code can be assigned after construction, for items built with only params and scm.
     */
    public void setSpmCode(String spmCode) {
        mSpmCode = spmCode;
    }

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
