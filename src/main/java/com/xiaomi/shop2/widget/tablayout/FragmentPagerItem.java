/*
 * Holds a page's title, its fragment's class name and an arguments Bundle. The of factories build
 * one from a Fragment class, and instantiate makes a new fragment of that class by name on every
 * call.
 */
package com.xiaomi.shop2.widget.tablayout;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * One pager page: its title and the fragment class made for it, with optional arguments.
 */
public class FragmentPagerItem {
    private final CharSequence mTitle;
    private final String mClassName;
    private final Bundle mArgs;

    protected FragmentPagerItem(CharSequence title, String className, Bundle args) {
        mTitle = title;
        mClassName = className;
        mArgs = args;
    }

    public static FragmentPagerItem of(CharSequence title, Class<? extends Fragment> clazz) {
        // Without arguments an empty Bundle is stored, so instantiate starts from a non-null one.
        return of(title, clazz, new Bundle());
    }

    public static FragmentPagerItem of(CharSequence title, Class<? extends Fragment> clazz, Bundle args) {
        return new FragmentPagerItem(title, clazz.getName(), args);
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public Fragment instantiate(Context context, int position) {
        // Works on a copy so the stored Bundle never gains the position key, and each fragment
        // gets its own Bundle with its page index under FragmentPagerItem:Position.
        Bundle args = mArgs == null ? new Bundle() : new Bundle(mArgs);
        args.putInt("FragmentPagerItem:Position", position);
        return Fragment.instantiate(context, mClassName, args);
    }
}
