/*
 * Carries the bundle-info request for a business module: it adds a common JS API level to the
 * fields inherited from CommonBundleRequest, and toString prints them all.
 */
package com.xiaomi.youpin.bundle.net.bean.request;

public class BundleRequest extends CommonBundleRequest {
    private int maxCommonJSApiLevel;

    public int getMaxCommonJSApiLevel() {
        return maxCommonJSApiLevel;
    }

    public void setMaxCommonJSApiLevel(int maxCommonJSApiLevel) {
        this.maxCommonJSApiLevel = maxCommonJSApiLevel;
    }

    @Override
    public String toString() {
        // Reads module, appName and the other inherited fields directly, one per line, to show the
        // full request in logs.
        return "BundleRequest{" +
                "," +
                "\n module=" + module +
                ", \nappName='" + appName + '\'' +
                ", \nplatform='" + platform + '\'' +
                ", \nmaxNativeApiLevel=" + maxNativeApiLevel +
                ", \nmaxCommonJSApiLevel=" + maxCommonJSApiLevel +
                ", \nrnEngineVersion='" + rnEngineVersion + '\'' +
                ", \nbranch='" + branch + '\'' +
                ", \nmoduleIdMapVersion='" + moduleIdMapVersion + '\'' +
                '}';
    }
}
