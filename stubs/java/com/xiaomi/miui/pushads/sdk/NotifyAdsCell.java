// Stand-in for the maker's MIUI ad-push SDK (com.xiaomi.miui.pushads.sdk), which the tree lacks and no registry serves:
// an ad push shown as a notification: its title and text. Called members only.
package com.xiaomi.miui.pushads.sdk;

import com.xiaomi.miui.pushads.sdk.common.MiuiAdsCell;

public class NotifyAdsCell extends MiuiAdsCell {
    public String titText;
    public String priText;
}
