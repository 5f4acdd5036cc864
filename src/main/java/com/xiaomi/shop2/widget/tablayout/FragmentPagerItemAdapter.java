/*
 * Builds pager pages from a FragmentPagerItems list and keeps, in a SparseArray by position, the
 * fragments the pager has instantiated. The base class looks for an existing fragment before it
 * calls getItem, so getItem makes a new one only when none is held. A direct getItem call returns
 * the held fragment for a live page.
 */
package com.xiaomi.shop2.widget.tablayout;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pager adapter over FragmentPagerItems: each page's fragment is made once from its item, and
 * getItem returns the one the pager holds (or makes it).
 */
public class FragmentPagerItemAdapter extends FragmentPagerAdapter {
    private final FragmentPagerItems mPages;
    /**
     * Filled by instantiateItem and emptied by destroyItem, so it holds only pages the pager
     * currently has.
     */
    private final SparseArray<Fragment> mHolder = new SparseArray<Fragment>();

    public FragmentPagerItemAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm);
        mPages = pages;
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment held = mHolder.get(position);
        return held != null ? held : mPages.get(position).instantiate(mPages.getContext(), position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class may return a fragment it found again in the FragmentManager instead of a
        // new one; either way it is recorded.
        Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment) {
            mHolder.put(position, (Fragment) item);
        }
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed from the holder before the base class takes it down, so getItem for this
        // position makes a new fragment until the pager instantiates it again.
        mHolder.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mPages.get(position).getTitle();
    }
}
