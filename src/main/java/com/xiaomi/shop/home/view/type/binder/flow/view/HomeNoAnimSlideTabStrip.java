/*
 * A horizontal tab strip for home sections that marks the selected tab by text color and by a
 * small rounded bar that slides beneath it. For each item, setTabs builds a title TextView and a
 * transparent click view of equal width in two separate rows, so both rows line up column by
 * column. A tap notifies every registered OnTabSelectedListener, and setViewPager links the strip
 * with a ViewPager in both directions. onTabSlide recolors the titles, centers the chosen tab when
 * there are more than four, and animates the indicator with a Scroller. All sizes are design dp
 * scaled to the screen width.
 */
package com.xiaomi.shop.home.view.type.binder.flow.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.xiaomi.shop.home.view.type.R;
import com.xiaomi.shop.home.view.type.utils.DrawableUtils;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSectionItem;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 无动画的TabStrip
 *
 */
public class HomeNoAnimSlideTabStrip extends HomeTabScrollView implements ISlideTabStrip {

    private LinearLayout mTitleContainer;
    private LinearLayout mSubtitleContainer;
    private FrameLayout mIndicatorContainer;

    private FrameLayout mContentContainer;

    /**
     * Index of the highlighted tab; setTabs resets it to 0 and onTabSlide changes it.
     */
    private int mSelectedPos;
    private int mSelectColor = 0xffff5934;
    private int mDefaultColor = 0xff333333;
    private int mTitleSize = 16;

    /**
     * Both widths are screen pixels from getActualPxFromDp; the indicator math in setTabs and
     * scrollToChild assumes that every tab is mItemWidth wide.
     */
    private int mIndicatorWidth;
    private int mItemWidth;

    private ArrayList<HomeSectionItem> mItems;

    //监听集合
    private HashSet<OnTabSelectedListener> mOnTabSelectedListeners;
    /**
     * Drives the indicator animation, which mScrollRun polls.
     */
    private Scroller mScroller;
    private LinearLayout mTabsClickContainer;

    public HomeNoAnimSlideTabStrip(Context context) {
        super(context);
        init();
    }

    public HomeNoAnimSlideTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setHorizontalScrollBarEnabled(false);
        mOnTabSelectedListeners = new HashSet<>();
        mScroller = new Scroller(getContext());

        LayoutInflater.from(getContext()).inflate(R.layout.homev2_lib_view_anim_slide_tabstrip, this);
        mContentContainer = (FrameLayout) findViewById(R.id.contentContainer);
        mContentContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mTitleContainer = (LinearLayout) findViewById(R.id.titleContainer);
        mTitleContainer.setPadding(0, getActualPxFromDp(6), 0, 0);

