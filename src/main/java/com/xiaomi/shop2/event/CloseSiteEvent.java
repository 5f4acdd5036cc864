package com.xiaomi.shop2.event;

/**
 * The server closed the site: the page at mCloseUrl explains it.
 */
public class CloseSiteEvent {
    public String mCloseUrl;

    public CloseSiteEvent(String closeUrl) {
        mCloseUrl = closeUrl;
    }
}
