/*
 * Pairs a tab's display name with the fragment class shown for it.
 */
package com.xiaomi.shop2.fragment;

public class MainTabConfigFragmentInfo {
    public String mName;
    public Class mFragmentClz;

    public MainTabConfigFragmentInfo(String name, Class fragmentClz) {
        mName = name;
        mFragmentClz = fragmentClz;
    }
}
