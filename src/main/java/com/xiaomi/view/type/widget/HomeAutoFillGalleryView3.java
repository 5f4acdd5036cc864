/*
 * Shows a carousel of rotation images from a DynamicData, with a page indicator and exposure and
 * click statistics. bind() puts the image list into a new CustomPagerAdapter. When there is more
 * than one image, it also wires the indicator, whose page-change listener reports a VISIBLE event
 * for each selected page and restarts auto scrolling. Auto scrolling starts on attach and when
 * window focus returns, and stops on detach, on focus loss and at the start of every bind.
 * touchSPM() and visibleSPM() build the statistic records from the YPDTrackerSPM stored by
 * setGalleryParams().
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

import com.xiaomi.mobilestats.HomeStatUtil;
import com.xiaomi.mobilestats.YPDStatUtil;
import com.xiaomi.mobilestats.YPDTrackerSPM;
import com.xiaomi.shop.glide.GlideConfig;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.adapter.BasePageIndicatorAdapter;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.shop2.widget.CirclePageIndicator;
import com.xiaomi.shop2.widget.special.AutoScrollViewPager;
import com.xiaomi.view.type.model.DynamicData;
import com.xiaomi.view.type.model.SpmParams;
import com.dorleno.ypdbase.utils.LogUtils;

public class HomeAutoFillGalleryView3 extends FrameLayout {
    private static final String TAG = "HomeAutoFillGalleryView3";
    private AutoScrollViewPager mViewPager;
    private CustomPagerAdapter mPagerAdapter;
    private CirclePageIndicator mIndicator;
    private static final int DEFAULT_HEIGHT = 816;
    private static final int MAX_WIDTH = 705;
    private DynamicData mData;
    private YPDTrackerSPM spm;
    /**
     * Number of real images, taken from the adapter in updateIndicator. It is set only when the
     * list has more than one image. Pager positions are reduced modulo this value, and zero makes
     * them fall back to the first image.
     */
    private int count;

    public HomeAutoFillGalleryView3(@NonNull Context context) {
        super(context);
        init();
    }

    public HomeAutoFillGalleryView3(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_home_auto_fill_gallery, this);
        mViewPager = findViewById(R.id.gallery_viewpager);
        mIndicator = findViewById(R.id.gallery_indicator);
        mViewPager.setStopScrollWhenTouch(true);
        mViewPager.setStopScrollWhenTouched(true);
    }

    public void bind(DynamicData data) {
        mData = data;
        // Scrolling is halted before the adapter is replaced. It resumes only through
        // startAutoScroll, called from the page-change listener, attach, focus or
        // reStartAutoScroll.
        mViewPager.stopAutoScroll();
        // When the list is reported empty, nothing below runs, so the previous adapter and
        // indicator stay as they were.
        if (!ArrayUtils.checkArrayEmpty(mData.getRotationImageList())) {
            // A fresh adapter is created on every bind and attached to the pager before the data
            // is handed to it.
            mPagerAdapter = new CustomPagerAdapter(getContext());
            mViewPager.setAdapter(mPagerAdapter);
            mPagerAdapter.updateData(mData.getRotationImageList());
            // With exactly one image the indicator is hidden, count is not refreshed, and this
            // path reports no exposure.
            if (data.getRotationImageList().size() > 1) {
                updateIndicator(data);
            } else {
                mIndicator.setVisibility(View.GONE);
            }
        }
    }

    private void updateIndicator(final DynamicData data) {
        count = mPagerAdapter.getReallyCount();
        visibleEvent(0, data);//第一个默认位置上报曝光
        mIndicator.setVisibility(View.VISIBLE);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setRealCount(count);
        mIndicator.setSnap(true);
        mIndicator.setCentered(true);
        mIndicator.setRighted(false);
        // The dot radius is 4 dp turned into pixels, for example 8 px at a density of 2.0.
        mIndicator.setRadius(4.0f * ScreenInfo.getInstance().getScreenDensity());
        // Unselected dots are translucent white, while the selected dot and the stroke are opaque
        // white.
        mIndicator.setPageColor(0x90ffffff);
        mIndicator.setFillColor(0xffffffff);
        mIndicator.setStrokeColor(0xffffffff);
        mIndicator.setStrokeWidth(5.0f);
        mIndicator.setNeedRealPostion();
        // Every page selection reports exposure for that page, then restarts auto scrolling if the
        // pager is not currently scrolling by itself.
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                LogUtils.d("HomeAutoFillGalleryView3", "onPageSelected  position" + position);
                visibleEvent(position, data);
                if (mViewPager != null && !mViewPager.isAutoScroll()) {
                    startAutoScroll();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Maps a pager position to a list index and reports a VISIBLE statistic whose SPM_D is "1000"
     * followed by the one-based index. For count 3 and position 4, pos is 1 and SPM_D is "10002".
     */
    private void visibleEvent(final int position, DynamicData data) {
        if (ArrayUtils.checkArrayEmpty(data.getRotationImageList())) {
            return;
        }
        int pos = count == 0 ? 0 : position % count;
        LogUtils.d("HomeAutoFillGalleryView3", "visibleEvent pos" + pos);
        int index = pos;
        // A null entry at the computed index sends no report.
        if (data.getRotationImageList().get(index) == null) {
            return;
        }
        DynamicData.RotationImageList rotation = data.getRotationImageList().get(pos);
        String jumpUrl = rotation.getJumpUrl() != null ? rotation.getJumpUrl() : "";
        SpmParams spmParams = rotation.getSpmParams() != null ? rotation.getSpmParams() : null;
        YPDStatUtil.stat("VISIBLE", visibleSPM("1000" + (pos + 1), jumpUrl, spmParams));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mViewPager != null && mViewPager.isAutoScroll()) {
            mViewPager.stopAutoScroll();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mViewPager != null && mPagerAdapter != null) {
            startAutoScroll();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // Losing focus stops scrolling, and regaining it resumes scrolling under the same adapter
        // guard as attach.
        if (hasWindowFocus) {
            reStartAutoScroll();
        } else {
            stopAutoScroll();
        }
    }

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

    /**
     * Every start path ends here, so the pager is not started before bind has stored data.
     */
    private void startAutoScroll() {
        if (mData != null) {
            mViewPager.startAutoScroll();
        }
    }

    /**
     * Stores the tracker whose SPM_B, SPM_C, floor name and module key are copied into every touch
     * and visible record.
     */
    public void setGalleryParams(YPDTrackerSPM mSPM) {
        this.spm = mSPM;
    }

    /**
     * Needs setGalleryParams() first. A null spm raises inside the try, and the method returns
     * null; a null spmParams leaves spm_stat and scm null.
     */
    public YPDTrackerSPM touchSPM(String spmD, String jumpUrl, SpmParams spmParams) {
        try {

            YPDTrackerSPM.SPMBuilder builder = new YPDTrackerSPM.SPMBuilder()
                    .type("TOUCH")
                    .SPM_B(spm.getSPM_B())
                    .SPM_C(spm.getSPM_C())
                    .SPM_D(spmD)
                    .floorName(spm.getFloorName())
                    .moduleKey(spm.getModuleKey())
                    .spm_stat(spmParams == null ? null : spmParams.getSpm_stat())
                    .scm(spmParams == null ? null : spmParams.getScm())
                    .mJumpUrl(jumpUrl);
            HomeStatUtil.addABTestParamToStat(builder);
            return builder.build();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Needs setGalleryParams() first. A null spm gives a null result; a null spmParams leaves
     * spm_stat and scm null.
     */
    public YPDTrackerSPM visibleSPM(String spmD, String jumpUrl, SpmParams spmParams) {
        try {
            YPDTrackerSPM.SPMBuilder builder = new YPDTrackerSPM.SPMBuilder()
                    .type("VISIBLE")
                    .SPM_B(spm.getSPM_B())
                    .SPM_C(spm.getSPM_C())
                    .SPM_D(spmD)
                    .floorName(spm.getFloorName())
                    .moduleKey(spm.getModuleKey())
                    .spm_stat(spmParams == null ? null : spmParams.getSpm_stat())
                    .scm(spmParams == null ? null : spmParams.getScm())
                    .mJumpUrl(jumpUrl);
            HomeStatUtil.addABTestParamToStat(builder);
            return builder.build();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Supplies one page per RotationImageList. newView builds a full-size FrameLayout holding a
     * center-cropped ImageView, and bindView loads the image into that child and attaches the
     * click handler.
     */
    class CustomPagerAdapter extends BasePageIndicatorAdapter<DynamicData.RotationImageList> {

        public CustomPagerAdapter(Context context) {
            super(context);
        }

        @Override
        public View newView(Context context, DynamicData.RotationImageList galleryV3Data, ViewGroup container) {
            // A null entry gets no view at all, and null is returned to the base adapter.
            if (galleryV3Data == null) {
                return null;
            }
            FrameLayout layout = new FrameLayout(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            layout.setLayoutParams(layoutParams);
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The ImageView is the layout's first child, which bindView relies on through
            // getChildAt(0).
            layout.addView(imageView, layoutParams);
            return layout;
        }

        @Override
        public void bindView(View v, final int position, final DynamicData.RotationImageList galleryV3Data) {
            // Views that are not a FrameLayout, or null entries, are left untouched.
            if (v instanceof FrameLayout && galleryV3Data != null) {
                View imageView = ((FrameLayout) v).getChildAt(0);
                if (imageView instanceof ImageView) {
                    PicUtil.getInstance().displayGifImage(galleryV3Data.getImage()
                            , (ImageView) imageView, new GlideConfig.Builder().build());
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Items without a jump URL do nothing when clicked.
                        if (galleryV3Data.getJumpUrl() != null) {
                            SpmParams spmParams = galleryV3Data.getSpmParams() != null ? galleryV3Data.getSpmParams() : null;
                            // Computes the one-based index for SPM_D. With count 3 and position 5,
                            // pos is 3 and spmD is "10003". With count 0 it is always "10001".
                            int pos = count == 0 ? 1 : position % count + 1;
                            LogUtils.d("HomeAutoFillGalleryView3", "pos" + pos);
                            String spmD = "1000" + pos;
                            HomeThemeItemClick.onClick(view.getContext(), galleryV3Data.getJumpUrl(), touchSPM(spmD, galleryV3Data.getJumpUrl(), spmParams), null);
                        }
                    }
                });

            }

        }

    }
}
