// Stand-in for the maker's MIUI ad-push SDK (com.xiaomi.miui.pushads.sdk), which the tree lacks and no registry serves:
// what is traced of an ad push: its id and content. Called members only.
package com.xiaomi.miui.pushads.sdk.common;

public class MiuiAdsTraceCell {
    public long adId;
    public String content;

    public MiuiAdsTraceCell(MiuiAdsCell cell) {
        adId = cell.id;
    }
}
