/*
 * Shows a home-page banner carousel: bind() styles the view from a HomeSection body (background
 * color, rounded corners, side padding, minimum height), then builds a HomeGalleryPagerAdapter
 * whose callbacks let item views stop, advance or resume the AutoScrollViewPager. A dot or numeric
 * indicator follows the selected page. On each page selection, and whenever the fragment
 * visibility observable sends a Boolean, the code walks the adapter's item views: off-screen video
 * views are reset, the current one restarts with auto scroll paused if it plays real video, and
 * otherwise auto scroll resumes. mPagerAdapter is created in bind() and read by updateIndicator(),
 * update() and onAttachedToWindow(), so those do nothing useful before a bind with items.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.shop2.widget.CirclePageIndicator;
import com.xiaomi.shop2.widget.special.AutoScrollViewPager;
import com.xiaomi.view.type.FragmentVisibilityObservable;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionBody;
import com.xiaomi.view.type.utils.ImageAdapUtil;
import com.xiaomi.view.type.utils.RoundCornerUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 首页广告位
 */
public class HomeGalleryCustomView extends LinearLayout implements IHomeItemView, Observer {

    /**
     * Receives this view's window visibility changes unchanged from onWindowVisibilityChanged.
     */
    public interface OnWindowVisibilityChangedListener {
        void onWindowVisibilityChanged(int visibility);
    }

    /**
     * Minimum height in pixels set in init(); bind() replaces it with the computed height when the
     * body gives a positive width and height.
     */
    private static final int DEFALUT_HEIGHT = 654;

    private AutoScrollViewPager mViewPager;


    private CirclePageIndicator mIndicator;

    private TextView mNumIndicator;

    private HomeGalleryPagerAdapter mPagerAdapter;

    /**
     * Null when the XML constructor is used, so only page selection, not fragment visibility, then
     * drives video playback and auto scroll.
     */
    private FragmentVisibilityObservable mFragmentVisibilityObservable;

    private OnWindowVisibilityChangedListener mOnWindowVisibilityChangedListener;
  

    /**
     * The view registers as an observer here and again in onAttachedToWindow(), and unregisters in
     * onDetachedFromWindow().
     */
    public HomeGalleryCustomView(Context context,FragmentVisibilityObservable fragmentVisibilityObservable) {
        super(context);
        init(context, null, 0);

        this.mFragmentVisibilityObservable = fragmentVisibilityObservable;

        if (mFragmentVisibilityObservable != null) {
            mFragmentVisibilityObservable.addObserver(this);
        }

    }


