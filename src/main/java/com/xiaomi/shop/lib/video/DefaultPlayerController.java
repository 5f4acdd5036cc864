/*
 * Builds a video control overlay from plain views in the constructor and keeps it in step with the
 * player through onPlayStateChanged and onPlayModeChanged. Clicks go straight to mVideoPlayer,
 * which the base class holds and which may be null, so every listener checks it. The bottom bar
 * starts hidden and appears only when playback begins. The base class's progress timer is started
 * once the player is prepared and is cancelled on completion, stop, error and reset, while
 * updateProgress refreshes the bar from the player's position.
 */
package com.xiaomi.shop.lib.video;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.xiaomi.shop.lib.video.base.AbsPlayerController;
import com.xiaomi.shop.lib.video.base.VideoPlayer;
import com.xiaomi.shop.lib.video2.uitls.PlayUtils;

/**
 * The players' standard controls: cover image and title, a centre start button, a bottom bar with
 * play/pause, position, seek bar, duration, mute and full screen, and an error panel with one
 * action. Built in code; it follows the player's state and mode.
 */
public class DefaultPlayerController extends AbsPlayerController {

    private final ImageView mImage;
    private final ImageView mCenterStart;
    private final TextView mTitle;
    private final LinearLayout mBottom;
    private final ImageView mRestartPause;
    private final TextView mPosition;
    private final TextView mDuration;
    private final SeekBar mSeek;
    private final ImageView mMute;
    private final ImageView mFullScreen;
    private final LinearLayout mError;
    private final TextView mErrorText;
    private final TextView mErrorAction;
    private final TextView mChangeHint;

    /**
     * When false, the full-screen button is hidden and its clicks are ignored.
     */
    private boolean mCanClickFull = true;
    /**
     * Read when playback starts; false keeps the bottom bar hidden in every state.
     */
    private boolean mCanShowBottomControl = true;
    /**
     * Decides whether the idle, completed and stopped states show the centre start button.
     */
    private boolean mCenterStartVisible = true;
    /**
     * The mute button's own state; the player's volume is set from it but never read back.
     */
    private boolean mMuted;
    /**
     * Length given by setLenght, kept so that reset can show it as the duration before the player
     * reports its own.
     */
    private long mLength;

