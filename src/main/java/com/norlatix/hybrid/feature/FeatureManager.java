/*
 * Maps the names that web pages use for features to the fully qualified class names that implement
 * them. A single eager instance serves every lookup, and the map is filled once in a static block.
 */
package com.norlatix.hybrid.feature;

import java.util.HashMap;

public class FeatureManager {
    private static final FeatureManager sInstance = new FeatureManager();

    private static final HashMap<String, String> mFeatureMap = new HashMap<String, String>();

    static {
        // This extra entry keys `ImageSelector` by its own class name, so lookup by full class
        // name also resolves.
        mFeatureMap.put(ImageSelector.class.getName(), ImageSelector.class.getName());

        mFeatureMap.put("Data", Data.class.getName());
        mFeatureMap.put("ImageSelector", ImageSelector.class.getName());
        mFeatureMap.put("Navigator", Navigator.class.getName());
        mFeatureMap.put("Sms", SmsFeature.class.getName());
        mFeatureMap.put("WebView", WebView.class.getName());
        mFeatureMap.put("ImmersionMenu", ImmersionMenu.class.getName());
    }

    private FeatureManager() {

    }

    public static FeatureManager get() {
        return sInstance;
    }

    /**
     * Returns null for any name not registered above.
     */
    public String getFeatureName(String name) {
        return mFeatureMap.get(name);
    }

}