    public HomeGalleryCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    /**
     * Inflates the gallery layout into this view and caches the pager and both indicators;
     * touching the pager stops its auto scroll.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        inflate(context, R.layout.listitem_home_gallery, this);
        mViewPager = (AutoScrollViewPager) findViewById(R.id.listitem_home_gallery_viewpager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.listitem_home_gallery_indicator);
        mNumIndicator = (TextView) findViewById(R.id.num_indicator);

        mViewPager.setStopScrollWhenTouch(true);
        mViewPager.setStopScrollWhenTouched(true);

        setMinimumHeight(DEFALUT_HEIGHT);
    }

    @Override
    public void bind(HomeSection section, int sectionIndex, int type) {
        // Stops any auto scroll left from a previous bind; returns for a null section or body
        // leave it stopped.
        mViewPager.stopAutoScroll();

        if (section == null || section.mBody == null) {
            return;
        }

       final HomeSectionBody body = section.mBody;

        // Color.parseColor throws IllegalArgumentException if the string is not a color it can
        // parse.
        if(!TextUtils.isEmpty(body.mBgColor)){
            setBackgroundColor(Color.parseColor(body.mBgColor));
        }

        // mIsRoundCorner rounds only the pager, by 8 dp; the separate isRoundCorner flag below
        // rounds this whole view by mRadius.
        if (body.mIsRoundCorner){
            RoundCornerUtils.setViewRoundCorner(mViewPager, DensityUtil.dip2px(8));
        }else{
            RoundCornerUtils.setViewRoundCorner(mViewPager,0);
        }



         int width = body.mWidth;
         int height = body.mHeight;


          if(body.isRoundCorner){
              RoundCornerUtils.setViewRoundCorner(this,body.mRadius);
          }else{
              RoundCornerUtils.setViewRoundCorner(this,0);
          }


        // If either dimension is zero or negative, padding and minimum height stay as the previous
        // bind left them.
        if (width > 0 && height > 0) {
            ImageAdapUtil.ImageInfo result = ImageAdapUtil.calculate(ScreenInfo.getInstance().getScreenWidth(),
                    width, height,1080);


            // A body narrower than 1080 is centered by splitting the leftover screen width into
            // equal side padding, e.g. a 1080 px screen and a result width of 1000 give 40 px on
            // each side; 1080 or wider fills the width with no padding.
            if (width > 0 && width < 1080) {
                int padding = (ScreenInfo.getInstance().getScreenWidth() - result.width) / 2;
                this.setPadding(padding, 0, padding, 0);

            } else {
                this.setPadding(0,0,0,0);
            }

            if (result.height > 0) {
                this.setMinimumHeight(result.height);
            }

        }
        // With no items the method returns before the adapter is replaced, so the pager keeps its
        // earlier adapter.
        if (ArrayUtils.checkArrayEmpty(section.mBody.mItems)){
            return;
        }

        // Item views call these: stop halts auto scroll, start moves one page via scrollOnce and
        // then makes sure auto scroll runs, onlyStartAuto only resumes it, and reset does nothing.
        mPagerAdapter = new HomeGalleryPagerAdapter(getContext(), new HomeGalleryPagerAdapter.OnFreshCallback() {
            @Override
            public void stop() {
                if (mViewPager != null) {
                    mViewPager.stopAutoScroll();
                }
            }

            @Override
            public void start() {
                if (mViewPager != null) {
                    mViewPager.scrollOnce();
                    if (!mViewPager.isAutoScroll()) {
                        mViewPager.startAutoScroll();
                    }
                }
            }

            @Override
            public void onlyStartAuto() {
                if (mViewPager != null) {
                    if (!mViewPager.isAutoScroll()) {
                        mViewPager.startAutoScroll();
                    }
                }
            }

            @Override
            public void reset() {

            }
        });
        mViewPager.setAdapter(mPagerAdapter);
        // The adapter is attached to the pager before its data is filled in.
        mPagerAdapter.updateData(section.mBody.mItems);

        // Indicators show only for more than one item: scroll type 0 shows dots and 1 shows the
        // numeric counter; any other type leaves both visibilities as they were, though
        // updateIndicator() still runs.
        if (section.mBody.mItems.size() > 1) {
            int scollType = section.mBody.mGalleryScrollType;

            if (scollType == 0) {
                mNumIndicator.setVisibility(View.GONE);
                mIndicator.setVisibility(View.VISIBLE);

            } else if (scollType == 1) {
                mIndicator.setVisibility(View.GONE);
                mNumIndicator.setVisibility(View.VISIBLE);
            }
            updateIndicator();
        } else {
            mIndicator.setVisibility(View.GONE);
            mNumIndicator.setVisibility(View.GONE);
        }

    }

    /**
     * Configures the dot indicator, installs the page-change handling and moves the pager to a
     * start page; bind() calls it only when there are at least two items.
     */
    private void updateIndicator() {
        // Positions from the pager can run past this count, so page numbers below are taken modulo
        // it.
        final int count = mPagerAdapter.getReallyCount();  // 实际的个数(没有轮播)
        mIndicator.setViewPager(mViewPager);

        mIndicator.setRealCount(count);
        mIndicator.setSnap(true);
        mIndicator.setCentered(true);
        mIndicator.setRighted(false);
        mIndicator.setRadius(ScreenInfo.getInstance().getScreenDensity() * 4);
        mIndicator.setPageColor(0x90FFFFFF); //默认的点的颜色
        mIndicator.setFillColor(0xffffffff);
        mIndicator.setStrokeColor(0xffffffff);
        mIndicator.setStrokeWidth(5);

        // The extra real-position mode is turned on only from this shop version onward.
        if (Device.SHOP_VERSION >= 20190708) {
            mIndicator.setNeedRealPostion();
        }
        // The listener goes on the indicator, which is set on the pager just above.
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each cached item view is compared with the newly selected position: non-matching
                // video views are reset and hidden, and the matching one decides between
                // restarting its video with auto scroll paused or resuming auto scroll.
                HashMap<Integer, View> tempViews = mPagerAdapter.getAllViews();
                if (null != tempViews) {
                    Iterator<Map.Entry<Integer, View>> it = tempViews.entrySet().iterator();
                    if (null != it) {
                        while (it.hasNext()) {
                            Map.Entry<Integer, View> entry = it.next();
                            if (null != entry) {
                                View v = mPagerAdapter.getItemView(entry.getKey());
                                if (entry.getKey() != position) {
                                    if (v instanceof HomeGalleryVideoView) {
                                        HomeGalleryVideoView tmpLremoteCardView = (HomeGalleryVideoView) v;
                                        tmpLremoteCardView.reset();

                                        tmpLremoteCardView.isShow(false);
                                    }
                                } else {
                                    if (v instanceof HomeGalleryVideoView) {
                                        HomeGalleryVideoView tmpLremoteCardView = (HomeGalleryVideoView) v;
                                        tmpLremoteCardView.isShow(true);
                                        if (tmpLremoteCardView.isReallyVedioView()) {
                                            if (mViewPager != null && mViewPager.isAutoScroll()) {
                                                mViewPager.stopAutoScroll();
                                            }
                                            tmpLremoteCardView.restart();
                                        } else {
                                            if (mViewPager != null && !mViewPager.isAutoScroll()) {
                                                mViewPager.startAutoScroll();
                                            }
                                        }
                                    }
                                }

                                // Numeric label, e.g. count 3 and position 250: 250 % 3 + 1 = 2,
                                // giving a big "2" then "/3". It is rebuilt for each entry but is
                                // the same every time, and is set only when the map has at least
                                // one entry.
                                String titleHtml = "<big>" + (position % count + 1) + "</big>" + "/" + count + " ";
                                Spanned spanned;
                                // The flags overload of Html.fromHtml exists from Android N; older
                                // versions use the single-argument form.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    spanned = Html.fromHtml(titleHtml, Html.FROM_HTML_MODE_LEGACY);
                                } else {
                                    spanned = Html.fromHtml(titleHtml);
                                }
                                mNumIndicator.setText(spanned);

                            }
                        }
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }


        });

        // 从中间位置开始，并对齐到第一页
        AndroidUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Starts near position 250 at a multiple of count so the first item shows, e.g.
                // count 3 gives 250 - 1 = 249 and 249 % 3 = 0; it is posted with a 200 delay,
                // after this call returns.
                mViewPager.setCurrentItem(250 - 250 % count, false);
            }
        }, 200);
    }


    /**
     * Does nothing; all setup happens in bind().
     */
    @Override
    public void draw(HomeSection section) {


    }

    public void setOnWindowVisibilityChangedListener(OnWindowVisibilityChangedListener mOnWindowVisibilityChangedListener) {
        this.mOnWindowVisibilityChangedListener = mOnWindowVisibilityChangedListener;
    }

    /**
     * Stopping the scroll, dropping the adapter and unregistering leave the pager and the
     * observable holding nothing for this view while it is off-window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != mViewPager) {
            mViewPager.stopAutoScroll();
            mViewPager.setAdapter(null);
        }
        if (mFragmentVisibilityObservable != null) {
            mFragmentVisibilityObservable.deleteObserver(this);
        }
    }

    /**
     * Restores the adapter removed on detach and restarts auto scroll, but only if a bind with
     * items created one.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mFragmentVisibilityObservable != null) {
            mFragmentVisibilityObservable.addObserver(this);
        }
        if (null != mViewPager && null != mPagerAdapter) {
            mViewPager.setAdapter(mPagerAdapter);
            mViewPager.startAutoScroll();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (mOnWindowVisibilityChangedListener != null) {
            mOnWindowVisibilityChangedListener.onWindowVisibilityChanged(visibility);
        }
    }

    /**
     * Reacts only to Boolean data and only after an adapter exists. true: the view marked as the
     * current item restarts its video with auto scroll paused, or, if not a real video, lets auto
     * scroll resume. false: auto scroll stops and every video item view is reset.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof Boolean && mPagerAdapter != null) {
            boolean visible = (boolean) data;
            if (visible) {
                HashMap<Integer, View> tempViews = mPagerAdapter.getAllViews();
                if (null != tempViews) {
                    Iterator<Map.Entry<Integer, View>> it = tempViews.entrySet().iterator();
                    if (null != it) {
                        while (it.hasNext()) {
                            Map.Entry<Integer, View> entry = it.next();
                            if (null != entry) {
                                View v = mPagerAdapter.getItemView(entry.getKey());
                                if (v instanceof HomeGalleryVideoView) {
                                    HomeGalleryVideoView tmpLremoteCardView = (HomeGalleryVideoView) v;
                                    if (tmpLremoteCardView.isCurShowItem()) {
                                        if (tmpLremoteCardView.isReallyVedioView()) {
                                            if (mViewPager != null && mViewPager.isAutoScroll()) {
                                                mViewPager.stopAutoScroll();
                                            }
                                            tmpLremoteCardView.restart();
                                        } else {
                                            if (mViewPager != null && !mViewPager.isAutoScroll()) {
                                                mViewPager.startAutoScroll();
                                            }
                                        }

                                    }
                                }

                            }
                        }
                    }
                }
            } else {
                mViewPager.stopAutoScroll();

                HashMap<Integer, View> tempViews = mPagerAdapter.getAllViews();
                if (null != tempViews) {
                    Iterator<Map.Entry<Integer, View>> it = tempViews.entrySet().iterator();
                    if (null != it) {
                        while (it.hasNext()) {
                            Map.Entry<Integer, View> entry = it.next();
                            if (null != entry) {
                                View v = mPagerAdapter.getItemView(entry.getKey());
                                if (v instanceof HomeGalleryVideoView) {
                                    HomeGalleryVideoView tmpLremoteCardView = (HomeGalleryVideoView) v;

                                    tmpLremoteCardView.reset();
                                }

                            }
                        }
                    }
                }
            }
        }
    }
}
