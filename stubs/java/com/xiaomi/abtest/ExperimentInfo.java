/* Stand-in for the maker's A/B test SDK (com.xiaomi.abtest, not served): one experiment a user
 * is in, with its parameters. */
package com.xiaomi.abtest;

import java.util.Map;

public class ExperimentInfo {
    private final Map<String, String> mParams;

    public ExperimentInfo(Map<String, String> params) {
        mParams = params;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    @Override
    public String toString() {
        return "ExperimentInfo" + mParams;
    }
}
