/*
 * Moves one inflated player frame between BaseExoplayerView and a full-screen container, and
 * drives its back, play, center-play, mute and full-screen buttons plus the time bar.
 * initPlayerRootView must run first: until it does, enterFullScreen and exitFullScreen return
 * early. seekTo and the scrub handlers act only after setPlayer has supplied a player. Auto-hiding
 * works by posting the message codes below to baseExoplayerView.mPlayerHandler, and each new
 * HIDE_CONTROLS replaces the pending one. isInFullScreen and isShowControls together decide which
 * views updateViewController shows.
 */
package com.xiaomi.youpin.youpin_common.widget.video;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ui.TimeBar;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;
import com.xiaomi.youpin.common.util.ConvertUtils;
import com.xiaomi.youpin.log.LogUtils;
import com.xiaomi.youpin.youpin_common.R;

import java.util.Formatter;
import java.util.Locale;

public class FullScreenHelper implements View.OnClickListener {
    public static final int HIDE_CONTROLS = 110;
    public static final int SHOW_DEFAULT_TIME_BAR = 111;
    public static final int HIDE_DEFAULT_TIME_BAR = 121;

    /**
     * Set only by enterFullScreen and exitFullScreen, which check it first so a repeated enter or
     * exit does nothing.
     */
    volatile boolean isInFullScreen = false;

    private final boolean hideControllersAfterPause = true;

    /**
     * Changed only through setControls; while false, updateViewController and
     * ifNeedHandleDefaultControl return at once.
     */
    private boolean isShowControls = false;

    private View mPlayerRootView = null;
    private View mControllers;
    private View mBack;
    private ImageView mPlay;
    private TextView mSeektime;
    private TextView mTotaltime;
    private TimeBar timeBar;
    private final boolean multiWindowTimeBar = true;
    private ImageView mEnterfull;
    private ImageView mCenterPlay;
    private ImageView mMuteImage;

    private StringBuilder formatBuilder;
    private Formatter formatter;
    private boolean scrubbing;

    private Player player;

    private Timeline.Period period;
    private Timeline.Window window;
    private ComponentListener componentListener;

    private final BaseExoplayerView baseExoplayerView;

    public FullScreenHelper(BaseExoplayerView baseExoplayerView) {
        this.baseExoplayerView = baseExoplayerView;
    }

