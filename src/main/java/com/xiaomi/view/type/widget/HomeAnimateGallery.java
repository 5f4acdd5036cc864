/*
 * A home-page section view that shows a looping, auto-scrolling pager of slides, where each
 * slide's text image and product image slide in from the right when the pager moves forward to it.
 * bind loads the optional background, passes the section items to HomeAnimateGalleryAdapter, sizes
 * the pager from the body's width and height, and restarts auto-scroll. The page-change listener
 * works out the direction and calls updateSelectItem. When scrolling settles, it hides the next
 * page's overlays and clears the previous page's animations so they can play again. The pager's
 * in-scrolling and in-animation flags are kept in step with these events.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.shop2.widget.CirclePageIndicator;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.view.CustomAutoScrollViewPager;

import java.util.ArrayList;

/**
 * 首页gallery
 */
public class HomeAnimateGallery extends LinearLayout implements IHomeItemView {
    /**
     * Minimum height in pixels, applied in initView whether or not bind later sizes the pager.
     */
    private static final int DEFALUT_HEIGHT = 450;
    /**
     * Position selected before the current one; onPageSelected compares it with the new position
     * to tell forward moves from backward ones.
     */
    private int lastPos = 0;
    private int curSelectPos = 0;
    /**
     * True when the latest selection moved forward; it is passed as the animate flag, so only
     * forward moves replay the slide-in.
     */
    private boolean isRightToLeft = true;
    private CustomAutoScrollViewPager mViewPager;
    private HomeAnimateGalleryAdapter mPagerAdapter;
    private CirclePageIndicator mIndicator;
    /**
     * Separate Animation objects let the text and product images run on their own schedules; only
     * the product one has an end listener.
     */
    private Animation mTxtInAnimation;
    private Animation mProductInAnimation;
    private ImageView iv_bg;

    public HomeAnimateGallery(Context context) {
        super(context);
        initView(context);
    }