        mSubtitleContainer = (LinearLayout) findViewById(R.id.subtitleContainer);
        mSubtitleContainer.setVisibility(GONE);
        mIndicatorContainer = (FrameLayout) findViewById(R.id.indicatorContainer);
        mIndicatorContainer.setPadding(0, 0, 0, getActualPxFromDp(4.5));
        mTabsClickContainer = (LinearLayout) findViewById(R.id.clickContainer);
        View indicator = findViewById(R.id.indicator);
        // The indicator is 20 by 3 design dp, with 2 dp rounded corners in the selected color.
        mIndicatorWidth = getActualPxFromDp(20);
        indicator.setLayoutParams(new FrameLayout.LayoutParams(mIndicatorWidth, getActualPxFromDp(3)));
        DrawableUtils.loadBgDrawable(indicator, DrawableUtils.getCornerDrawable(mSelectColor, getActualPxFromDp(2)));
    }


    /**
     * 设置tab，并更新UI
     * <p>
     * 最多容纳4个Tab（包含），超过4个后，可左右滑动
     *
     * @param mFixed
     */
    public void setTabs(ArrayList<HomeSectionItem> items, boolean mFixed) {
        // Null or empty input returns early and leaves the current tabs in place.
        if (items == null || items.size() == 0) {
            return;
        }
        mSelectedPos = 0;
        mItems = items;
        mTitleContainer.removeAllViews();
        mTabsClickContainer.removeAllViews();

        // Up to four tabs split the 360 dp design width evenly by integer division, e.g. 3 tabs
        // get 120 dp each; with more tabs each gets 83 dp and the strip scrolls.
        mItemWidth = getActualPxFromDp(items.size() <= 4 ? 360 / items.size() : 83f);
        for (int i = 0; i < items.size(); i++) {
            addItemView(i, mItems.get(i), mItemWidth);
        }

        // 矫正 滑动项的位置
        mIndicatorContainer.setScrollX(-mItemWidth / 2 + mIndicatorWidth / 2);
        // Resets the strip's own horizontal scroll to the first tab.
        scrollTo(0, 0);

        if (mFixed) {
            // mSlideListener is a single final instance kept in a HashSet, so calling setTabs
            // again does not register it twice.
            addOnTabSelectedListener(mSlideListener);
        }
    }

    private final OnTabSelectedListener mSlideListener = new OnTabSelectedListener() {//  设置滑动响应
        @Override
        public void onTabSelected(int pos, HomeSectionItem item) {
            onTabSlide(pos);
        }
    };

    @Override
    public void setTabs(ArrayList<HomeSectionItem> mList) {
        setTabs(mList, true);
    }

    /**
     * 添加并布局其中的一个item
     *
     * @param i
     * @param item
     * @param itemWidth
     */
    private void addItemView(final int i, HomeSectionItem item, final int itemWidth) {
        String imageUrl = !TextUtils.isEmpty(item.mImageUrl2) ? item.mImageUrl2 : item.mImageUrl;
        addTitleView(itemWidth, imageUrl, item.mTitle, i);
        addClickView(i, itemWidth);
    }

    /**
     * Click views sit in their own row with the same width as the titles, so tap i covers title i;
     * the bounds check drops taps whose index lies outside the current mItems.
     */
    private void addClickView(final int i, int itemWidth) {
        View itemView = new View(getContext());
        itemView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        mTabsClickContainer.addView(itemView);
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (i >= 0 && i < mItems.size()) {
                    for (OnTabSelectedListener listener : mOnTabSelectedListeners) {
                        listener.onTabSelected(i, mItems.get(i));
                    }
                }
            }
        });
    }

    /**
     * Affects only titles built by later setTabs calls, because addTitleView reads mTitleSize as
     * it creates each TextView.
     */
    public void setTabTextSize(int textSize) {
        mTitleSize = textSize;
    }

    /**
     * 添加标题文字
     *
     * @param itemWidth
     * @param logo
     * @param titleStr
     * @param pos
     */
    private void addTitleView(int itemWidth, String logo, final String titleStr, final int pos) {
        TextView titleView = new TextView(getContext());
        titleView.getPaint().setFakeBoldText(true);
        titleView.setText(titleStr);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        titleView.setSingleLine(false);
        titleView.setMaxLines(1);
        titleView.setMaxEms(5);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Colors by mSelectedPos, which setTabs has just reset, so the first tab starts
        // highlighted.
        setTitleSelected(titleView, pos == mSelectedPos);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTitleSize);
        mTitleContainer.addView(titleView, new LinearLayout.LayoutParams(itemWidth, getActualPxFromDp(19f)));

    }

    /**
     * Raises the top padding from 6 to 13 design dp; false leaves the padding unchanged.
     */
    public void setTitleContainerCenter(boolean isCenter) {
        if (isCenter) {
            if (mTitleContainer != null) {
                mTitleContainer.setPadding(0, getActualPxFromDp(13f), 0, 0);
            }
        }
    }

    private void setTitleSelected(TextView titleView, boolean isSelected) {
        if (isSelected) {
            titleView.setTextColor(mSelectColor);
        } else {
            titleView.setTextColor(mDefaultColor);
        }
    }

    /**
     * 设置滑动组件对应的viewpager
     *
     * @param mViewPager
     */
    @Override
    public void setViewPager(final ViewPager mViewPager) {
        // Page changes reach every listener and then onTabSlide; the listener added below sends
        // tab taps to the pager, so selection flows both ways.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                for (OnTabSelectedListener listener : mOnTabSelectedListeners) {//  设置滑动响应
                    listener.onTabSelected(pos, mItems.get(pos));
                }
                onTabSlide(pos);
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(int pos, HomeSectionItem item) {
                mViewPager.setCurrentItem(pos);
            }
        });
    }


    /**
     * 滑动到指定的tab
     *
     * @param pos
     */
    public void onTabSlide(int pos) {
        // Repeat selections and out-of-range positions change nothing; the first check also keeps
        // the pager path and the tap path from redoing the same tab.
        if (pos == mSelectedPos) {
            return;
        }
        if (pos < 0 || pos >= mItems.size()) {
            return;
        }


        correctHorizonView(pos);

        int tmpSelected = mSelectedPos;
        mSelectedPos = pos;

        // 切换选中颜色
        if (tmpSelected >= 0 && tmpSelected < mTitleContainer.getChildCount()) {
            // The old index is unhighlighted only if it still names an existing title.
            setTitleView(tmpSelected, false);
        }
        setTitleView(mSelectedPos, true);

        scrollToChild(mSelectedPos);
    }


    /**
     * 按照是否选中对文案进行布局
     *
     * @param isSelect
     */
    private void setTitleView(int tmpSelected, boolean isSelect) {
        View titleView = mTitleContainer.getChildAt(tmpSelected);
        if (titleView instanceof TextView) {
            setTitleSelected((TextView) titleView, isSelect);
        }
    }


    /**
     * 矫正当前的位置，超过4个时滑动到选项正中间
     *
     * @param pos
     */
    private void correctHorizonView(int pos) {
        // With four or fewer tabs everything fits on the screen, so the strip never scrolls.
        if (mTitleContainer.getChildCount() <= 4) {
            return;
        }
        View selectedView = mTitleContainer.getChildAt(pos);
        int[] location = new int[2];
        selectedView.getLocationInWindow(location);
        int width = ScreenInfo.getInstance().getScreenWidth();
        // Distance from the selected title's center to the screen center, e.g. a title at x=800
        // that is 200 wide on a 1080 px screen gives 800 + 100 - 540 = 360, which scrolls it to
        // the center.
        int dx = location[0] + selectedView.getWidth() / 2 - width / 2;
        smoothScrollBy(dx, 0);

    }

    private void scrollToChild(int pos) {
        // Target scroll that centers the indicator under tab pos is -(pos+1)*itemWidth +
        // itemWidth/2 + indicatorWidth/2, e.g. pos 2 with 270 px tabs and a 60 px indicator gives
        // -810 + 135 + 30 = -645, a span of 645 to 705 around the tab center at 675.
        int destX = 0;
        for (int i = 0; i <= pos; i++) {
            destX -= mItemWidth;
        }
        destX += mItemWidth / 2 + mIndicatorWidth / 2;

        int dx = destX - mIndicatorContainer.getScrollX();
        // Starts from the current scroll, so a slide that begins mid-animation continues from
        // where the indicator is.
        mScroller.startScroll(mIndicatorContainer.getScrollX(), 0, dx, 0, 500);// 指示器滑动动画
        mIndicatorContainer.post(mScrollRun);
    }

    /**
     * Steps the indicator by reposting itself on the container's queue until the Scroller reports
     * that it is done, then drops any pending post and forces the Scroller to finish.
     */
    private Runnable mScrollRun = new Runnable() {
        @Override
        public void run() {
            boolean finished = !mScroller.computeScrollOffset() || mScroller.isFinished();
            if (!finished) {
                mIndicatorContainer.scrollTo(mScroller.getCurrX(), 0);
                mIndicatorContainer.post(this);
            } else {
                mIndicatorContainer.removeCallbacks(this);
                if (!mScroller.isFinished()) {
                    mScroller.forceFinished(true);
                }
            }
        }
    };


    /**
     * 添加监听
     *
     * @param listener
     */
    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        // The HashSet keeps each listener once, in no fixed order; this class never removes
        // listeners.
        mOnTabSelectedListeners.add(listener);
    }

    /**
     * Scales dp from a 360-wide design to the screen width and truncates, e.g. 20 dp on a 1080 px
     * screen is 60 px.
     */
    private int getActualPxFromDp(double pxDp) {
        int width = ScreenInfo.getInstance().getScreenWidth();
        return (int) (pxDp / 360 * width);
    }

    /**
     * Strip height: 37 design dp in pixels.
     */
    public int getCurHeight() {
        return getActualPxFromDp(37);
    }

    @Override
    public ArrayList<HomeSectionItem> getItems() {
        return mItems;
    }

    @Override
    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        // Adds to the set just as addOnTabSelectedListener does, and does not replace earlier
        // listeners.
        mOnTabSelectedListeners.add(onTabSelectedListener);
    }

    public interface OnTabClickListener {
        void onTabClick(int position, HomeSectionItem item);
    }

}
