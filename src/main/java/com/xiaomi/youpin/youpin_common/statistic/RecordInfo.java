package com.xiaomi.youpin.youpin_common.statistic;

import org.json.JSONArray;

/**
 * One stored statistics record: user, session, the event and where it came from (ref, referer,
 * full ref chain, spm/spmref, source, trace, back flag), and the scm codes.
 */
public class RecordInfo {
    public long id;
    public String uid;
    public String session;
    public String event;
    public String ref;
    public String referer;
    public JSONArray refs;
    public Object ext2;
    public String spm;
    public String spmref;
    public String source;
    public String trace;
    public int isback;
    public String scm;
    public String scmv2;
    /** -2 or lower: not sent. */
    public int scmv2_num = -1;
    public String last_scmv2;
}
