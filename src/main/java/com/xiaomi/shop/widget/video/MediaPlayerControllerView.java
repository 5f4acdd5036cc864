/*
 * Builds two text buttons in code, a back button at top-left and a play/pause button at
 * bottom-left, and keeps the play/pause label in step with the shared player through the
 * state-listener callbacks. A click on play/pause pauses or resumes whichever MediaPlayerManager
 * was set, while pause, completion and error set the label to play and bring the button back.
 * show, hide and isShowing act on the play/pause button alone; the title setter acts on the back
 * button alone.
 */
package com.xiaomi.shop.widget.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.shop.R;

/**
 * The controls over the full-screen player: a title row with the back button and a play/pause
 * button; tapping the video shows or hides them.
 */
public class MediaPlayerControllerView extends FrameLayout implements MediaPlayerStateListener {
    private final TextView mBackButton;
    private final TextView mPlayButton;
    private MediaPlayerManager mPlayer;
    private boolean mScaleEnable = true;

    public MediaPlayerControllerView(Context context) {
        this(context, null);
    }

    public MediaPlayerControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackButton = new TextView(context);
        mBackButton.setText(R.string.video_controller_back);
        addView(mBackButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START));
        mPlayButton = new TextView(context);
        // Starts on the pause label, matching a player that the manager starts by itself once
        // prepared.
        mPlayButton.setText(R.string.video_controller_pause);
        addView(mPlayButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START));
        mPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until setMediaPlayer has been called.
                if (mPlayer == null) {
                    return;
                }
                if (mPlayer.isPlaying()) {
                    // The manager tells its registered listener onPause, which is what flips the
                    // label here when this view is that listener.
                    mPlayer.pause();
                } else if (mPlayer.canContinue()) {
                    mPlayer.resume();
                    // resume does not notify the listener, so the pause label is set directly.
                    onStart(null);
                }
            }
        });
    }

    public void setMediaPlayer(MediaPlayerManager player) {
        mPlayer = player;
    }

    public void setOnBackClickListener(OnClickListener listener) {
        mBackButton.setOnClickListener(listener);
    }

    public void setTitleLayoutVisible(boolean visible) {
        mBackButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setScaleEnalbe(boolean enable) {
        mScaleEnable = enable;
    }

    public boolean isShowing() {
        // The controls count as showing exactly when the play/pause button is visible.
        return mPlayButton.getVisibility() == VISIBLE;
    }

    public void show() {
        mPlayButton.setVisibility(VISIBLE);
    }

    public void hide() {
        mPlayButton.setVisibility(GONE);
    }

    @Override
    public void onPreparing(MediaPlayer mp) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    }

    @Override
    public void onStart(MediaPlayer mp) {
        mPlayButton.setText(R.string.video_controller_pause);
    }

    @Override
    public void onPause(MediaPlayer mp) {
        mPlayButton.setText(R.string.video_controller_play);
        // Pausing always brings the button back so the user can resume.
        show();
    }

    @Override
    public void onComplete(MediaPlayer mp) {
        mPlayButton.setText(R.string.video_controller_play);
        show();
    }

    @Override
    public void onRelease(MediaPlayer mp) {
    }

    @Override
    public void onError(MediaPlayer mp) {
        // The manager releases the player right after this call, so canContinue stays false and
        // the play label does nothing until another video is played.
        mPlayButton.setText(R.string.video_controller_play);
        show();
    }

    @Override
    public void onBufferingStart(MediaPlayer mp) {
    }

    @Override
    public void onBufferingEnd(MediaPlayer mp) {
    }
}
