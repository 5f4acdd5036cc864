// Stand-in for the maker's share SDK (com.miui.share): the exposure/click stat callback.
package com.miui.share;

public interface ShareStatDelegate {
    void recordExpose(String label);

    void recordClick(String label);
}
