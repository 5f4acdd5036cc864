/*
 * Key names used for scmv2 values in URL query parameters and event JSON.
 */
package com.xiaomi.youpin.youpin_common.statistic.scmv2;

public class ScmV2Constants {

    public static final String SCMV2 = "scmv2";
    public static final String LAST_SCMV2 = "last_scmv2";
    public static final String SCMV2_NUM = "scmv2_num";

}
