/*
 * Shows a pager of banners with a page indicator and can advance it on a timer. initView inflates
 * the layout and hands the pager and indicator to a BannerController. setBannerListBean passes one
 * bean to both the binding and the controller. startAutoScroll and stopAutoScroll queue and remove
 * a self-reposting task on a main-thread handler, and a flag keeps at most one copy of it queued.
 */
package com.xiaomi.jr.view;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.xiaomi.jr.BannerController;
import com.xiaomi.jr.R;
import com.xiaomi.jr.databinding.ViewAutoScrollBannersBinding;
import com.xiaomi.jr.model.list.BannerListBean;

public class AutoScrollBannersView extends LinearLayout {

    /**
     * Delay before the first advance and between later ones, in milliseconds.
     */
    private static final int SHIFT_TIME_MS = 7000;

    private ViewAutoScrollBannersBinding binding;
    private BannerController bannerController;
    /**
     * True while scrollTask is queued; it makes a second start or stop call do nothing, so
     * repeated starts never stack tasks.
     */
    private boolean autoScrolling;

    private Handler handler;
    /**
     * Each run posts itself again, so banners keep advancing until stopAutoScroll removes it.
     */
    private Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            bannerController.nextBanner();
            handler.postDelayed(this, SHIFT_TIME_MS);
        }
    };

    public AutoScrollBannersView(Context context) {
        super(context);
        initView();
    }

    public AutoScrollBannersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Bound to the main looper, so nextBanner runs on the UI thread whichever thread calls
        // startAutoScroll.
        handler = new Handler(Looper.getMainLooper());

        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.view_auto_scroll_banners, this, true);
        bannerController = new BannerController(getContext(), binding.viewPager);
        bannerController.bindIndicator(binding.pageIndicator);
        binding.pageIndicator.setViewPager(binding.viewPager);
    }

    public void setBannerItemClickListener(BannerController.OnBannerItemClickListener l) {
        bannerController.setOnBannerItemClickListener(l);
    }

    public void setBannerListBean(BannerListBean bannerListBean) {
        binding.setItem(bannerListBean);

        bannerController.setBanners(bannerListBean);
    }

    public void startAutoScroll() {
        if (!autoScrolling) {
            handler.postDelayed(scrollTask, SHIFT_TIME_MS);
            autoScrolling = true;
        }
    }

    public void stopAutoScroll() {
        if (autoScrolling) {
            handler.removeCallbacks(scrollTask);
            autoScrolling = false;
        }
    }
}
