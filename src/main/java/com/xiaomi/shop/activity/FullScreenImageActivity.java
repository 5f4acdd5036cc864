/*
 * Loads the home theme through a HomeThemeInfoLoader and pages through its gallery items in a
 * ViewPager built in code, one ImageView per page. Each loader result replaces mItems and sets a
 * new adapter, then the pager jumps to the start index given in the intent. Turning the phone back
 * to portrait closes the screen with RESULT_CANCELED.
 */
package com.xiaomi.shop.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.loader.HomeThemeInfoLoader;
import com.xiaomi.shop.loader.ImageLoader;
import com.xiaomi.shop.model.HomeThemeItem;
import com.xiaomi.shop.model.Image;

import java.util.ArrayList;

/**
 * The home banner's pictures full screen, opened when the phone is turned sideways on the home
 * tab; turning it upright again closes it (result canceled), back to the home tab.
 */
public class FullScreenImageActivity extends FragmentActivity
        implements LoaderManager.LoaderCallbacks<HomeThemeInfoLoader.Result> {

    private final ArrayList<HomeThemeItem> mItems = new ArrayList<HomeThemeItem>();
    private ViewPager mPager;
    private int mStartIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPager = new ViewPager(this);
        // Views save their state only when they have an id, so the pager is given one.
        mPager.setId(R.id.tab_pager);
        mPager.setBackgroundColor(0xFF000000);
        setContentView(mPager);
        // Defaults to the first page. It is applied only once the items arrive, since the pager is
        // empty until then.
        mStartIndex = getIntent().getIntExtra("com.xiaomi.shop.extra_full_screen_start_index", 0);
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape, or any other configuration change, leaves the screen open.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public Loader<HomeThemeInfoLoader.Result> onCreateLoader(int id, Bundle args) {
        return new HomeThemeInfoLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<HomeThemeInfoLoader.Result> loader, HomeThemeInfoLoader.Result data) {
        mItems.clear();
        // A null result, or one without a theme or gallery list, leaves mItems empty, and the
        // pager then shows no pages.
        if (data != null && data.mHomeThemeInfo != null && data.mHomeThemeInfo.mGalleryItems != null) {
            mItems.addAll(data.mHomeThemeInfo.mGalleryItems);
        }
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mItems.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The key object of each page is its ImageView itself, as instantiateItem returns
                // it.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                HomeThemeItem item = mItems.get(position);
                ImageView iv = new ImageView(FullScreenImageActivity.this);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The big picture is preferred, and an empty big URL falls back to the ordinary
                // image. The large default picture shows until the image has loaded.
                String url = TextUtils.isEmpty(item.mBigImageUrl) ? item.mImageUrl : item.mBigImageUrl;
                ImageLoader.getInstance().loadImage(iv, new Image(url), R.drawable.default_pic_large);
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The guard avoids a remainder by zero. The index wraps around the list: a start index of
        // 7 over 5 items opens page 2.
        if (mItems.size() > 0) {
            mPager.setCurrentItem(mStartIndex % mItems.size());
        }
    }

    @Override
    public void onLoaderReset(Loader<HomeThemeInfoLoader.Result> loader) {
    }
}