    public DefaultPlayerController(Context context) {
        super(context);
        mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Children are added back to front, so the cover is lowest and the error panel, added
        // last, covers everything.
        addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        mCenterStart = new ImageView(context);
        mCenterStart.setImageResource(R.drawable.mi_video_icon_player_start);
        mCenterStart.setOnClickListener(v -> {
            // Starts only from idle or completed; in any other state the button does nothing.
            if (mVideoPlayer != null && (mVideoPlayer.isIdle() || mVideoPlayer.isCompleted())) {
                if (mVideoPlayer.getNetInterceptor() != null) {
                    // Tells the network interceptor that the user chose to play, before playback
                    // is requested.
                    mVideoPlayer.getNetInterceptor().userHasClickedStart();
                }
                if (mVideoPlayer.isCompleted()) {
                    // A completed video is restarted rather than started again.
                    mVideoPlayer.restart();
                } else {
                    mVideoPlayer.start();
                }
            }
        });
        addView(mCenterStart, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mBottom = new LinearLayout(context);
        mBottom.setGravity(Gravity.CENTER_VERTICAL);
        mBottom.setBackgroundColor(0x80000000);
        mRestartPause = new ImageView(context);
        mRestartPause.setImageResource(R.drawable.mi_video_icon_player_start);
        mRestartPause.setOnClickListener(v -> {
            if (mVideoPlayer == null) {
                return;
            }
            // Buffering follows its side: buffering while playing pauses, and buffering while
            // paused resumes; preparing and error states are ignored.
            if (mVideoPlayer.isPlaying() || mVideoPlayer.isBufferingPlaying()) {
                mVideoPlayer.pause();
            } else if (mVideoPlayer.isPaused() || mVideoPlayer.isBufferingPaused()) {
                mVideoPlayer.restart();
            } else if (mVideoPlayer.isCompleted() || mVideoPlayer.isIdle()) {
                mVideoPlayer.start();
            }
        });
        mPosition = whiteText(context);
        mSeek = new SeekBar(context);
        mSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the user lets go, not on each drag step.
                if (mVideoPlayer != null && mVideoPlayer.isInPlaybackState()) {
                    // Progress is a percentage in the seek bar's default 0 to 100 range, so 25 on
                    // a 200000 ms video seeks to 50000 ms.
                    mVideoPlayer.seekTo((int) (mVideoPlayer.getDuration() * seekBar.getProgress() / 100f));
                }
            }
        });
        mDuration = whiteText(context);
        mMute = new ImageView(context);
        mMute.setImageResource(R.drawable.mi_video_icon_speaker);
        mMute.setOnClickListener(v -> setMute(!mMuted));
        mFullScreen = new ImageView(context);
        mFullScreen.setImageResource(R.drawable.mi_video_icon_player_enlarge);
        mFullScreen.setOnClickListener(v -> {
            if (mVideoPlayer == null || !mCanClickFull) {
                return;
            }
            if (mVideoPlayer.isFullScreen()) {
                mVideoPlayer.exitFullScreen();
            } else {
                mVideoPlayer.enterFullScreen();
            }
        });
        mBottom.addView(mRestartPause);
        mBottom.addView(mPosition);
        // Weight 1 with zero width gives the seek bar all the space that the fixed-size controls
        // leave.
        mBottom.addView(mSeek, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mBottom.addView(mDuration);
        mBottom.addView(mMute);
        mBottom.addView(mFullScreen);
        // Hidden until the player reports that it is playing.
        mBottom.setVisibility(GONE);
        addView(mBottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mChangeHint = whiteText(context);
        mChangeHint.setVisibility(GONE);
        addView(mChangeHint, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mError = new LinearLayout(context);
        mError.setOrientation(LinearLayout.VERTICAL);
        mError.setGravity(Gravity.CENTER);
        mError.setBackgroundColor(0xB3000000);
        mErrorText = whiteText(context);
        mErrorAction = whiteText(context);
        mError.addView(mErrorText);
        mError.addView(mErrorAction);
        mError.setVisibility(GONE);
        addView(mError, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private static TextView whiteText(Context context) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        // Padding is in pixels.
        tv.setPadding(8, 4, 8, 4);
        return tv;
    }

    @Override
    public void setImage(@DrawableRes int resId) {
        mImage.setImageResource(resId);
    }

    @Override
    public ImageView imageView() {
        return mImage;
    }

    @Override
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public void setLenght(long duration) {
        mLength = duration;
        // Shows the duration at once, before the player has loaded the video.
        mDuration.setText(PlayUtils.formatTime(duration));
    }

    public void setCanClickFull(boolean canClickFull) {
        mCanClickFull = canClickFull;
        mFullScreen.setVisibility(canClickFull ? VISIBLE : GONE);
    }

    public void setCanShowBottomControl(boolean canShow) {
        mCanShowBottomControl = canShow;
        if (!canShow) {
            // This only hides the bar; showing it again waits for the next playing state.
            mBottom.setVisibility(GONE);
        }
    }

    public void setCenterStartVisible(boolean visible) {
        mCenterStartVisible = visible;
        mCenterStart.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setMute(boolean mute) {
        mMuted = mute;
        mMute.setImageResource(mute ? R.drawable.mi_video_icon_mute : R.drawable.mi_video_icon_speaker);
        if (mVideoPlayer != null) {
            // Unmuting sets half the maximum volume, but at least 1: a maximum of 15 gives 7, and
            // a maximum of 1 gives 1.
            mVideoPlayer.setVolume(mute ? 0 : Math.max(1, mVideoPlayer.getMaxVolume() / 2));
        }
    }

    /**
     * Shows the mute button in the normal (not full-screen) mode too.
     */
    public void showNormalMute(boolean show) {
        mMute.setVisibility(show ? VISIBLE : GONE);
    }

    public void showError(String message, String action, View.OnClickListener listener) {
        mErrorText.setText(message);
        mErrorAction.setText(action);
        // The panel hides itself before the caller's listener runs, so a retry starts with the
        // panel gone.
        mErrorAction.setOnClickListener(v -> {
            mError.setVisibility(GONE);
            if (listener != null) {
                listener.onClick(v);
            }
        });
        // The start button stays hidden while the error is shown.
        mCenterStart.setVisibility(GONE);
        mError.setVisibility(VISIBLE);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideoPlayer.STATE_IDLE:
                // Idle puts the whole overlay back to its initial look.
                reset();
                break;
            case VideoPlayer.STATE_PREPARING:
                mImage.setVisibility(VISIBLE);
                mCenterStart.setVisibility(GONE);
                mError.setVisibility(GONE);
                break;
            case VideoPlayer.STATE_PREPARED:
            case VideoPlayer.STATE_FIRST_FRAME:
                // Progress updates start here and keep running through playing and pausing until
                // completion, stop, error or idle cancels them.
                startUpdateProgressTimer();
                break;
            case VideoPlayer.STATE_PLAYING:
            case VideoPlayer.STATE_BUFFERING_PLAYING:
                // The cover image stays up until playback really begins, so while preparing the
                // cover shows without the start button.
                mImage.setVisibility(GONE);
                mRestartPause.setImageResource(R.drawable.mi_video_icon_player_pause);
                mBottom.setVisibility(mCanShowBottomControl ? VISIBLE : GONE);
                break;
            case VideoPlayer.STATE_PAUSED:
            case VideoPlayer.STATE_BUFFERING_PAUSED:
                mRestartPause.setImageResource(R.drawable.mi_video_icon_player_start);
                break;
            case VideoPlayer.STATE_COMPLETED:
            case VideoPlayer.STATE_STOP:
                cancelUpdateProgressTimer();
                mImage.setVisibility(VISIBLE);
                mCenterStart.setVisibility(mCenterStartVisible ? VISIBLE : GONE);
                mBottom.setVisibility(GONE);
                break;
            case VideoPlayer.STATE_ERROR:
                cancelUpdateProgressTimer();
                mBottom.setVisibility(GONE);
                // The retry action restarts the player.
                showError(getContext().getString(R.string.mi_video_error), getContext().getString(R.string.click_retry),
                        v -> {
                            if (mVideoPlayer != null) {
                                mVideoPlayer.restart();
                            }
                        });
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayModeChanged(int playMode) {
        // The button shows shrink in full screen and enlarge in any other mode.
        mFullScreen.setImageResource(playMode == VideoPlayer.MODE_FULL_SCREEN
                ? R.drawable.mi_video_icon_player_shrink : R.drawable.mi_video_icon_player_enlarge);
    }

    @Override
    protected void reset() {
        cancelUpdateProgressTimer();
        mSeek.setProgress(0);
        mPosition.setText(PlayUtils.formatTime(0));
        // Restores the duration from the stored length, since updateProgress may have overwritten
        // it.
        mDuration.setText(PlayUtils.formatTime(mLength));
        mImage.setVisibility(VISIBLE);
        mCenterStart.setVisibility(mCenterStartVisible ? VISIBLE : GONE);
        mBottom.setVisibility(GONE);
        mError.setVisibility(GONE);
    }

    @Override
    protected void updateProgress() {
        if (mVideoPlayer == null) {
            return;
        }
        long position = mVideoPlayer.getCurrentPosition();
        long duration = mVideoPlayer.getDuration();
        // A zero or negative duration shows 0; otherwise 30000 ms of 120000 ms, for example, gives
        // 25.
        mSeek.setProgress(duration > 0 ? (int) (100f * position / duration) : 0);
        mPosition.setText(PlayUtils.formatTime(position));
        mDuration.setText(PlayUtils.formatTime(duration));
    }

    @Override
    protected void showChangeVolume(int newVolumePercent) {
        // Volume, position and brightness share one centre hint, so each of the hide methods below
        // just hides it.
        mChangeHint.setText(newVolumePercent + "%");
        mChangeHint.setVisibility(VISIBLE);
    }

    @Override
    protected void showChangePosition(long newPosition, int newPositionPercent) {
        mChangeHint.setText(PlayUtils.formatTime(newPosition));
        mChangeHint.setVisibility(VISIBLE);
        // Moves the seek bar along with the gesture before any seek happens.
        mSeek.setProgress(newPositionPercent);
    }

    @Override
    protected void hideChangeVolume() {
        mChangeHint.setVisibility(GONE);
    }

    @Override
    protected void hideChangePosition() {
        mChangeHint.setVisibility(GONE);
    }

    @Override
    protected void showChangeBrightness(int newBrightnessPercent) {
        mChangeHint.setText(newBrightnessPercent + "%");
        mChangeHint.setVisibility(VISIBLE);
    }

    @Override
    protected void hideChangeBrightness() {
        mChangeHint.setVisibility(GONE);
    }
}
