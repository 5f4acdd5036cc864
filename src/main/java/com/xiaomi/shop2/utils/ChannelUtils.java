package com.xiaomi.shop2.utils;

import android.os.Bundle;
import android.text.TextUtils;

public class ChannelUtils {
    /**
     * cid is prefixed with the pluginPrevious extra only when params contains it.
     * Otherwise cid is returned unchanged.
     */
    public static String getNextCid(Bundle params, String cid) {
        if (params != null) {
            if (params != null && params.containsKey("pluginPrevious")) {
                cid = params.getString("pluginPrevious") + "_" + cid;
            }
        }
        return cid;
    }

    /**
     * A null or empty channelId leaves nextCid as is. For example, "a" and "b" give "a_b".
     */
    public static String getNextCid(String channelId, String nextCid) {
        if(!TextUtils.isEmpty(channelId)) {
            nextCid = channelId + "_" + nextCid;
        }
        return nextCid;
    }
}
