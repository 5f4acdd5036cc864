/* Stand-in for the maker's A/B test SDK (com.xiaomi.abtest, not served). The SDK loads the
 * experiment layers from the maker's A/B server, which can't be reached here: this user is in no
 * experiment, so every caller takes its default branch. */
package com.xiaomi.abtest;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ABTest {
    private final ABTestConfig mConfig;

    private ABTest(ABTestConfig config) {
        mConfig = config;
    }

    public static ABTest abTestWithConfig(Context context, ABTestConfig config) {
        return new ABTest(config);
    }

    public static void setIsLoadConfigWhenBackground(boolean load) {
    }

    /** The experiments, by layer path, that match the given parameters: none. */
    public Map<String, ExperimentInfo> getExperiments(Map<String, String> params) {
        return new HashMap<String, ExperimentInfo>();
    }
}
