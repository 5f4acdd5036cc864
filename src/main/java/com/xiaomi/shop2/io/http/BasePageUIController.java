package com.xiaomi.shop2.io.http;

/**
 * Drives a paged list screen: which page to load next and what the loading view shows. Only the
 * contract of the list adapter it drives is here so far.
 */
public abstract class BasePageUIController<T> {

    /** The list adapter a page controller fills; empty when it holds no rows. */
    public interface UIControllerAdapter {
        int getCount();
    }
}
