/*
 * setBanners replaces the banners list, which the inner adapter reads directly, then refreshes the
 * pager and the optional indicator. The adapter inflates one bound item view per position and tags
 * the view with that position, so one shared click handler can find the banner again. nextBanner
 * only moves the pager and takes its count from the same list.
 */
package com.xiaomi.jr;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.jr.databinding.ItemBannerBinding;
import com.xiaomi.jr.model.list.BannerListBean;
import com.xiaomi.jr.view.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a view pager with banner images (item_banner), turns to the next banner, and hands a
 * tapped banner to the click listener.
 */
public class BannerController {
    private final Context context;
    private final ViewPager viewPager;
    /**
     * An inner-class adapter that reads this controller's banners and listener directly, not
     * copies of them.
     */
    private final BannerAdapter adapter = new BannerAdapter();
    private final List<BannerListBean.BannerItemBean> banners = new ArrayList<>();
    private CirclePageIndicator indicator;
    private OnBannerItemClickListener listener;

    public interface OnBannerItemClickListener {
        void onBannerItemClick(BannerListBean.BannerItemBean banner);
    }

    public BannerController(Context context, ViewPager viewPager) {
        this.context = context;
        this.viewPager = viewPager;
        viewPager.setAdapter(adapter);
    }

    public void bindIndicator(CirclePageIndicator indicator) {
        this.indicator = indicator;
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        this.listener = listener;
    }

    public void setBanners(BannerListBean bannerListBean) {
        banners.clear();
        if (bannerListBean != null && bannerListBean.getBanners() != null) {
            banners.addAll(bannerListBean.getBanners());
        }
        // Runs even when the list ends up empty, so old pages go away. Because getItemPosition
        // returns POSITION_NONE, every page is rebuilt.
        adapter.notifyDataSetChanged();
        if (indicator != null) {
            // One dot per banner: three banners give a real count of 3.
            indicator.setRealCount(banners.size());
            indicator.invalidate();
        }
    }

    /** Turns to the next banner, from the last back to the first. */
    public void nextBanner() {
        int count = adapter.getCount();
        // With 0 or 1 banners nothing moves. With 3 banners and page 2 shown, (2 + 1) % 3 = 0, so
        // the pager scrolls back to the first banner.
        if (count > 1) {
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
        }
    }

    private class BannerAdapter extends PagerAdapter implements View.OnClickListener {
        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ItemBannerBinding binding = ItemBannerBinding.inflate(LayoutInflater.from(context), container, false);
            binding.setItem(banners.get(position));
            View view = binding.getRoot();
            // onClick reads this tag back to find the banner.
            view.setTag(position);
            view.setOnClickListener(this);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            // A view can outlive a shorter list: if setBanners left 3 banners, a view tagged 4 is
            // ignored.
            if (listener != null && position < banners.size()) {
                listener.onBannerItemClick(banners.get(position));
            }
        }
    }
}