    /**
     * container is cast to ViewGroup, so it must be one. The frame is detached from
     * baseExoplayerView before being added there, since a view can have only one parent.
     */
    public void enterFullScreen(View container, boolean isVertical) {
        if (isInFullScreen || mPlayerRootView == null) {
            return;
        }
        isInFullScreen = true;
        baseExoplayerView.removeView(mPlayerRootView);
        ViewGroup parent = (ViewGroup) container;
        // Orientation 1 means vertical and 2 means landscape, matching the branches in
        // reLayoutControllers.
        reLayoutControllers(true, isVertical ? 1 : 2);
        parent.addView(mPlayerRootView);
        mPlayerRootView.setFocusable(true);
        mPlayerRootView.setFocusableInTouchMode(true);
        // The frame needs focus for the key listener below to receive BACK. BACK is routed through
        // mBack's click, so it exits exactly as the on-screen back button does.
        mPlayerRootView.requestFocus();
        mPlayerRootView.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                mBack.performClick();
                return true;
            }
            return false;
        });
    }

    /**
     * The cast assumes mControllers sits in a RelativeLayout. For example, full screen with
     * orientation 1 gives a 250dp bottom margin and orientation 2 gives 20dp left and right. Any
     * other orientation in full screen leaves the margins as they were.
     */
    public void reLayoutControllers(boolean isInFullScreen, int orientation) {
        if (mControllers == null) {
            return;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mControllers.getLayoutParams();
        if (!isInFullScreen) {
            params.setMargins(0, 0, 0, 0);
        } else if (orientation == 1) {
            params.setMargins(0, 0, 0, ConvertUtils.dp2px(250));
        } else if (orientation == 2) {
            int margin = ConvertUtils.dp2px(20);
            params.setMargins(margin, 0, margin, 0);
        }
        mControllers.setLayoutParams(params);
        mControllers.requestLayout();
    }

    public void exitFullScreen(View container) {
        if (!isInFullScreen || mPlayerRootView == null) {
            return;
        }
        isInFullScreen = false;
        // The position is read before detaching so it can be restored later; this line needs a
        // non-null player, unlike seekTo.
        final long position = player.getCurrentPosition();
        ViewGroup parent = (ViewGroup) container;
        parent.removeView(mPlayerRootView);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Detaches the frame a second time if it is still attached to a parent other than
        // container, so addView below does not fail.
        if (mPlayerRootView != null && mPlayerRootView.getParent() instanceof ViewGroup) {
            ViewGroup parent2 = (ViewGroup) mPlayerRootView.getParent();
            parent2.removeView(mPlayerRootView);
        }

        // Index 0 keeps the frame below any other children of baseExoplayerView.
        baseExoplayerView.addView(mPlayerRootView, 0, lp);
        // Measuring and laying out by hand, bounded by the portrait size, gives the frame a size
        // right away instead of waiting for the next layout pass.
        mPlayerRootView.measure(View.MeasureSpec.makeMeasureSpec(baseExoplayerView.getPortraitWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(baseExoplayerView.getPortraitHeight(), View.MeasureSpec.AT_MOST));

        mPlayerRootView.layout(0, 0, mPlayerRootView.getMeasuredWidth(), mPlayerRootView.getMeasuredHeight());

        // Each click runs playOrPause, so the paused state flips and flips back, with the saved
        // position applied in between. If the first click rewinds to 0 through resetVideoIfNeed,
        // the seek then puts the video back.
        baseExoplayerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPlay.performClick();
                seekTo(position);
                mPlay.performClick();
            }
        }, 300);

        // Lay out the center play button again after returning from full screen
        mCenterPlay.requestLayout();
        reLayoutControllers(false, 1);
        mPlayerRootView.setFocusable(false);
        mPlayerRootView.setFocusableInTouchMode(false);
        mPlayerRootView.setOnKeyListener(null);
        updateViewController();
    }

    /**
     * The frame is inflated with attachToRoot false so it can be inserted at index 0 below. The
     * passed ExoPlayerView fills the frame's container child.
     */
    public void initPlayerRootView(ExoPlayerView mPlayerView) {
        mPlayerRootView = LayoutInflater.from(baseExoplayerView.getContext()).inflate(R.layout.yp_video_frame, baseExoplayerView, false);

        mEnterfull = mPlayerRootView.findViewById(R.id.exit_full);
        mTotaltime = mPlayerRootView.findViewById(R.id.total_time);
        timeBar = mPlayerRootView.findViewById(R.id.progress);
        mSeektime = mPlayerRootView.findViewById(R.id.seek_time);
        mPlay = mPlayerRootView.findViewById(R.id.play);
        mBack = mPlayerRootView.findViewById(R.id.back);
        mMuteImage = mPlayerRootView.findViewById(R.id.mute_img);
        mCenterPlay = mPlayerRootView.findViewById(R.id.center_play);

        mControllers = mPlayerRootView.findViewById(R.id.controller);
        FrameLayout contain = (FrameLayout) mPlayerRootView.findViewById(R.id.container);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contain.addView(mPlayerView, lp);

        mCenterPlay.setOnClickListener(this);
        mEnterfull.setOnClickListener(this);
        mPlay.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mMuteImage.setOnClickListener(this);

        //  设置菜单显示
        mPlayerRootView.setOnClickListener(v -> showControlsIfCan());

        // These are created once and reused by every time format and timeline lookup in this
        // class.
        period = new Timeline.Period();
        window = new Timeline.Window();
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        componentListener = new ComponentListener();
        if (timeBar != null) {
            timeBar.removeListener(componentListener);
            timeBar.addListener(componentListener);
        }

        // Reuses the MATCH_PARENT params built above for the frame itself.
        baseExoplayerView.addView(mPlayerRootView, 0, lp);
        updateViewController();
    }

    /**
     * In full screen a tap toggles the back button, and controllers toggle only when enabled. Then
     * the handler gets HIDE_DEFAULT_TIME_BAR if controllers ended up visible, otherwise
     * SHOW_DEFAULT_TIME_BAR. A fresh HIDE_CONTROLS is queued 5 s later after clearing any pending
     * one.
     */
    private void showControlsIfCan() {
        LogUtils.d("BaseExoplayerViewFull", " ismute" + baseExoplayerView.isMuted());
        if (isInFullScreen) {
            mBack.setVisibility(mBack.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else {
            mBack.setVisibility(View.GONE);
        }
        if (isShowControls) {
            mControllers.setVisibility(mControllers.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else {
            mControllers.setVisibility(View.GONE);
        }
        baseExoplayerView.mPlayerHandler.removeMessages(HIDE_CONTROLS);
        baseExoplayerView.mPlayerHandler.sendEmptyMessage(mControllers.getVisibility() == View.VISIBLE ? HIDE_DEFAULT_TIME_BAR : SHOW_DEFAULT_TIME_BAR);
        baseExoplayerView.mPlayerHandler.sendEmptyMessageDelayed(HIDE_CONTROLS, 5000);

    }

    /**
     * When paused, the views are refreshed first. Controllers become INVISIBLE rather than GONE,
     * so they keep their layout space.
     */
    void handleHideControls() {
        if (baseExoplayerView.isPaused()) {
            updateViewController();
        }
        mBack.setVisibility(View.GONE);
        mControllers.setVisibility(View.INVISIBLE);
    }

    /**
     * Past the guard isShowControls is true, so the center play button shows whenever the video is
     * paused and the controllers are always made visible. The hide delay is 3 s while paused and 5
     * s while playing.
     */
    void updateViewController() {
        if (!isShowControls) {
            return;
        }
        mBack.setVisibility(isInFullScreen ? View.VISIBLE : View.GONE);
        mEnterfull.setImageResource(isInFullScreen ? R.drawable.yp_icon_small_screen : R.drawable.yp_icon_full_screen);

        boolean isPaused = baseExoplayerView.isPaused();
        mCenterPlay.setVisibility(isPaused && (isInFullScreen || isShowControls) ? View.VISIBLE : View.INVISIBLE);
        mPlay.setImageResource(isPaused ? R.drawable.yp_icon_small_play : R.drawable.yp_icon_small_pause);

        mControllers.setVisibility(isInFullScreen || isShowControls ? View.VISIBLE : View.GONE);

        boolean isMute = baseExoplayerView.isMuted();
        mMuteImage.setImageResource(isMute ? R.drawable.yp_icon_mute_screen : R.drawable.yp_icon_voice_screen);
        if (mControllers.getVisibility() == View.VISIBLE) {
            baseExoplayerView.mPlayerHandler.removeMessages(HIDE_CONTROLS);
            baseExoplayerView.mPlayerHandler.sendEmptyMessageDelayed(HIDE_CONTROLS, isPaused ? 3000 : 5000);
        }
    }

    /**
     * Unlike updateProgress, this writes the seek label even while the user is scrubbing.
     */
    void ifNeedHandleDefaultControl(long positionMs, long bufferedPositionMs, long durationMs) {
        if (!isShowControls || mControllers == null) {
            return;
        }

        mSeektime.setText(Util.getStringForTime(formatBuilder, formatter, positionMs));
        mSeektime.requestLayout();

        mTotaltime.setText(Util.getStringForTime(formatBuilder, formatter, durationMs));
        timeBar.setPosition(positionMs);
        timeBar.setDuration(durationMs);
    }

    public void setControls(boolean visibility) {
        isShowControls = visibility;
        updateViewController();
    }

    /**
     * Without a time bar in the layout this does nothing.
     */
    public void setTimeBarDrag(boolean canDrag) {
        if (timeBar != null) {
            timeBar.setEnabled(canDrag);
        }
    }

    @Override

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            baseExoplayerView.toggleFullscreen(false);
        } else if (id == R.id.exit_full) {
            baseExoplayerView.toggleFullscreen(!isInFullScreen);
        } else if (id == R.id.play || id == R.id.center_play) {
            playOrPause();
        } else if (id == R.id.mute_img) {
            // The mute icon is refreshed right after the state flips, because updateViewController
            // reads isMuted again.
            boolean newMute = !baseExoplayerView.isMuted();
            baseExoplayerView.setMutedModifier(newMute);
            updateViewController();
        }
    }

    /**
     * When resuming a paused video that resetVideoIfNeed says must restart, the video is rewound
     * to 0 and the label reset before playback resumes. In every case the paused state is
     * inverted.
     */
    private void playOrPause() {
        boolean isPaused = baseExoplayerView.isPaused();
        if (isPaused && baseExoplayerView.resetVideoIfNeed()) {
            seekTo(0);
            mSeektime.setText(Util.getStringForTime(formatBuilder, formatter, 0));
        }
        baseExoplayerView.setPausedModifier(!isPaused);
        updateViewController();
    }

    /**
     * Without a player nothing happens, not even a progress refresh.
     */
    public void seekTo(long positionMs) {
        if (player != null) {
            player.seekTo(positionMs);
            updateProgress();
        }

    }

    /**
     * Every value stays 0 without a player, and the duration stays 0 when the window's duration is
     * unset. For example, a durationUs of 12,500,000 becomes 12,500 ms.
     */
    private void updateProgress() {
        long position = 0;
        long bufferedPosition = 0;
        long duration = 0;
        if (player != null) {
            Timeline timeline = player.getCurrentTimeline();
            if (window != null && !timeline.isEmpty()) {
                timeline.getWindow(player.getCurrentWindowIndex(), window);
            }
            if (window != null && window.durationUs != C.TIME_UNSET) {
                duration = C.usToMs(window.durationUs);
            }
            position = player.getContentPosition();
            bufferedPosition = player.getContentBufferedPosition();
        }
        if (mTotaltime != null) {
            mTotaltime.setText(Util.getStringForTime(formatBuilder, formatter, duration));
        }
        // The label is left alone during a drag so onScrubMove's preview text is not overwritten.
        if (mSeektime != null && !scrubbing) {
            mSeektime.setText(Util.getStringForTime(formatBuilder, formatter, position));
            mSeektime.requestLayout();
        }
        if (timeBar != null) {
            timeBar.setPosition(position);
            timeBar.setBufferedPosition(bufferedPosition);
            timeBar.setDuration(duration);
        }
    }

    /**
     * The scrubbing flag is true between onScrubStart and onScrubStop, and updateProgress reads
     * it.
     */
    private final class ComponentListener implements TimeBar.OnScrubListener {

        @Override
        public void onScrubStart(TimeBar timeBar, long position) {
            scrubbing = true;
            if (baseExoplayerView != null) {
                baseExoplayerView.callOnDrag("start", position);
            }
        }

        @Override
        public void onScrubMove(TimeBar timeBar, long position) {
            if (mSeektime != null) {
                mSeektime.setText(Util.getStringForTime(formatBuilder, formatter, position));
            }
        }

        @Override
        public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
            scrubbing = false;
            // A canceled drag does not seek. A completed drag seeks and, if the video was paused,
            // starts playback through playOrPause.
            if (!canceled && player != null) {
                seekTo(position);
                if (baseExoplayerView != null) {
                    baseExoplayerView.callOnDrag("end", position);
                    if (baseExoplayerView.isPaused()) {
                        playOrPause();
                    }
                }
            }
        }
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * Must be called on the main thread, with a player whose application looper is the main
     * looper, or the assertions throw. Passing the current player again does nothing.
     */
    public void setPlayer(@Nullable Player player) {
        Assertions.checkState(Looper.myLooper() == Looper.getMainLooper());
        Assertions.checkArgument(
                player == null || player.getApplicationLooper() == Looper.getMainLooper());
        if (this.player == player) {
            return;
        }
        this.player = player;
    }
}
