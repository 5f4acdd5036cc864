/*
 * Holds one API base URL, computed once at class load by passing a fixed URL to
 * MifiHostsUtils.getEnvBaseUrl.
 */
package com.xiaomi.jr.norlatix.codepay.util;

import com.xiaomi.jr.common.utils.MifiHostsUtils;

public class MifiConstants {
    public static final String MIFI_API_URL_BASE = MifiHostsUtils.getEnvBaseUrl("https://api.finance.example/");
}
