/*
 * A full-bleed banner pager for a HomeSectionItem's gallery_list. Each page is a FrameLayout
 * holding a centre-cropped image loaded through displayGifImage, and a tap runs that entry's
 * action. bind builds a new adapter each time and shows the indicator only for more than one
 * image. Auto-scroll runs only when the bound data's is_run is 1. It is stopped on detach and on
 * loss of window focus, and resumed on attach, on focus gain, and when a page is selected while
 * auto-scroll is off.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.xiaomi.shop.glide.GlideConfig;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.adapter.BasePageIndicatorAdapter;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.shop2.widget.CirclePageIndicator;
import com.xiaomi.shop2.widget.special.AutoScrollViewPager;
import com.xiaomi.view.type.model.GalleryV3Data;
import com.xiaomi.view.type.model.HomeSectionItem;

/**
 * 将图片区域填充满，并且可滚动，相当于 广告区域
 */
public class HomeAutoFillGalleryView extends FrameLayout {

    private static final int MAX_WIDTH = 705;
    private static final int DEFAULT_HEIGHT = 816;

    private AutoScrollViewPager mViewPager;
    private CirclePageIndicator mIndicator;
    private CustomPagerAdapter mPagerAdapter;

    /**
     * Kept so startAutoScroll can read is_run; replaced on every bind.
     */
    private HomeSectionItem mData;

    public HomeAutoFillGalleryView(@NonNull Context context) {
        super(context);
        init();
    }

    public HomeAutoFillGalleryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_home_auto_fill_gallery, this);
        mViewPager = (AutoScrollViewPager) findViewById(R.id.gallery_viewpager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.gallery_indicator);

        mViewPager.setStopScrollWhenTouch(true);
        mViewPager.setStopScrollWhenTouched(true);
    }

    /**
     * data must be non-null. With an empty list, the adapter and indicator are left as they were
     * and auto-scroll stays stopped.
     */
    public void bind(HomeSectionItem data) {
        mData = data;
        mViewPager.stopAutoScroll();
        if (!ArrayUtils.checkArrayEmpty(data.gallery_list)) {
            // A new adapter per bind replaces the old one rather than updating it.
            mPagerAdapter = new CustomPagerAdapter(getContext());
            mViewPager.setAdapter(mPagerAdapter);
            mPagerAdapter.updateData(data.gallery_list);
            if (data.gallery_list.size() > 1){
                updateIndicator();
            } else {
                mIndicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置指示器
     */
    private void updateIndicator() {
        int realcount = mPagerAdapter.getReallyCount();
        mIndicator.setVisibility(View.VISIBLE);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setRealCount(realcount);
        mIndicator.setSnap(true);
        mIndicator.setCentered(true);
        mIndicator.setRighted(false);
        mIndicator.setRadius(ScreenInfo.getInstance().getScreenDensity() * 4);
        mIndicator.setPageColor(0x90ffffff);
        mIndicator.setFillColor(0xFFFFFFFF);
        mIndicator.setStrokeColor(0xFFFFFFFF);
        mIndicator.setStrokeWidth(5);
        mIndicator.setNeedRealPostion();
        // When a page is selected while auto-scroll is off, scrolling restarts, still subject to
        // is_run.
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int pos) {
            }

            @Override
            public void onPageScrolled(int pos, float positionOffset,int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (mViewPager != null) {
                    if (!mViewPager.isAutoScroll()) {
                        startAutoScroll();
                    }
                }
            }
        });
    }

    static class CustomPagerAdapter extends BasePageIndicatorAdapter<GalleryV3Data> {

        public CustomPagerAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public View newView(Context context,GalleryV3Data data, ViewGroup parent) {
            // A null entry yields no view, and bindView then returns early as well.
            if (data == null) {
                return null;
            }
            FrameLayout frameLayout = new FrameLayout(context);
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            frameLayout.setLayoutParams(flp);

            final ImageView imageView = new ImageView(context);
            //居中裁剪填充
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The tap passes the entry's action to handleAction with a null third argument.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeThemeItemClick.handleAction(context, data.action, null);
                }
            });
            frameLayout.addView(imageView, flp);

            return frameLayout;
        }

        @Override
        public void bindView(View convertView, int position, GalleryV3Data data) {
            // bindView only fills the FrameLayout built by newView, and does nothing for any other
            // view or for null data.
            if (!(convertView instanceof FrameLayout)) {
                return;
            }
            if (data == null) {
                return;
            }
            FrameLayout frameLayout = (FrameLayout) convertView;
            // Child 0 is the ImageView added in newView.
            View view = frameLayout.getChildAt(0);
            if (view instanceof ImageView) {
                // The image is loaded with a default GlideConfig.
                PicUtil.getInstance().displayGifImage(data.img_url, (ImageView)view,
                        new GlideConfig.Builder().build());
            }

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The stop is skipped when auto-scroll is not running.
        if (mViewPager != null && mViewPager.isAutoScroll()) {
            mViewPager.stopAutoScroll();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // mPagerAdapter is non-null only after a bind with a non-empty list, so an unbound view
        // never starts scrolling.
        if (mViewPager != null && mPagerAdapter != null) {
            startAutoScroll();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Gaining focus resumes auto-scroll, subject to the same adapter and is_run checks, and
        // losing focus stops it.
        if(hasWindowFocus){
            reStartAutoScroll();
        } else {
            stopAutoScroll();
        }
    }

    /**
     * A public entry with the same guards as onAttachedToWindow.
     */
    public void reStartAutoScroll() {
        if (mViewPager != null && mPagerAdapter != null) {
            startAutoScroll();
        }
    }

    public void stopAutoScroll() {
        if (mViewPager != null && mViewPager.isAutoScroll()) {
            mViewPager.stopAutoScroll();
        }
    }

    private void startAutoScroll() {
        // A no-op unless data is bound with is_run equal to 1. Callers have already checked that
        // mViewPager is non-null.
        if (mData != null && mData.is_run == 1) {
            mViewPager.startAutoScroll();
        }
    }
}
