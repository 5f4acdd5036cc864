/*
 * Shows a play/pause button, a seek bar with elapsed and total time, a full-screen toggle, a mute
 * button and a title bar over a MiVideoPlayerView, and hides itself after a timeout. Player state
 * and mode callbacks, plus taps on the player view, decide when it shows and hides. While it is
 * shown, the mShowProgress runnable reposts itself about once per second and refreshes the seek
 * bar and time texts through setProgress. Every show call re-arms mFadeOut, so each button press
 * restarts the hide countdown. A drag sets mDragging, which freezes setProgress so the refresh
 * loop does not fight the thumb, and MiDefaultTouchController drives the same three seek callbacks
 * for swipe seeking.
 */
package com.xiaomi.shop.lib.video2.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xiaomi.shop.lib.video2.R;
import com.xiaomi.shop.lib.video2.base.MiVideoPlayerView;

import java.util.Formatter;
import java.util.Locale;

/**
 * 播放器控制基础
 */
public class MiDefaultPlayController extends MiAbstractMediaController implements SeekBar.OnSeekBarChangeListener {
    /**
     * Milliseconds the panel stays up after show before mFadeOut hides it; setDefaultTimeOut and
     * show(long) replace it through mTimeOut.
     */
    static final int DEFAULT_TIMEOUT = 5000;//default control panel show time
    private SeekBar mSeekBar;
    private TextView mCurPositionView;
    private TextView mDurationView;
    private ImageView mRestartOrPauseView;
    /**
     * True from onStartTrackingTouch until onStopTrackingTouch; while set, setProgress returns 0
     * without touching the views and mShowProgress stops reposting.
     */
    private boolean mDragging;
    /**
     * Hide delay used by show() and the button handlers; 0 keeps the panel up until hide is
     * called.
     */
    protected long mTimeOut;
    /**
     * mFormatter appends into this builder, so stringForTime clears it before each format.
     */
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;
    /**
     * Lets show seed the progress only on the hidden-to-shown change, and lets hide cancel the
     * refresh loop only when it is running.
     */
    private boolean mShowing;
    /**
     * Set on the first PREPARED state; until then taps on the player view do not toggle the panel.
     */
    private boolean hasFirstPrepared;
    //video scale view
    private ImageView mScaleView;

    /**
     * Becomes true only through setPlayTitle with a non-empty title, and is read when entering
     * FULL_SCREEN.
     */
    private boolean mIsShowTitleView;//是否显示播放器标题(全屏显示)
    private ImageView mIvBack;
    private TextView mTvTitle;
    private ViewGroup containerView;

    private RelativeLayout mRlTitle; //顶部可隐藏控制栏布局
    private ImageView mVolumeMuteBtn;

