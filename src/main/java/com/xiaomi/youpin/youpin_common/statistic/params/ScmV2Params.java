/*
 * Holds the scmv2 values read from a launch URL, with -1 for a missing count; the one-argument
 * constructor sets only the activity name and leaves the other defaults.
 */
package com.xiaomi.youpin.youpin_common.statistic.params;

public class ScmV2Params {
    public String scmv2 = "";
    public String last_scmv2 = "";
    public int scmv2_num = -1;
    public String actvityName = "";
    public String url = "";

    public ScmV2Params(String activityName) {
        this.actvityName = activityName;
    }

    public ScmV2Params(String scmv2, String last_scmv2, int num) {
        this.scmv2 = scmv2;
        this.last_scmv2 = last_scmv2;
        this.scmv2_num = num;
    }

    public ScmV2Params() {
    }
}
