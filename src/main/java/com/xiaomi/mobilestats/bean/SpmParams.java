/*
 * Mutable holder for an scm string and an untyped spm_stat object; getScm returns an empty string
 * in place of null.
 */
package com.xiaomi.mobilestats.bean;

import java.io.Serializable;

public class SpmParams implements Serializable {
    private String scm;
    private Object spm_stat;

    public Object getSpm_stat() {
        return spm_stat;
    }

    public void setSpm_stat(Object spm_stat) {
        this.spm_stat = spm_stat;
    }

    public String getScm() {
        return scm == null ? "" : scm;
    }

    public void setScm(String scm) {
        this.scm = scm;
    }
}
