/*
 * addTabFragment appends to tabs and to the tab bar in the same order, so a list index is both a
 * pager position and a tab bar child index. Tab clicks go through selectTab and swipes through the
 * page listener; both end in onTabChanged, which drops repeats by comparing with selectedIndex.
 * The pager adapter reports no pages while launchable is false, so no tab fragment is added to the
 * fragment manager then. Once a page is added, it stays added.
 */
package com.xiaomi.jr;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen of tabs: each tab is a {@link TabFragment} page in the view pager, with its title in
 * the tab bar below. Selecting a tab tells the page (onTabSelected) and the subclass
 * (onFragmentSelected). The pages wait for the subclass's launch condition, checked once the
 * content is set: the screen starts again once it holds (see SplashGate).
 */
public abstract class TabActivity extends BaseActivity {
    protected final List<TabInfo> tabs = new ArrayList<>();
    protected View contentRoot;
    protected ViewPager viewPager;
    private LinearLayout tabBar;
    /**
     * -1 matches no tab, so the first selection, even of index 0, is not taken for a repeat.
     */
    private int selectedIndex = -1;
    /**
     * Set only in onCreate. The adapter's getCount reads it on each call.
     */
    private boolean launchable;

    public static class TabInfo {
        public final String id;
        public final String title;
        public final Fragment fragment;

        TabInfo(String id, String title, Fragment fragment) {
            this.id = id;
            this.title = title;
            this.fragment = fragment;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_activity);
        contentRoot = findViewById(R.id.tab_content_root);
        viewPager = (ViewPager) findViewById(R.id.tab_pager);
        tabBar = (LinearLayout) findViewById(R.id.tab_bar);
        viewPager.setAdapter(new TabPagerAdapter(getFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onTabChanged(position);
            }
        });
        launchable = checkLaunchCondition();
    }

    protected void addTabFragment(String id, boolean current, String title,
                                  Class<? extends Fragment> fragmentClass, Bundle args) {
        Fragment fragment = Fragment.instantiate(this, fragmentClass.getName(), args);
        tabs.add(new TabInfo(id, title, fragment));
        // Captured for the click lambda: the third tab added gets index 2.
        final int index = tabs.size() - 1;
        TextView tab = (TextView) getLayoutInflater().inflate(R.layout.tab_indicator, tabBar, false);
        tab.setText(title);
        tab.setOnClickListener(v -> selectTab(index, true));
        tabBar.addView(tab);
        // Without this, the pager would keep its old page count and never show the new tab.
        viewPager.getAdapter().notifyDataSetChanged();
        if (current) {
            selectTab(index, false);
        }
    }

    public void selectTab(int index, boolean smoothScroll) {
        // The bounds come from tabs, not from the adapter, so even without a launch the tab bar
        // and the subclass still see the selection. Indices outside the bounds are ignored.
        if (index >= 0 && index < tabs.size()) {
            viewPager.setCurrentItem(index, smoothScroll);
            onTabChanged(index);
        }
    }

    /**
     * Selects the tab with this id; an unknown id changes nothing.
     */
    public void selectTab(String id, boolean smoothScroll) {
        for (int i = 0; i < tabs.size(); i++) {
            // The first tab with an equal id wins.
            if (tabs.get(i).id.equals(id)) {
                selectTab(i, smoothScroll);
                return;
            }
        }
    }

    private void onTabChanged(int index) {
        // selectTab calls this after setCurrentItem, whose page listener may already have run it.
        // This check makes the second call do nothing.
        if (index == selectedIndex) {
            return;
        }
        selectedIndex = index;
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            tabBar.getChildAt(i).setSelected(i == index);
        }
        Fragment fragment = tabs.get(index).fragment;
        onFragmentSelected(fragment);
        // The subclass hears of every change, but the page is told only once isSplashFinished is
        // true.
        if (fragment instanceof TabFragment && isSplashFinished()) {
            ((TabFragment) fragment).onTabSelected();
        }
    }

    public Fragment getCurrentFragment() {
        // The pager's current item indexes tabs directly; an empty tab list gives null.
        return tabs.isEmpty() ? null : tabs.get(viewPager.getCurrentItem()).fragment;
    }

    /**
     * The id of the tab that holds the fragment, or null.
     */
    public String getTabId(Fragment fragment) {
        for (TabInfo tab : tabs) {
            // Compared by identity, not with equals.
            if (tab.fragment == fragment) {
                return tab.id;
            }
        }
        return null;
    }

    protected abstract void pauseAllFragments();

    protected abstract void onFragmentSelected(Fragment fragment);

    protected abstract boolean isSplashFinished();

    protected abstract boolean checkLaunchCondition();

    private class TabPagerAdapter extends PagerAdapter {
        private final FragmentManager fragmentManager;

        TabPagerAdapter(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        @Override
        public int getCount() {
            // Zero pages while the launch condition failed, so instantiateItem is not asked for
            // any tab.
            return launchable ? tabs.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = tabs.get(position).fragment;
            // Added once, tagged with the tab id; later calls reuse the added fragment.
            if (!fragment.isAdded()) {
                // Committed at once, so the fragment is in place before this method returns.
                fragmentManager.beginTransaction().add(container.getId(), fragment, tabs.get(position).id)
                        .commitNowAllowingStateLoss();
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // pages stay added: a tab keeps its state while it is off screen
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return ((Fragment) object).getView() == view;
        }
    }
}
