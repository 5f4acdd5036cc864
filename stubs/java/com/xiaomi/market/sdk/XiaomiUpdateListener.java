// Stand-in for the maker's app-store update SDK (com.xiaomi.market.sdk), which the tree lacks and no registry serves:
// the answer of an update check. Called members only.
package com.xiaomi.market.sdk;

public interface XiaomiUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
