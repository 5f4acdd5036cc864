/*
 * Receives downloaded GIF bytes from GifCacheHelper, turns them into a GifDrawable, caches it
 * under the tag and URL, and plays it in a GifImageView. The view and the tag are held weakly, so
 * a view collected before the download ends is skipped.
 */
package com.xiaomi.view.type.widget;

import com.xiaomi.view.type.utils.GifCacheHelper;

import java.lang.ref.WeakReference;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifCallback implements GifCacheHelper.Callback {
    private WeakReference<GifImageView> mGifImageView;

    private String mUrl;

    private WeakReference<Object> mTag;

    public GifCallback(GifImageView imageView, String url, Object tag) {
        mGifImageView = new WeakReference<>(imageView);
        mUrl = url;
        mTag = new WeakReference<>(tag);
    }

    @Override
    public void onSuccess(final byte[] gifData) {
        if (mGifImageView != null && mGifImageView.get() != null) {
            final GifImageView gifImageView = mGifImageView.get();
            // Catching Throwable swallows every decode, cache or display failure, Errors included.
            try {
                GifDrawable gifDrawable = new GifDrawable(gifData);
                GifCacheHelper.getInstance().putDrawable(mTag.get(), mUrl, gifDrawable);
                int lastPlayPosition = GifCacheHelper.getInstance().getPlayPosition(mUrl);
                // Resumes from the play position stored for this URL when it is above zero. A
                // failed seek is ignored.
                if (lastPlayPosition > 0) {
                    try {
                        gifDrawable.seekTo(lastPlayPosition);
                    } catch (Exception e) {
                    }
                }
                gifImageView.setImageDrawable(gifDrawable);
                gifDrawable.start();
            } catch (Throwable e) {
            }
        }
    }
}
