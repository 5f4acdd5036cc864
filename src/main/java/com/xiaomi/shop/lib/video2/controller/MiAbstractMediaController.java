/*
 * Base FrameLayout for player overlays. Construction inflates the subclass's layout into the
 * overlay itself. setParentView later moves the overlay into a FrameLayout or RelativeLayout
 * parent, filling it and anchored to the bottom. The first parent it attaches to is remembered for
 * getInitParentView. Player callbacks are empty defaults and the enable flag starts false, so
 * subclasses decide how enablement and player state change what is shown. Subclasses look up their
 * child views after this constructor returns, because the layout is inflated here.
 */
package com.xiaomi.shop.lib.video2.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.shop.lib.video2.base.IMediaPlayerView;
import com.xiaomi.shop.lib.video2.base.MiVideoPlayerView;
import com.xiaomi.shop2.util.ToastUtil;

public abstract class MiAbstractMediaController extends FrameLayout implements IMediaController {
    /**
     * 目前所属的视频
     */
    protected IMediaPlayerView mPlayer;
    /**
     * 第一次调用{@link #setParentView(ViewGroup)} 时指定的最初始的ParentView
     */
    private ViewGroup mInitParentView;

    /**
     * 是否使用，默认不使用
     */
    protected boolean mIsEnable;

    public MiAbstractMediaController(@NonNull Context context) {
        super(context);
        init(context);
    }

    public MiAbstractMediaController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Runs inside the super constructor, before any subclass field initializers, so
     * getControllerLayoutRes must not depend on subclass fields; a null resource leaves the
     * controller empty.
     */
    private void init(Context context) {
        if (getControllerLayoutRes() == null) {
            return;
        }
        mIsEnable = false;
        LayoutInflater.from(context).inflate(getControllerLayoutRes(), this);

    }

    @LayoutRes
    protected abstract Integer getControllerLayoutRes();

    @Override
    public void setParentView(ViewGroup parentView) {
        if (parentView == null) {
            return;
        }
        if (parentView instanceof FrameLayout) {
            // Detaching first avoids adding a view that already has a parent, which
            // ViewGroup.addView rejects with an exception.
            removeParentView();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.BOTTOM;
            FrameLayout effectParentView = (FrameLayout) parentView;
            effectParentView.addView(this, layoutParams);

        } else if (parentView instanceof RelativeLayout) {
            removeParentView();
            RelativeLayout effectParentView = (RelativeLayout) parentView;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            effectParentView.addView(this, layoutParams);
        } else {
            // Any other parent type is not attached: a toast is shown, a Runnable throwing
            // RuntimeException is posted 4000 ms later, and the early return skips recording the
            // initial parent.
            ToastUtil.show("MediaController Not support This ParentView !!! The app will exit after 4 seconds !!!");
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    throw new RuntimeException("MediaController Not support This ParentView !!!");
                }
            }, 4000);
            return;
        }
        initParentView(parentView);
    }

    /**
     * Only the first successful attachment is kept, so moving the controller to another container
     * later does not change getInitParentView.
     */
    private void initParentView(ViewGroup parentView) {
        if (mInitParentView == null) {
            mInitParentView = parentView;
        }
    }

    @Override
    public ViewGroup getInitParentView() {
        return mInitParentView;
    }

    private void removeParentView() {
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public void setMediaPlayer(IMediaPlayerView player) {
        this.mPlayer = player;
    }

    @Override
    public void onPlayStateChanged(MiVideoPlayerView.STATE playState) {

    }

    @Override
    public void onPlayModeChanged(MiVideoPlayerView.MODE playMode, MiVideoPlayerView playerView) {

    }

    /**
     * Returns false for every event; subclasses return true in the cases they want to claim.
     */
    @Override
    public boolean onPlayerViewEvent(MiVideoPlayerView.EVENT currrentEVENT, Object... extraValues) {
        return false;
    }

    @Override
    public void setEnable(boolean isUse) {
        this.mIsEnable = isUse;

    }

    @Override
    public boolean getEnable() {
        return mIsEnable;
    }
}
