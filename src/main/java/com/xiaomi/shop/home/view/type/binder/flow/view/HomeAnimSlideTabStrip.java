/*
 * Builds a horizontally scrolling row of tabs, where each tab is a title (text or image), a
 * subtitle pill and a transparent click target, and animates an indicator bar under the selected
 * tab. Tab i lives at child index i of three parallel containers, so setTabs rebuilds all three
 * together and selection code indexes them alike. Tab clicks go to the listener set, and ViewPager
 * page changes go to the single listener; both routes end in onTabSlide, which restyles the old
 * and new tab, recenters the strip and starts the indicator animation. setRate cross-fades the
 * subtitle row with the indicator, and every size is scaled from a 360-unit-wide design.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieLoader;
import com.xiaomi.shop.glide.GlideConfig;
import com.xiaomi.shop.home.view.type.R;
import com.xiaomi.shop.home.view.type.utils.DrawableUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;

import java.util.ArrayList;
import java.util.HashSet;

public class HomeAnimSlideTabStrip extends HomeTabScrollView implements ISlideTabStrip {
    private LinearLayout mTitleContainer;
    private HashSet<OnTabSelectedListener> mOnTabSelectedListeners;
    private OnTabSelectedListener mOnTabSelectedListener;
    private int mSelectedPos;
    private ArrayList<HomeSectionItem> mItems;
    private LinearLayout mTabsClickContainer;
    /**
     * Selected color, shared by the selected title text, the selected subtitle background and the
     * indicator bar.
     */
    private int mSelectColor = 0xFFFF5934;
    private int mDefaultColor = 0xFF333333;
    private FrameLayout mContentContainer;
    private FrameLayout mIndicatorContainer;
    private LinearLayout mSubtitleContainer;
    /**
     * Stays 0 until the runnable posted in setTabs records the measured height; while it is 0,
     * setRate does not change the content height.
     */
    private int mSubtitleViewHeight;
    /**
     * Pixel width of every tab, set in setTabs; scrollToChild and the initial indicator offset
     * both depend on it.
     */
    private int mItemWidth;
    private int mIndicatorWidth;

    public HomeAnimSlideTabStrip(Context context) {
        super(context);
        init();
    }

    public HomeAnimSlideTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setHorizontalScrollBarEnabled(false);
        mOnTabSelectedListeners = new HashSet<>();
        // This Scroller only computes the indicator's position for mScrollRun; it does not move
        // the strip itself.
        mScroller = new Scroller(getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.homev2_lib_view_anim_slide_tabstrip, this);
        mContentContainer = (FrameLayout) findViewById(R.id.contentContainer);
        FrameLayout.LayoutParams contentContainerParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, getActualPxFromDp(49));
        mContentContainer.setLayoutParams(contentContainerParams);

        mTitleContainer = (LinearLayout) findViewById(R.id.titleContainer);
        mTitleContainer.setPadding(0, getActualPxFromDp(6), 0, 0);

        mSubtitleContainer = (LinearLayout) findViewById(R.id.subtitleContainer);
        mIndicatorContainer = (FrameLayout) findViewById(R.id.indicatorContainer);
        mIndicatorContainer.setPadding(0, 0, 0, getActualPxFromDp(4.5));
        // The indicator starts invisible and only shows as setRate raises its alpha.
        mIndicatorContainer.setAlpha(0);
        mTabsClickContainer = (LinearLayout) findViewById(R.id.clickContainer);
        View indicator = findViewById(R.id.indicator);
        mIndicatorWidth = getActualPxFromDp(20);
        indicator.setLayoutParams(new FrameLayout.LayoutParams(mIndicatorWidth, getActualPxFromDp(3)));
        DrawableUtils.loadBgDrawable(indicator, DrawableUtils.getCornerDrawable(mSelectColor, getActualPxFromDp(2)));
    }

    /**
     * Only the magnitude of rate counts, capped at 1. For example, on a 1080px screen, rate -0.5
     * gives indicator alpha 0.5, subtitle alpha 0.5 and height 147 - (int)(36 * 0.5) = 129px.
     */
    public void setRate(float rate) {
        float ratePercent;
        if (Math.abs(rate) > 1) {
            ratePercent = 1;
        } else {
            ratePercent = Math.abs(rate);
        }
        mIndicatorContainer.setAlpha(ratePercent);
        mSubtitleContainer.setAlpha(1 - ratePercent);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContentContainer.getLayoutParams();
        // The height is left unchanged until the subtitle row has been measured.
        if (mSubtitleViewHeight == 0 || params == null) {
            return;
        }
        int targetHeight = getActualPxFromDp(49) - (int)(getActualPxFromDp(12) * ratePercent);
        params.height = targetHeight;
        mContentContainer.setLayoutParams(params);
    }

    /**
     * A null section, body or item list leaves the strip as it is. Because the listener set is a
     * HashSet, adding mSectionTabListener on repeated calls keeps only one copy.
     */
    public void setTabs(HomeSection resp) {
        if (resp == null || resp.mBody == null || resp.mBody.mItems == null) {
            return;
        }
        setTabs(resp.mBody.mItems);
        addOnTabSelectedListener(mSectionTabListener);
    }

    /**
     * Makes a tab click restyle the strip through onTabSlide, alongside any other listener in the
     * set.
     */
    private final OnTabSelectedListener mSectionTabListener = new OnTabSelectedListener() {
        @Override
        public void onTabSelected(int pos, HomeSectionItem item) {
            HomeAnimSlideTabStrip.this.onTabSlide(pos);
        }
    };

    /**
     * An empty or null list keeps the old tabs. Otherwise selection resets to 0 and all three
     * containers are cleared before refilling, so their child indices stay aligned.
     */
    @Override
    public void setTabs(ArrayList<HomeSectionItem> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        mSelectedPos = 0;
        mItems = items;
        mTitleContainer.removeAllViews();
        mSubtitleContainer.removeAllViews();
        mTabsClickContainer.removeAllViews();

        // Up to four tabs split the 360 units evenly, using integer division: 3 tabs get 120 units
        // and 4 get 90. Five or more get 83 units each, which makes the row wider than the screen
        // so it must scroll.
        mItemWidth = getActualPxFromDp(mItems.size() <= 4 ? 360 / mItems.size() : 83);
        for (int i = 0; i < items.size(); i++) {
            addItemView(i, mItems.get(i), mItemWidth);
        }

        // A negative scrollX shifts the indicator right to center it under tab 0. For example,
        // with a 270px tab and a 60px bar, the value is -135 + 30 = -105, so the bar spans
        // 105..165 around center 135.
        mIndicatorContainer.setScrollX(-mItemWidth / 2 + mIndicatorWidth / 2);
        // The measured height exists only after layout, so it is read in a posted runnable.
        mSubtitleContainer.post(new Runnable() {
            @Override
            public void run() {
                mSubtitleViewHeight = mSubtitleContainer.getMeasuredHeight();
            }
        });
        scrollTo(0, 0);

    }

    private void addItemView(int position, HomeSectionItem item, int itemWidth) {
        // The second image URL wins whenever it is non-empty.
        String imageUrl = TextUtils.isEmpty(item.mImageUrl2) ? item.mImageUrl : item.mImageUrl2;
        addTitleView(itemWidth, imageUrl, item.mTitle, position);
        addSubtitleView(itemWidth, item.mSubTitle, position);
        addClickView(position, itemWidth);
    }

    private void addClickView(final int position, int itemWidth) {
        View clickView = new View(getContext());
        clickView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        mTabsClickContainer.addView(clickView);
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked against the current mItems before the item is looked up; every
                // registered listener is then called in HashSet order, which is unspecified.
                if (position < 0 || position >= mItems.size()) {
                    return;
                }
                for (OnTabSelectedListener onTabSelectedListener:mOnTabSelectedListeners) {
                    onTabSelectedListener.onTabSelected(position, mItems.get(position));
                }
            }
        });
    }

    private void addSubtitleView(int itemWidth, String subTitle, int position) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        TextView textView = new TextView(getContext());
        textView.setText(subTitle);
        textView.setGravity(Gravity.CENTER);
        textView.setIncludeFontPadding(false);
        textView.setMaxLines(1);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        int padding = getActualPxFromDp(4.5);
        textView.setPadding(padding, getActualPxFromDp(1), padding, getActualPxFromDp(1));
        // Only position 0 starts selected, because setTabs resets mSelectedPos to 0 before the
        // views are built.
        setSubtitleSelected(textView, position == mSelectedPos);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        frameLayout.addView(textView, layoutParams);
        LinearLayout.LayoutParams subHeightParams = new LinearLayout.LayoutParams(itemWidth,
                getActualPxFromDp(15));
        // This margin is 1 raw pixel and is not scaled like the other sizes.
        subHeightParams.topMargin = 1;
        mSubtitleContainer.addView(frameLayout, subHeightParams);
    }

    /**
     * An empty URL gives a bold single-line text title, cut to 5 ems with an ellipsis. Otherwise
     * it gives an image view whose side padding centers a 56-unit-wide image in the tab.
     */
    private void addTitleView(int itemWidth, String imageUrl, String title, int position) {
        if (TextUtils.isEmpty(imageUrl)) {
            TextView titleView = new TextView(getContext());
            titleView.getPaint().setFakeBoldText(true);
            titleView.setText(title);
            titleView.setIncludeFontPadding(false);
            titleView.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
            titleView.setSingleLine(false);
            titleView.setMaxLines(1);
            titleView.setMaxEms(5);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            setTitleSelected(titleView, position == mSelectedPos);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            mTitleContainer.addView(titleView, new LinearLayout.LayoutParams(itemWidth, getActualPxFromDp(19)));
        } else {
            LottieAnimationView lottieAnimationView = new LottieAnimationView(getContext());
            int padding = (itemWidth - getActualPxFromDp(56)) / 2;
            lottieAnimationView.setPadding(padding, 0, padding, 0);
            lottieAnimationView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mTitleContainer.addView(lottieAnimationView, new LinearLayout.LayoutParams(itemWidth,
                    getActualPxFromDp(19)));
            boolean isAnimation= LottieLoader.load(imageUrl, lottieAnimationView);
            // When LottieLoader.load returns false, the same URL is shown through PicUtil as a
            // possibly animated image instead.
            if(!isAnimation){
                PicUtil.getInstance().displayGifImage(imageUrl, lottieAnimationView,
                        new GlideConfig.Builder().build());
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

    private void setSubtitleSelected(TextView textView, boolean isSelected) {
        if (isSelected) {
            textView.setTextColor(0xFFFFFFFF);
            DrawableUtils.loadBgDrawable(textView, DrawableUtils.getCornerDrawable(mSelectColor, getActualPxFromDp(8)));
        } else {
            // An unselected subtitle has half-transparent black text and no background.
            textView.setTextColor(0x80000000);
            textView.setBackgroundResource(0);
        }
    }

    /**
     * Links the strip and the pager in both directions. A page change notifies the single listener
     * and moves the highlight, and a tab click calls setCurrentItem. When both routes fire, the
     * second onTabSlide call returns early because mSelectedPos already matches.
     */
    @Override
    public void setViewPager(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (mOnTabSelectedListener != null) {
                    // Positions past the tab list skip the single listener; onTabSlide still runs
                    // and does its own bounds check.
                    if (position < mItems.size()) {
                        mOnTabSelectedListener.onTabSelected(position, mItems.get(position));
                    }
                }
                onTabSlide(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(int pos, HomeSectionItem item) {
                viewPager.setCurrentItem(pos);
            }
        });
    }

    /**
     * Does nothing for the current position or an out-of-range one. The strip is scrolled first,
     * then mSelectedPos is swapped so the old index can be restyled, and the indicator animates
     * last.
     */
    public void onTabSlide(int position) {
        if (position == mSelectedPos) {
            return;
        }

        if (position < 0 || position >= mItems.size()) {
            return;
        }
        correctHorizonView(position);
        int oldPos = mSelectedPos;
        mSelectedPos = position;
        if (oldPos >= 0 && oldPos < mTitleContainer.getChildCount()) {
            setTitleView(oldPos, false);
            setSubtitleView(oldPos, false);
        }
        setTitleView(mSelectedPos, true);
        setSubtitleView(mSelectedPos, true);
        scrollToChild(mSelectedPos);
    }

    private void setSubtitleView(int position, boolean isSelected) {
        // Each subtitle slot is a FrameLayout wrapping the TextView, hence the getChildAt(0).
        View subtitleView = ((ViewGroup) mSubtitleContainer.getChildAt(position)).getChildAt(0);
        if (subtitleView instanceof TextView) {
            setSubtitleSelected((TextView) subtitleView, isSelected);
        }
    }

    private void setTitleView(int position, boolean isSelected) {
        View childView = mTitleContainer.getChildAt(position);
        // Image titles are not TextViews, so they get no selected color.
        if (childView instanceof TextView) {
            setTitleSelected((TextView) childView, isSelected);
        }
    }

    /**
     * Acts only when there are more than four tabs, which is the overflow case. It scrolls by the
     * distance from the title's window center to the screen middle; for example, a title at x
     * 700px and 249px wide has center 824, so on a 1080px screen the strip scrolls by 284.
     */
    private void correctHorizonView(int position) {
        if (mTitleContainer.getChildCount() <= 4) {
            return;
        }
        View titleChild = mTitleContainer.getChildAt(position);
        int[] titleLocations = new int[2];
        titleChild.getLocationInWindow(titleLocations);
        int selectCenterR = titleLocations[0] + titleChild.getWidth() / 2;
        int screenWidth = ScreenInfo.getInstance().getScreenWidth();
        smoothScrollBy(selectCenterR - screenWidth / 2, 0);
    }

    private Scroller mScroller;

    /**
     * The loop gives -(position + 1) * width, and adding half the tab minus half the bar centers
     * the bar. For example, with width 270, bar 60 and position 2, the target is -810 + 135 + 30 =
     * -645. The target is then turned into a delta from the current scrollX for startScroll.
     */
    private void scrollToChild(int position) {
        int scrollOffset = 0;
        for (int i = 0; i <= position; i ++) {
            scrollOffset -= mItemWidth;
        }
        scrollOffset += mItemWidth / 2 + mIndicatorWidth / 2;
        scrollOffset = scrollOffset - mIndicatorContainer.getScrollX();
        mScroller.startScroll(mIndicatorContainer.getScrollX(), 0, scrollOffset, 0, 500);
        mIndicatorContainer.post(mScrollRun);
    }

    /**
     * On each frame it applies the Scroller's current x to the indicator container and reposts
     * itself until the 500ms scroll ends. A new startScroll during a run simply retargets the same
     * Scroller.
     */
    private Runnable mScrollRun = new Runnable() {
        @Override
        public void run() {
            boolean computed = mScroller.computeScrollOffset();
            if (computed) {
                mIndicatorContainer.scrollTo(mScroller.getCurrX(), 0);
            }
            boolean end = !computed || mScroller.isFinished();
            if (!end) {
                mIndicatorContainer.post(this);
            } else {
                mIndicatorContainer.removeCallbacks(this);
                // Marks the Scroller finished so that the next startScroll starts from a clean
                // state.
                if (!mScroller.isFinished()) {
                    mScroller.forceFinished(true);
                }
            }
        }
    };


    /**
     * Listeners are only ever added here, so each setViewPager call leaves one more pager listener
     * in the set.
     */
    public void addOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        mOnTabSelectedListeners.add(onTabSelectedListener);
    }

    /**
     * Converts design units to pixels relative to a 360-unit-wide screen and truncates. On a
     * 1080px screen, 20 becomes 60px and 4.5 becomes 13px, since 13.5 truncates.
     */
    private int getActualPxFromDp(double dp) {
        return (int) (dp / 360 * ScreenInfo.getInstance().getScreenWidth());
    }

    /**
     * This is a fixed 37 units (111px on a 1080px screen) and does not follow setRate.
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
        mOnTabSelectedListener = onTabSelectedListener;
    }
}
