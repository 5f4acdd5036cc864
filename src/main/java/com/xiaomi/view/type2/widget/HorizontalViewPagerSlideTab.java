package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.xiaomi.view.type2.model.HomeSectionItem;
import com.xiaomi.view.type2.view.smarttab.ISmartTabMediator;

import java.util.ArrayList;
import java.util.List;

/**
 * The scrolling row of tab titles over a card's pages: one title for each item (its mTitle), the
 * selected one in the selected colour with the indicator colour under it; a tap selects a tab and
 * tells the listener, and the row scrolls the selected tab into view (smoothly when doAnim).
 */
public class HorizontalViewPagerSlideTab extends HorizontalScrollView {

    public interface OnSlideTabItemSelecteListener {
        void onItemSelected(int position);
    }

    private final LinearLayout mTabs;
    private final List<String> mTitles = new ArrayList<>();
    private OnSlideTabItemSelecteListener mListener;
    private int mNormalColor = 0xFF666666;
    private int mSelectedColor = 0xFFFF6700;
    private int mIndicatorColor = 0xFFFF6700;
    private int mSelected = -1;
    private boolean mDoAnim = true;
    private int mTabWidth;

    private final ISmartTabMediator mMediator = new ISmartTabMediator() {
        @Override
        public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        }

        @Override
        public int getCurrentItem() {
            return mSelected;
        }

        @Override
        public void setCurrentItem(int item) {
            select(item);
        }

        @Override
        public int getCount() {
            return mTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }

        @Override
        public boolean isTitleEmpty() {
            return mTitles.isEmpty();
        }

        @Override
        public void setTabItemSelected(int currentIndex) {
            select(currentIndex);
        }
    };

    public HorizontalViewPagerSlideTab(Context context) {
        this(context, null);
    }

    public HorizontalViewPagerSlideTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabs = new LinearLayout(context);
        mTabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnSlideTabItemSelecteListener(OnSlideTabItemSelecteListener listener) {
        mListener = listener;
    }

    public void setDoAnim(boolean doAnim) {
        mDoAnim = doAnim;
    }

    public void setTitleColor(int normalColor, int selectedColor) {
        mNormalColor = normalColor;
        mSelectedColor = selectedColor;
        refresh();
    }

    public void setTabBgColor(int color) {
        setBackgroundColor(color);
    }

    public void setTabIndicatorColor(int color) {
        mIndicatorColor = color;
        refresh();
    }

    public void setTabPadding(int left, int top, int right, int bottom) {
        mTabs.setPadding(left, top, right, bottom);
    }

    public ISmartTabMediator getSmartTabMediator() {
        return mMediator;
    }

    public void bind(ArrayList<HomeSectionItem> items) {
        bind(items, 0);
    }

    /** visibleWidth, when given, is shared by up to four tabs; more tabs scroll. */
    public void bind(ArrayList<HomeSectionItem> items, int visibleWidth) {
        mTitles.clear();
        mTabs.removeAllViews();
        mSelected = -1;
        if (items == null) {
            return;
        }
        mTabWidth = visibleWidth > 0 ? visibleWidth / Math.max(1, Math.min(4, items.size())) : 0;
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            HomeSectionItem item = items.get(i);
            mTitles.add(item == null || item.mTitle == null ? "" : item.mTitle);
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(mTitles.get(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                    if (mListener != null) {
                        mListener.onItemSelected(position);
                    }
                }
            });
            mTabs.addView(tab, new LinearLayout.LayoutParams(
                    mTabWidth > 0 ? mTabWidth : LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        select(0);
    }

    public void setSelectedItemByTitle(String title) {
        int index = mTitles.indexOf(title);
        if (index >= 0) {
            select(index);
        }
    }

    private void select(int index) {
        if (index < 0 || index >= mTabs.getChildCount()) {
            return;
        }
        mSelected = index;
        refresh();
        View tab = mTabs.getChildAt(index);
        int x = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
        if (mDoAnim) {
            smoothScrollTo(x, 0);
        } else {
            scrollTo(x, 0);
        }
    }

    private void refresh() {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            TextView tab = (TextView) mTabs.getChildAt(i);
            boolean selected = i == mSelected;
            tab.setTextColor(selected ? mSelectedColor : mNormalColor);
            tab.setBackgroundColor(selected ? (mIndicatorColor & 0x00FFFFFF) | 0x22000000 : 0x00000000);
        }
    }
}
