// Stand-in for the maker's share SDK (com.miui.share): provider names to type numbers.
package com.miui.share;

public class ShareType {
    private static final String[] NAMES = {"weixin", "weixin_timeline", "weibo", "qq", "qzone", "system"};

    /** -1 for a name the SDK does not know. */
    public static int fromString(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }
}
