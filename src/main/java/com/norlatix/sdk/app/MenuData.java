package com.norlatix.sdk.app;

/**
 * One entry of the page's menu: the id the page gets back when it is tapped, and its title.
 */
public class MenuData {
    public int mItemId;
    public String mTitle;
}
