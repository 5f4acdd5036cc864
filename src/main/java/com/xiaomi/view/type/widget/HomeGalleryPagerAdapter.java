/*
 * Supplies the carousel pages: each HomeSectionItem gets a HomeGalleryVideoView, in video mode
 * only when its mType2 is "video" and it has a video URL, and every view receives the shared fresh
 * callback. Binding attaches a click handler that opens the item and, after a delay, may move a
 * sinkable item to the end of mData.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xiaomi.shop2.adapter.BasePageIndicatorAdapter;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.utils.GallerySinkUtil;
import com.xiaomi.view.type.utils.GalleryUtils;

/**
 * 首页广告位
 */

public class HomeGalleryPagerAdapter extends BasePageIndicatorAdapter<HomeSectionItem> {
    private Context mContext;
    private ImageView mImage;
    private OnFreshCallback mOnFreshCallback;


    /**
     * Without a callback, mOnFreshCallback stays null and views get a null callback.
     */
    public HomeGalleryPagerAdapter(Context context) {
        super(context);
        mContext = context;
    }


    public HomeGalleryPagerAdapter(Context context, OnFreshCallback mOnFreshCallback) {
        super(context);
        mContext = context;
        this.mOnFreshCallback = mOnFreshCallback;

    }

    @Override
    public View newView(Context container, final HomeSectionItem data, ViewGroup parent) {
        HomeGalleryVideoView homeGalleryVideoView;

        if (data != null && TextUtils.equals("video", data.mType2)
                && !TextUtils.isEmpty(data.mVideoUrl)) {
            homeGalleryVideoView = new HomeGalleryVideoView(container,true);
            // A lone video item is told it is the only page.
            if (this.getCount() == 1) {
                homeGalleryVideoView.onlyOne(true);
            } else {
                homeGalleryVideoView.onlyOne(false);
            }

        } else {
            homeGalleryVideoView = new HomeGalleryVideoView(container,false);
        }

        homeGalleryVideoView.setFreshCallback(mOnFreshCallback);
        return homeGalleryVideoView;
    }

    @Override
    public void bindView(View view, final int position, final HomeSectionItem data) {
        // Items with null data get neither a click handler nor a bind.
        if (data != null) {
            view.setClickable(true);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeThemeItemClick.performHomeSectionItemClick(mContext, data);
                    // After a 1000 delay, an item flagged isSubmergeInGallery that
                    // moveTargetItem2End actually moves triggers reset() on the callback and has
                    // its click saved.
                    AndroidUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            GallerySinkUtil gallerySinkUtil = new GallerySinkUtil();
                            if (data != null && data.isSubmergeInGallery &&
                                    gallerySinkUtil.moveTargetItem2End(data, mData)) {
                                if (null != mOnFreshCallback) {
                                    mOnFreshCallback.reset();
                                }
                                GalleryUtils.saveClicked(data);
                            }
                        }
                    }, 1000);
                }
            });
            if (view instanceof HomeGalleryVideoView) {
                HomeGalleryVideoView homeGalleryVideoView = (HomeGalleryVideoView) view;
                homeGalleryVideoView.bindView(position, data);
            }
        }
    }


    /**
     * Lets item views control the host's auto scroll; HomeGalleryCustomView implements reset() as
     * a no-op.
     */
    public interface OnFreshCallback {
        public void stop();

        public void start();

        public void onlyStartAuto();

        public void reset();
    }


}
