package com.xiaomi.react.packages.modules.player;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.xiaomi.shop.lib.video2.base.MiVideoPlayerView;

/**
 * The video player view that VideoPlayerManager hands to React Native as MRNPlayerView. React
 * Native lays out only the views it created, so the controllers the player adds later are
 * measured and laid out here after each layout request.
 */
public class MiRNVideoPlayerView extends MiVideoPlayerView {
    private boolean mLayoutPosted;

    public MiRNVideoPlayerView(@NonNull Context context, @ColorInt int containerColor) {
        super(context, containerColor);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        if (mLayoutPosted) {
            return;
        }
        mLayoutPosted = true;
        post(new Runnable() {
            @Override
            public void run() {
                mLayoutPosted = false;
                measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                layout(getLeft(), getTop(), getRight(), getBottom());
            }
        });
    }
}
