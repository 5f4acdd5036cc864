// Stand-in for the maker's MIUI ad-push SDK (com.xiaomi.miui.pushads.sdk), which the tree lacks and no registry serves:
// one ad push (showType 2 = a notification ad). Called members only.
package com.xiaomi.miui.pushads.sdk.common;

public class MiuiAdsCell {
    public long id;
    public int showType;
    public String type;
    public String actionUrl;
}
