// Stand-in for the maker's app-store update SDK (com.xiaomi.market.sdk), which the tree lacks and no registry serves:
// there is no app store here, so every check answers status 1 (no update) without a version.
// Called members only.
package com.xiaomi.market.sdk;

import android.content.Context;

public class XiaomiUpdateAgent {
    /** The store has a newer version. */
    public static final int STATUS_UPDATE = 0;
    /** The store has no newer version. */
    public static final int STATUS_NO_UPDATE = 1;

    private static XiaomiUpdateListener sListener;

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(XiaomiUpdateListener listener) {
        sListener = listener;
    }

    public static void update(Context context, boolean checkOnly) {
        if (sListener != null) {
            sListener.onUpdateReturned(STATUS_NO_UPDATE, null);
        }
    }
}
