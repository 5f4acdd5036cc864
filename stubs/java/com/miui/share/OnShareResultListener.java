// Stand-in for the maker's share SDK (com.miui.share): the share result callback.
package com.miui.share;

public interface OnShareResultListener {
    void onShareResult(String sharer, int result);
}
