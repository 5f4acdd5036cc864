// Stand-in for the maker's share SDK (com.miui.share): one share target.
package com.miui.share;

import android.content.Intent;

public abstract class ShareDelegate {
    public abstract boolean isShareAvailable(Intent share);

    public abstract void share(Intent share);
}
