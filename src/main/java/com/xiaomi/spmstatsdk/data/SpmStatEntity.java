/*
 * Plain data holder for one stat record: an event type, a control code with its parameters, a
 * source-module code and a UTM value. Each field starts as an empty string, so a getter returns ""
 * until its setter is called, and returns null only if null was set.
 */
package com.xiaomi.spmstatsdk.data;

public class SpmStatEntity {

    /**
     * 上报事件 Event
     */
    private String type = "";

    /**
     * 控件对应编号 Control
     */
    private String spm_code = "";

    /**
     * 控件参数 ControlParam
     */
    private String spm_params = "";


    /**
     * SpmSourceCodeModuleId
     */
    private String scm = "";

    /**
     * UTM
     */
    private String utm = "";

    public String getUtm() {
        return utm;
    }

    public void setUtm(String utm) {
        this.utm = utm;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSpm_code() {
        return spm_code;
    }

    public void setSpm_code(String spm_code) {
        this.spm_code = spm_code;
    }

    public String getSpm_params() {
        return spm_params;
    }

    public void setSpm_params(String spm_params) {
        this.spm_params = spm_params;
    }

    public String getScm() {
        return scm;
    }

    public void setScm(String scm) {
        this.scm = scm;
    }

}