    public HomeAnimateGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeAnimateGallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView(Context context) {
        inflate(context, R.layout.listitem_animate_gallery, this);
        iv_bg = (ImageView) findViewById(R.id.iv_gallery_bg);
        mViewPager = (CustomAutoScrollViewPager) findViewById(R.id.listitem_animate_gallery_viewpager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.listitem_animate_gallery_indicator);
        mViewPager.setStopScrollWhenTouch(true);
        mViewPager.setStopScrollWhenTouched(true);
        // Keeps two pages on each side of the current one in the pager, so the neighbours used by
        // the idle handler below are retained.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setInterval(3000);
        mViewPager.setBorderAnimation(true);
        mViewPager.setCycle(true);
        this.setMinimumHeight(DEFALUT_HEIGHT);

        mPagerAdapter = new HomeAnimateGalleryAdapter(context);
        mViewPager.setAdapter(mPagerAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Forward means a higher position, or the jump from 500 to 0 counted as a wrap,
                // e.g. 3→4 gives true, 4→3 gives false, 500→0 gives true.
                isRightToLeft = (lastPos < position) || (lastPos == 500 && position == 0);
                curSelectPos = position;
                //保留滑动到该位置之前的，位置值
                lastPos = position;
                updateSelectItem(curSelectPos, isRightToLeft);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Once idle, the next page's images are hidden so they can slide in when it is
                    // reached, and the previous page's finished animations are dropped.
                    hideItemAnimView(mViewPager.getCurrentItem() + 1);
                    clearAnimtion(mViewPager.getCurrentItem() - 1);
                    // The flag is false only in the idle state; dragging and settling both set it
                    // true.
                    mViewPager.setInScrolling(false);
                } else {
                    mViewPager.setInScrolling(true);
                }
            }
        });

        mTxtInAnimation = createTranslationInAnimation();
        mProductInAnimation = createTranslationInAnimation();
        mProductInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The product animation starts last, 100 ms after the text, so its end is where
                // the in-animation flag set by updateSelectItem is cleared.
                mViewPager.setInAnimtaion(false);
            }
        });
    }

    /*停止滑动的时候，隐藏后一项的动画*/
    private void hideItemAnimView(int cur) {
        // Nothing happens when the adapter has no view for the position.
        View view = mPagerAdapter.getItemView(cur);
        if (view != null) {
            ImageView center = (ImageView) view.findViewById(R.id.iv_animate_txt);
            ImageView up = (ImageView) view.findViewById(R.id.iv_animate_product);
            center.setVisibility(View.INVISIBLE);
            center.clearAnimation();
            up.setVisibility(View.INVISIBLE);
            up.clearAnimation();
        }
    }

    /*停止滑动的时候，清除前一项的动画*/
    private void clearAnimtion(int cur) {
        View view = mPagerAdapter.getItemView(cur);
        if (view != null) {
            ImageView center = (ImageView) view.findViewById(R.id.iv_animate_txt);
            ImageView up = (ImageView) view.findViewById(R.id.iv_animate_product);
            center.clearAnimation();
            up.clearAnimation();
        }
    }

    @Override
    public void bind(HomeSection item, int sectionIndex, int itemIndex) {
        // Auto-scroll is stopped while rebinding and restarted only at the end, so an early return
        // on a null body leaves it stopped.
        mViewPager.stopAutoScroll();
        HomeSectionBody body = item.mBody;
        if (body == null) {
            return;
        }
        // 设置背景图
        if (!TextUtils.isEmpty(body.mImageUrl)) {
            iv_bg.setVisibility(View.VISIBLE);
            PicUtil.getInstance().load(body.mImageUrl).into(iv_bg);
        } else {
            iv_bg.setVisibility(View.GONE);
        }

        // 更新数据
        final ArrayList<HomeSectionItem> lst = body.mItems;
        // With no items, the adapter is not updated. With no items or a single item, the
        // indicator is hidden.
        if (ArrayUtils.checkArrayEmpty(lst)
                || lst.size() <= 1) {
            if (!ArrayUtils.checkArrayEmpty(lst)) {
                mPagerAdapter.updateData(lst);
            }
            mIndicator.setVisibility(GONE);
        } else {
            mPagerAdapter.updateData(lst);
            updateIndicator();
        }

        int width = body.mWidth;
        int height = body.mHeight;
        if (width > 0 && height > 0) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            // Height keeps the body's aspect ratio at screen width, e.g. screen 1080, body 750×300
            // gives 1080*300/750 = 432. Multiplying before the integer division keeps precision.
            lp.height = ScreenInfo.getInstance().getScreenWidth() * height / width;
            mViewPager.setLayoutParams(lp);
            // The same params object is given to the background, so it matches the pager's size.
            iv_bg.setLayoutParams(lp);
        }
        mViewPager.startAutoScroll(100);
    }

    /**
     * 设置指示器
     */
    private void updateIndicator() {
        // This count is used both by the indicator and as the modulus for the start position
        // below.
        final int realcount = mPagerAdapter.getReallyCount();
        mIndicator.setVisibility(View.VISIBLE);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setRealCount(realcount);
        mIndicator.setSnap(true);
        mIndicator.setCentered(true);
        mIndicator.setRadius(ScreenInfo.getInstance().getScreenDensity() * 4);
        // ARGB colours: grey pages at alpha 0x50, and a grey fill and stroke at 0x80.
        mIndicator.setPageColor(0x50cccccc);
        mIndicator.setFillColor(0x80cccccc);
        mIndicator.setStrokeColor(0x80cccccc);
        mIndicator.setStrokeWidth(0);

        AndroidUtil.runOnUIThread(() -> {
            // Start at the largest multiple of realcount not above 250, e.g. realcount 3 gives 250
            // % 3 = 1, so pos = 249.
            int pos = 250 - 250 % realcount;
            mViewPager.setCurrentItem(pos, false);
            // Without animation, so the first slide's images appear at once.
            updateSelectItem(pos, false);
        }, 200);
    }

    private Animation createTranslationInAnimation() {
        // Moves on X from one own width to zero, with Y fixed, so the view slides in from its
        // right.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(400);
        // Holds the end position after the animation finishes. clearAnimation is what releases it.
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * 切换到所选项时   无动画直接显示，有动画的滑动显示
     *
     * @param animate 是否带动画
     */
    public void updateSelectItem(int cur, boolean animate) {
        View view = mPagerAdapter.getItemView(cur);
        if (view != null) {
            ImageView center = (ImageView) view.findViewById(R.id.iv_animate_txt);
            ImageView up = (ImageView) view.findViewById(R.id.iv_animate_product);
            // Both images are hidden first. After 300 ms the text starts and the in-animation flag
            // is set, then the product starts 100 ms later.
            if (animate) {
                center.setVisibility(View.INVISIBLE);
                up.setVisibility(View.INVISIBLE);
                AndroidUtil.runOnUIThread(()->{
                    center.startAnimation(mTxtInAnimation);
                    AndroidUtil.runOnUIThread(()->{
                        up.startAnimation(mProductInAnimation);
                    }, 100);
                    mViewPager.setInAnimtaion(true);
                }, 300);
            } else {
                // With no animation, both images are simply made visible.
                center.setVisibility(View.VISIBLE);
                up.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void draw(HomeSection item) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching stops scrolling and drops the adapter, and attaching sets it back and
        // restarts. The null checks cover instances built without initView.
        if (mViewPager != null) {
            mViewPager.stopAutoScroll();
            mViewPager.setAdapter(null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mViewPager != null && mPagerAdapter != null) {
            mViewPager.setAdapter(mPagerAdapter);
            mViewPager.startAutoScroll();
        }
    }
}