    private final Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    private final Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            int pos = setProgress();
            // The delay lands the next tick on the next whole second of playback: at position
            // 12345 ms it waits 1000 - 345 = 655 ms. The loop ends by itself once dragging starts,
            // the panel hides or playback stops.
            if (!mDragging && mShowing && mPlayer.isPlaying()) {
                postDelayed(mShowProgress, 1000 - pos % 1000);
            }
        }
    };

    public MiDefaultPlayController(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        mTimeOut = DEFAULT_TIMEOUT;
        mDragging = false;
        mShowing = false;
        hasFirstPrepared = false;
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        mSeekBar = findViewById(R.id.mi_video_seek);
        mSeekBar.setOnSeekBarChangeListener(this);
        //顶部控制栏布局
        mRlTitle = findViewById(R.id.rl_title);
        mIvBack = findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(view -> {
            //返回普通模式
            mPlayer.setPlayMode(MiVideoPlayerView.MODE.NORMAL);
            //直接show,启动自动隐藏
            show(mTimeOut);
        });
        mTvTitle = findViewById(R.id.tv_title);
        mRestartOrPauseView = findViewById(R.id.mi_video_restart_or_pause);
        mCurPositionView = findViewById(R.id.mi_video_position);
        mDurationView = findViewById(R.id.mi_video_duration);
        mScaleView = findViewById(R.id.mi_video_scale);
        containerView = findViewById(R.id.mi_video_controller_container);
        mVolumeMuteBtn = findViewById(R.id.mi_video_btn_volume_switch);
        // Starts with the panel GONE; mShowing is already false here, so this only sets the
        // visibility.
        hide();
        setListeners();
    }

    @Override
    protected Integer getControllerLayoutRes() {
        return R.layout.mi_video_default_controller_play;
    }

    private void setListeners() {
        mRestartOrPauseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the player is still in IDLE_STARTING.
                if (mPlayer.getCurPlayState() == MiVideoPlayerView.STATE.IDLE_STARTING) {
                    return;
                }
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else {
                    mPlayer.start();
                }
                //直接show,启动自动隐藏
                show(mTimeOut);
                // Refreshes the icon after the toggle so it matches the new playing state.
                updatePausePlay();
            }
        });

        mScaleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between FULL_SCREEN and NORMAL; in any other mode, such as TINY_WINDOW,
                // a tap only re-shows the panel.
                if (mPlayer.getCurPlayMode() == MiVideoPlayerView.MODE.FULL_SCREEN) {
                    mPlayer.setPlayMode(MiVideoPlayerView.MODE.NORMAL);
                } else if (mPlayer.getCurPlayMode() == MiVideoPlayerView.MODE.NORMAL) {
                    mPlayer.setPlayMode(MiVideoPlayerView.MODE.FULL_SCREEN);
                }
                //直接show,启动自动隐藏
                show(mTimeOut);
            }
        });
        mVolumeMuteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips mute, then redraws the icon from the player's new state rather than from
                // the flag passed in.
                mPlayer.setMute(!mPlayer.isMute());
                updateMuteIcon();
                //直接show,启动自动隐藏
                show(mTimeOut);
            }
        });
    }

    private void updateMuteIcon() {
        if (mPlayer.isMute()) {
            mVolumeMuteBtn.setImageResource(R.drawable.mi_video_icon_mute);
        } else {
            mVolumeMuteBtn.setImageResource(R.drawable.mi_video_icon_speaker);
        }
    }

    public void setDefaultTimeOut(int timeOut) {
        mTimeOut = timeOut;
    }

    private void updatePausePlay() {
        if (mPlayer.isPlaying()) {
            mRestartOrPauseView.setImageResource(R.drawable.mi_video_icon_player_pause);
        } else {
            mRestartOrPauseView.setImageResource(R.drawable.mi_video_icon_player_start);
        }
    }

    public void show() {
        show(mTimeOut);
    }

    public void show(long timeOut) {
        show(timeOut, true);
    }

    /**
     * With isSaveTimeOut false a caller gets a one-off delay, as onStartTrackingTouch does with
     * one hour, without replacing the mTimeOut that later show() calls reuse.
     */
    public void show(long timeOut, boolean isSaveTimeOut) {
        if (isSaveTimeOut) {
            mTimeOut = timeOut;
        }
        if (!mShowing) {
            setProgress();
            mShowing = true;
        }
        // Restarts the progress refresh; it keeps reposting only while playing and not dragging.
        post(mShowProgress);
        // Cancels the pending hide first, so repeated show calls restart the countdown instead of
        // queuing several hides.
        removeCallbacks(mFadeOut);
        // A timeout of 0 schedules no hide.
        if (timeOut != 0) {
            postDelayed(mFadeOut, timeOut);
        }
        setVisibility(VISIBLE);
    }

    public void hide() {
        if (mShowing) {
            removeCallbacks(mShowProgress);
            mShowing = false;
        }
        setVisibility(GONE);
    }

    /**
     * 播放控件是否显示
     * <p>
     * return true if show
     */
    public boolean isShowing() {
        return mShowing;
    }

    @Override
    public void onPlayStateChanged(MiVideoPlayerView.STATE state) {
        if (!mIsEnable) {
            return;
        }
        switch (state) {
            case PREPARED: {
                hasFirstPrepared = true;
                break;
            }
            case PAUSED: {
                updatePausePlay();
                break;
            }
            case PLAYING: {
                show();
                //如果是静音显示静音图标
                updateMuteIcon();
                updatePausePlay();
                break;
            }
            default: {
                hide();
                break;
            }
        }
    }

    @Override
    public void onPlayModeChanged(MiVideoPlayerView.MODE playMode, MiVideoPlayerView player) {
        if (!mIsEnable) {
            return;
        }
        switch (playMode) {
            case NORMAL:
                mRlTitle.setVisibility(GONE);
                mScaleView.setImageResource(R.drawable.mi_video_icon_player_enlarge);
                show();
                break;
            case FULL_SCREEN:
                if (mIsShowTitleView) {
                    mRlTitle.setVisibility(VISIBLE);
                } else {
                    mRlTitle.setVisibility(GONE);
                }
                mScaleView.setImageResource(R.drawable.mi_video_icon_player_shrink);
                show();
                break;
            case TINY_WINDOW:
                mRlTitle.setVisibility(GONE);
                //小屏状态，隐藏控件
                hide();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onPlayerViewEvent(MiVideoPlayerView.EVENT event, Object... extra) {
        if (!mIsEnable) {
            return false;
        }

        if (!hasFirstPrepared) {
            return false;
        }
        if (event == MiVideoPlayerView.EVENT.TOUCH) {
            if (extra != null
                    && extra.length == 2 && ((MotionEvent) extra[1]).getActionMasked() == MotionEvent.ACTION_UP) {
                if (isShowing()) {
                    hide();
                } else {
                    show();
                }
            }
        }
        return false;
    }

    /**
     * 设置播放进度，时间
     *
     * @return 返回当前位置
     */
    private int setProgress() {
        // Returns 0 while dragging, so the thumb the user holds is not pulled back to the playing
        // position.
        if (mPlayer == null || mDragging) {
            return 0;
        }
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        onSeekProgressUpdate(position, duration);
        onTextProgressUpdate(position, duration);
        return position;
    }

    /**
     * 将进度信息转化为文本
     *
     * @param position 当前播放位置
     * @param duration 总时长
     */
    protected void onTextProgressUpdate(long position, long duration) {
        mCurPositionView.setText(stringForTime(position));
        mDurationView.setText(stringForTime(duration));
    }

    /**
     * 将数值转化为对应的时间格式
     *
     * @param timeMs 数值
     */
    private String stringForTime(long timeMs) {
        // For 3725000 ms: 3725 s, 5 s, 62 % 60 = 2 min, 1 h, giving "1:02:05"; for 65000 ms,
        // "01:05".
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        // Clears the shared builder; otherwise each result would carry the earlier text.
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * 进度条更新
     *
     * @param position 进度
     * @param duration 时长
     */
    protected void onSeekProgressUpdate(int position, int duration) {
        if (mSeekBar != null) {
            // Progress is a percentage; position 30000 of duration 120000 gives 25. A duration of
            // 0 or less leaves the primary progress unchanged.
            if (duration > 0) {
                long pos = (long) (position * 100.0F / duration);
                mSeekBar.setProgress((int) pos);
            }
            // The buffered percentage from the player is shown as the secondary progress.
            int percent = mPlayer.getBufferPercentage();
            mSeekBar.setSecondaryProgress(percent);
        }
    }

    /**
     * 拖动进度条开始
     *
     * @param seekBar seek
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        //拖动进度时，不自动隐藏
        show(3600000, false);
        // The preceding show keeps the panel up for an hour without overwriting mTimeOut;
        // mDragging then freezes setProgress, and the refresh loop is cancelled.
        mDragging = true;
        removeCallbacks(mShowProgress);
    }

    /**
     * 拖动进度中
     *
     * @param seekBar  seek
     * @param progress progress 进度
     * @param fromUser fromUser
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek; setProgress also moves the bar, and those calls must not seek.
        if (!fromUser) {
            // We're not interested in programmatically generated changes to
            // the progress bar's position.
            return;
        }
        long duration = mPlayer.getDuration();
        // Maps the percentage back to milliseconds: duration 120000 at progress 25 seeks to 30000,
        // and the texts follow the thumb at once.
        long newPosition = (duration * progress) / 100L;
        mPlayer.seekTo(newPosition);
        onTextProgressUpdate(newPosition, duration);
    }

    /**
     * 拖动进度条结束
     *
     * @param seekBar seekBar
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        long duration = mPlayer.getDuration();
        // Reads mSeekBar rather than the argument, so MiDefaultTouchController can pass null.
        long newposition = (duration * mSeekBar.getProgress()) / 100L;
        mPlayer.seekTo(newposition);
        // Clears the drag flag before setProgress, which would otherwise return early.
        mDragging = false;
        setProgress();
        //直接show,启动自动隐藏
        show(mTimeOut);
        post(mShowProgress);
    }

    /**
     * 设置是否显示"缩放"按钮
     *
     * @param isShow 是否显示
     */
    public void setShowScaleView(boolean isShow) {
        mScaleView.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * 设置是否显示进度条
     *
     * @param isShow 是否显示
     */
    public void setShowSeekBar(boolean isShow) {
        mSeekBar.setVisibility(isShow ? VISIBLE : GONE);
        mDurationView.setVisibility(isShow ? VISIBLE : GONE);
        mCurPositionView.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * 设置是否显示暂停按钮
     *
     * @param isShow 是否显示
     */
    public void setShowPauseBtn(boolean isShow) {
        mRestartOrPauseView.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * 设置是否显示静音按钮
     *
     * @param isShow 是否显示
     */
    public void setShowMuteBtn(boolean isShow) {
        mVolumeMuteBtn.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * 视频标题
     */
    public void setPlayTitle(String title) {
        // An empty or null title is ignored and leaves the title flag as it was.
        if (!TextUtils.isEmpty(title)) {
            mIsShowTitleView = true;
            mTvTitle.post(() -> mTvTitle.setText(title));
        }
    }

    public void addItemView(View v, RelativeLayout.LayoutParams layoutParams) {
        // Extra views go into the controller container with the caller's RelativeLayout params.
        containerView.addView(v, layoutParams);
    }

    /**
     * 获取SeekBar
     *
     * @return SeekBar
     */
    public SeekBar getSeekBar() {
        return mSeekBar;
    }

}
