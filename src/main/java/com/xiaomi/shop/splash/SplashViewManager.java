/*
 * Chooses the view adapter that renders a splash item into the shared SplashViewHolder and drives
 * the video adapter. init must run first; it creates image, video and GIF adapters for an
 * Activity. showSplash then picks one adapter by splashType and imageType, and only its first call
 * with a usable item can bind anything. The video calls forward to the video adapter and do
 * nothing while it is absent, as before init or after destory.
 */
package com.xiaomi.shop.splash;

import android.app.Activity;
import android.text.TextUtils;

import com.xiaomi.shop.presenter.SplashGifAdapter;
import com.xiaomi.shop.presenter.SplashImageAdapter;
import com.xiaomi.shop.presenter.SplashVideoAdapter;
import com.xiaomi.shop.view.SplashViewHolder;
import com.xiaomi.shop2.entity.SplashInfoData;

public class SplashViewManager {

    private SplashVideoAdapter mSplashVideoAdapter;
    private SplashImageAdapter mSplashImageAdapter;
    private SplashGifAdapter mSplashGifAdapter;
    private SplashViewHolder mSplashViewHolder;
    /**
     * Set on the first accepted item and never cleared, not even by destory. This singleton
     * therefore handles at most one splash per process.
     */
    private boolean hadShowSplash;

    private SplashViewManager() {

    }

    public static SplashViewManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Activity activity, SplashViewHolder splashViewHolder) {
        mSplashImageAdapter = new SplashImageAdapter(activity);
        mSplashVideoAdapter = new SplashVideoAdapter(activity);
        mSplashGifAdapter = new SplashGifAdapter(activity);
        mSplashViewHolder = splashViewHolder;
    }

    public void showSplash(SplashInfoData.SplashDataItemBean currentItem) {
        if(hadShowSplash) {
            return;
        }
        // A null item or detail leaves hadShowSplash false, so a later call can still show a
        // splash.
        if (currentItem == null || currentItem.splashDetail == null) {
            return;
        }
        hadShowSplash = true;
        SplashInfoData.SplashDetailBean splashDetail = currentItem.splashDetail;
        // An "image" type with a non-empty imageUrl goes to the GIF adapter when imageType is
        // "image/gif", and to the static adapter otherwise. A "video" type with a non-empty
        // videoUrl goes to the video adapter. Any other type, or a missing URL, uses up the one
        // chance and binds nothing.
        if (TextUtils.equals(splashDetail.splashType, "image") && !TextUtils.isEmpty(splashDetail.imageUrl)) {
            if (!TextUtils.equals(splashDetail.imageType, "image/gif")) {
                if (mSplashImageAdapter != null) {
                    mSplashImageAdapter.onBindView(currentItem, mSplashViewHolder);
                }
            } else {
                if (mSplashGifAdapter != null) {
                    mSplashGifAdapter.onBindView(currentItem, mSplashViewHolder);
                }
            }
        } else if (TextUtils.equals(splashDetail.splashType, "video") && !TextUtils.isEmpty(splashDetail.videoUrl)) {
            if (mSplashVideoAdapter != null) {
                mSplashVideoAdapter.onBindView(currentItem, mSplashViewHolder);
            }
        }
    }

    public void startVideoIfCan() {
        if (mSplashVideoAdapter != null) {
            mSplashVideoAdapter.startVideo();
        }
    }

    public void pauseVideoIfCan() {
        if (mSplashVideoAdapter != null) {
            mSplashVideoAdapter.pauseVideo();
        }
    }

    public void destroyVideoIfCan() {
        if (mSplashVideoAdapter != null) {
            mSplashVideoAdapter.releaseVideo();
        }
    }

    /**
     * Only drops the references. To release the player, call destroyVideoIfCan before this,
     * because afterwards the video adapter can no longer be reached.
     */
    public void destory() {
        mSplashImageAdapter = null;
        mSplashVideoAdapter = null;
        mSplashGifAdapter = null;
        mSplashViewHolder = null;
    }

    private static class InstanceHolder {
        private static final SplashViewManager INSTANCE = new SplashViewManager();
    }
}
