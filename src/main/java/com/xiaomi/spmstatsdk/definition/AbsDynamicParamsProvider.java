/*
 * Default DynamicParamsProvider that leaves stats on and supplies no values, so a subclass
 * overrides only the getters it needs. The string getters return "", the event id is -1 and the
 * map getters return null.
 */
package com.xiaomi.spmstatsdk.definition;

import java.util.HashMap;
import java.util.Map;

public class AbsDynamicParamsProvider implements DynamicParamsProvider {
    @Override
    public boolean isCloseSpm() {
        return false;
    }

    @Override
    public String getAppChannel() {
        return "";
    }

    @Override
    public String getSessionId() {
        return "";
    }

    @Override
    public String getXiaomiId() {
        return "";
    }

    @Override
    public long getEventId() {
        return -1;
    }

    @Override
    public Map<String, String> getDynamicPublicParams() {
        // Returns null rather than an empty map, as getExtraParams and getUtm also do, so any
        // reader of these maps must check for null.
        return null;
    }

    @Override
    public Map<String, String> getExtraParams() {
        return null;
    }

    @Override
    public HashMap<String, String> getUtm() {
        return null;
    }
}
