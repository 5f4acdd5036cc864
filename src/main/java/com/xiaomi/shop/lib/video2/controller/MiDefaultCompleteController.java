/*
 * Replay overlay that appears only when enabled and the player reaches COMPLETED, and hides on any
 * other state. Its replay button restarts playback from position 0 and hides the overlay. While
 * enabled, it claims every player event during COMPLETED. It starts hidden, and disabling it hides
 * it immediately.
 */
package com.xiaomi.shop.lib.video2.controller;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.xiaomi.shop.lib.video2.R;
import com.xiaomi.shop.lib.video2.base.MiVideoPlayerView;

public class MiDefaultCompleteController extends MiAbstractMediaController implements View.OnClickListener {
    private View replayView;
    private RelativeLayout mContainerView;

    public MiDefaultCompleteController(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * Runs after the base constructor has inflated the layout, so the lookups find the replay and
     * container views.
     */
    private void init() {
        replayView = findViewById(R.id.mi_video_replay);
        mContainerView = findViewById(R.id.mi_video_controller_container);

        replayView.setOnClickListener(this);

        setVisibility(GONE);
    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.mi_video_replay) {
            mPlayer.start(0);
            setVisibility(GONE);
        }
    }

    /**
     * Toggles only the replay button; the overlay's own visibility still follows play state.
     */
    public void setIsShowInfoView(boolean isShow) {
        replayView.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void addItemView(View itemView, RelativeLayout.LayoutParams lp) {
        mContainerView.addView(itemView, lp);
    }

    @Override
    protected Integer getControllerLayoutRes() {
        return R.layout.mi_video_default_controller_complete;
    }

    @Override
    public void onPlayStateChanged(MiVideoPlayerView.STATE playState) {
        if (!mIsEnable) {
            return;
        }
        if (playState == MiVideoPlayerView.STATE.COMPLETED) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public boolean onPlayerViewEvent(MiVideoPlayerView.EVENT currrentEVENT, Object... extraValues) {
        // Disabled controllers fall back to the base result of false; enabled ones claim events
        // only while the player is COMPLETED.
        if (!mIsEnable) {
            return super.onPlayerViewEvent(currrentEVENT, extraValues);
        } else {
            if (mPlayer.getCurPlayState() == MiVideoPlayerView.STATE.COMPLETED) {
                return true;
            }
            return super.onPlayerViewEvent(currrentEVENT, extraValues);
        }
    }

    @Override
    public void setEnable(boolean isUse) {
        super.setEnable(isUse);
        if (!isUse) {
            setVisibility(GONE);
        }
    }
}
