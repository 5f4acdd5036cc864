// Stand-in for the maker's app-store update SDK (com.xiaomi.market.sdk), which the tree lacks and no registry serves:
// the store's newer version, when it has one. Called members only.
package com.xiaomi.market.sdk;

public class UpdateResponse {
    public int versionCode;
    public String versionName;
}
