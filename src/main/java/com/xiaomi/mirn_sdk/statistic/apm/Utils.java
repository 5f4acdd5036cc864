package com.xiaomi.mirn_sdk.statistic.apm;

public class Utils {

    /** The page name of a full RN page path: its last path part, without a query. */
    public static String parseRNPageName2(String fullPageName) {
        if (fullPageName == null) {
            return null;
        }
        String name = fullPageName;
        int q = name.indexOf('?');
        if (q >= 0) {
            name = name.substring(0, q);
        }
        int slash = name.lastIndexOf('/');
        return slash >= 0 ? name.substring(slash + 1) : name;
    }
}
