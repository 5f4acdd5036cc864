/*
 * Receives downloaded GIF bytes for an image view and turns them into a playing GifDrawable. The
 * drawable is also stored in GifCacheHelper under the tag and URL. Playback resumes from the
 * position GifCacheHelper holds for the URL. The view and the tag are held weakly, so a pending
 * download does not keep a discarded view alive.
 */
package com.xiaomi.view.type2.widget;

import com.xiaomi.view.type.utils.GifCacheHelper;

import java.lang.ref.WeakReference;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifCallback implements GifCacheHelper.Callback {


    /**
     * Weak so the callback does not keep the view alive; if the view has been collected by the
     * time bytes arrive, they are dropped.
     */
    private WeakReference<GifImageView> mGifImageView;
    private WeakReference<Object> mTag;
    private String mUrl;

    public GifCallback(GifImageView gifImageView, String url,Object tag) {
        this.mGifImageView = new WeakReference<>(gifImageView);
        mUrl = url;
        mTag = new WeakReference<>(tag);
    }

    @Override
    public void onSuccess(final byte[] bytes) {

        // The view may already be gone when the download finishes; nothing is decoded in that
        // case.
        if (mGifImageView == null || mGifImageView.get() == null) {
            return;
        }

        final GifImageView gifImageView = mGifImageView.get();

        try {
            GifDrawable gifDrawable = new GifDrawable(bytes);
            GifCacheHelper.getInstance().putDrawable(mTag.get(), mUrl, gifDrawable);
            // A stored position above 0 means this URL played before, so playback resumes there
            // instead of restarting; a failed seek still plays from the start.
            int curPosition = GifCacheHelper.getInstance().getPlayPosition(mUrl);
            if (curPosition > 0) {
                try {
                    gifDrawable.seekTo(curPosition);
                } catch (Exception e) {
                    //ignore
                }
            }
            // An exception from decoding or displaying is swallowed here, so corrupt bytes leave
            // the view's current image in place.
            gifImageView.setImageDrawable(gifDrawable);
            gifDrawable.start();
        } catch (Throwable e) {
            //ignore
        }
    }
}
