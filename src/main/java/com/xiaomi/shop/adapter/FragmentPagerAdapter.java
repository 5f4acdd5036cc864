/*
 * Holds the home screen's fragments with their tabs. addFragment appends a tab and a fragment at
 * the same index, so mTabs and mFragments stay parallel, and each tab's click listener captures
 * that index. instantiateItem only returns the stored fragment and destroyItem does nothing, so
 * the activity must attach the fragments' views itself. isViewFromObject then matches each page by
 * its fragment's view.
 */
package com.xiaomi.shop.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.shop.widget.TabIndicator;

import java.util.ArrayList;

/**
 * Pages of the home screen: fragments the activity has added to the pager itself, each with the
 * tab that selects it; a tap on a tab is handed to the TabChangedListener.
 */
public class FragmentPagerAdapter extends PagerAdapter {

    public interface TabChangedListener {
        void onTabChanged(int position);
    }

    private final FragmentManager mFragmentManager;
    private final ArrayList<TabIndicator> mTabs = new ArrayList<TabIndicator>();
    private final ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private TabChangedListener mTabChangedListener;

    public FragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    public void setTabChangedListener(TabChangedListener listener) {
        mTabChangedListener = listener;
    }

    public void addFragment(TabIndicator tab, Fragment fragment) {
        // Taken before adding; for example, the third fragment added gets position 2.
        final int position = mFragments.size();
        mTabs.add(tab);
        mFragments.add(fragment);
        // A null tab is allowed: getTab then returns null for that page and selectTab skips it.
        if (tab != null) {
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap only changes which tab looks selected; moving the pager is left to
                    // the listener.
                    selectTab(position);
                    if (mTabChangedListener != null) {
                        mTabChangedListener.onTabChanged(position);
                    }
                }
            });
        }
        notifyDataSetChanged();
    }

    public TabIndicator getTab(int position) {
        return position >= 0 && position < mTabs.size() ? mTabs.get(position) : null;
    }

    /** The page of a fragment tag; 0 when no page has that tag. */
    public int getPositionByTag(String tag) {
        for (int i = 0; i < mFragments.size(); i++) {
            // A fragment added without a tag never matches, and an unknown tag gives the same 0 as
            // the first page.
            if (tag != null && tag.equals(mFragments.get(i).getTag())) {
                return i;
            }
        }
        return 0;
    }

    public String getTagByPosition(int position) {
        // There is no bounds check; an out-of-range position throws.
        return mFragments.get(position).getTag();
    }

    public void selectTab(int position) {
        for (int i = 0; i < mTabs.size(); i++) {
            if (mTabs.get(i) != null) {
                mTabs.get(i).setSelected(i == position);
            }
        }
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return mFragments.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // the fragments stay in the pager for the activity's life
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
