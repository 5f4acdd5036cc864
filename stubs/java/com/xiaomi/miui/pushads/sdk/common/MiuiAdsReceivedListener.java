// Stand-in for the maker's MIUI ad-push SDK (com.xiaomi.miui.pushads.sdk), which the tree lacks and no registry serves:
// what an app implements to receive ad pushes. Called members only.
package com.xiaomi.miui.pushads.sdk.common;

public interface MiuiAdsReceivedListener {
    void onReceived(MiuiAdsCell cell);

    void onChannelInitialized(long resultCode, String regID);
}
