/*
 * Plain public-field record filled by its constructor. The cmId parameter is stored as cm_id, the
 * only field whose name differs from its parameter. No value is checked, so nulls pass through as
 * given.
 */
package com.xiaomi.youpin.youpin_common.adstat;

/**
 * 一条商业广告打点：事件（TOUCH/VISIBLE）、广告 cm_id、商品 iid、时间（秒）与 spm/scm。
 * 字段名即上报 JSON 的键。
 */
public class AdStatBean {
    public String event;
    public String cm_id;
    public String iid;
    public String time;
    public String spm;
    public String scm;

    public AdStatBean(String event, String cmId, String iid, String time, String spm, String scm) {
        this.event = event;
        this.cm_id = cmId;
        this.iid = iid;
        this.time = time;
        this.spm = spm;
        this.scm = scm;
    }
}
