/*
 * Numeric tags for four home-screen buttons, plus a shared static map from each tag to a string
 * label.
 */
package com.xiaomi.shop2.mobilestats;

import java.util.HashMap;

public class ConstantStats {
    public final static long TAG_HOME_BTN_MARKET = 1001;
    public final static long TAG_HOME_BTN_CATEGORY = 1002;
    public final static long TAG_HOME_BTN_SERVICE = 1003;
    public final static long TAG_HOME_BTN_PCENTER = 1004;

    /**
     * Keys are boxed Long values, so a lookup such as get(1001) boxes to Integer and returns null;
     * pass the long constants instead.
     */
    public static HashMap<Long,String> MAP_STATS = new HashMap<Long,String>(){
        {
            put(TAG_HOME_BTN_MARKET,"xxxxx");
            put(TAG_HOME_BTN_CATEGORY,"xxxxxx");
            put(TAG_HOME_BTN_SERVICE,"xxxxxxx");
            put(TAG_HOME_BTN_PCENTER,"xxxx");
        }
    };
}
