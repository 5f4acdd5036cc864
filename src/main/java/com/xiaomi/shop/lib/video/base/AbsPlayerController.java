/*
 * Turns full-screen touch drags into seek, brightness and volume changes for a video player's
 * overlay, and refreshes playback progress once a second. Subclasses draw the overlay through the
 * abstract show, hide and update hooks. This class reads and changes the player through the
 * IVideoPlayer given to setVideoPlayer, which has to be set before any touch arrives because
 * onTouch calls it first. A seek drag stops the progress timer and restarts it on release. The
 * timer fires on its own background thread and posts a Runnable to this view, so updateProgress
 * runs on the UI thread.
 */
package com.xiaomi.shop.lib.video.base;

import android.content.Context;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.xiaomi.shop.lib.video2.uitls.PlayUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public abstract class AbsPlayerController extends FrameLayout implements View.OnTouchListener, OnPlayChangeListener {
    protected IVideoPlayer mVideoPlayer;
    private TimerTask mUpdateProgressTimerTask;
    /**
     * Held strongly here because ProgressTimerTask keeps only a weak reference to it; without this
     * field the runnable could be collected and the timer would stop posting updates.
     */
    RunableTimer mTimerRunable;
    private Timer mUpdateProgressTimer;

    public AbsPlayerController(Context context) {
        super(context);
        setOnTouchListener(this);
    }

    public void setVideoPlayer(IVideoPlayer mediaPlayer){
        this.mVideoPlayer = mediaPlayer;
    }

    /**
     * Cancelling first leaves both fields null, so each call builds a new Timer and task: a
     * cancelled java.util.Timer cannot schedule again and a TimerTask cannot be scheduled twice,
     * and either would throw IllegalStateException. Delay 0 with period 1000 ms gives one update
     * at once and then one per second.
     */
    protected void startUpdateProgressTimer() {
        cancelUpdateProgressTimer();
        if (mUpdateProgressTimer == null) {
            mUpdateProgressTimer = new Timer();
        }
        if (mUpdateProgressTimerTask == null) {
            mTimerRunable = new RunableTimer();
            mUpdateProgressTimerTask = new ProgressTimerTask(mTimerRunable, this);
        }
        mUpdateProgressTimer.schedule(mUpdateProgressTimerTask, 0, 1000);
    }

    /**
     * Pieces that are already null are skipped, so this can be called when no timer runs. Removing
     * the runnable from the view also drops an update the timer already posted but the UI thread
     * has not yet run.
     */
    protected void cancelUpdateProgressTimer() {
        if (mUpdateProgressTimer != null) {
            mUpdateProgressTimer.cancel();
            mUpdateProgressTimer = null;
        }
        if (mUpdateProgressTimerTask != null) {
            mUpdateProgressTimerTask.cancel();
            mUpdateProgressTimerTask = null;
        }
        if (mTimerRunable != null) {
            this.removeCallbacks(mTimerRunable);
            mTimerRunable = null;
        }
    }

    public abstract void setImage(@DrawableRes int resId);

    public abstract ImageView imageView();

    public abstract void setTitle(String title);

    protected abstract void reset();

    protected abstract void updateProgress();

    public abstract void setLenght(long duration);

    protected abstract void showChangeVolume(int newVolumePercent);

    protected abstract void showChangePosition(long newPosition, int newPositionPercent);

    protected abstract void hideChangeVolume();

    protected abstract void hideChangePosition();

    protected abstract void showChangeBrightness(int newBrightnessPercent);

    protected abstract void hideChangeBrightness();

    /**
     * Pixels of travel from the down point, on either axis, before a drag is committed to one
     * gesture.
     */
    private static final int THRESHOLD = 80;
    private float mDownX;
    private float mDownY;
    private boolean mNeedChangePosition;
    private boolean mNeedChangeVolume;
    private boolean mNeedChangeBrightness;
    private int mGestureDownVolume;
    private float mGestureDownBrightness;
    /**
     * Clamped seek target from the latest move; it is applied with seekTo only on ACTION_UP or
     * ACTION_CANCEL.
     */
    private int mNewPosition;
    private long mGestureDownPosition;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Gestures work only in full screen; returning false leaves the event unconsumed.
        if (!mVideoPlayer.isFullScreen()) return false;
        // In these states there is nothing to adjust, so any overlay still on screen is hidden.
        if (mVideoPlayer.isIdle() || mVideoPlayer.isError() || mVideoPlayer.isPreparing() || mVideoPlayer.isPrepared() || mVideoPlayer.isCompleted()) {
            hideChangePosition();
            hideChangeBrightness();
            hideChangeVolume();
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mNeedChangePosition = false;
                mNeedChangeVolume = false;
                mNeedChangeBrightness = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = x - mDownX;
                float deltaY = y - mDownY;
                float absDeltaX = Math.abs(deltaX);
                float absDeltaY = Math.abs(deltaY);
                // The gesture is chosen once per touch, on the first move past THRESHOLD, and kept
                // until release. Horizontal is tested first, so a drag with deltaX 90 and deltaY
                // 100 seeks.
                if (!mNeedChangePosition && !mNeedChangeVolume && !mNeedChangeBrightness) {
                    if (absDeltaX >= THRESHOLD) {
                        // Stops the periodic updateProgress calls while the seek preview is shown;
                        // the release branch restarts them.
                        cancelUpdateProgressTimer();
                        mNeedChangePosition = true;
                        mGestureDownPosition = mVideoPlayer.getCurrentPosition();
                    } else if (absDeltaY >= THRESHOLD) {
                        if (mDownX < getWidth() * 0.5f) {
                            // 左侧改变亮度
                            mNeedChangeBrightness = true;
                            mGestureDownBrightness = PlayUtils.scanForActivity(getContext())
                                    .getWindow().getAttributes().screenBrightness;
                            // Example: a system value of 255 gives 1.0 and 51 gives 0.2; if the
                            // setting cannot be read, 0.7 is the starting value.
                            if (mGestureDownBrightness == -1) {
                                // 窗口亮度跟随系统时，读取系统亮度(0-255)并换算到0-1
                                try {
                                    mGestureDownBrightness = Settings.System.getInt(getContext().
                                                    getContentResolver(),
                                            Settings.System.SCREEN_BRIGHTNESS) * 1.0f / 255;
                                } catch (Exception e) {
                                    mGestureDownBrightness = 0.7f;
                                }
                            }
                        } else {
                            // 右侧改变音量
                            mNeedChangeVolume = true;
                            mGestureDownVolume = mVideoPlayer.getVolume();
                        }
                    }
                }
                if (mNeedChangePosition) {
                    long duration = mVideoPlayer.getDuration();
                    // One full view width of drag spans the whole duration. Example: duration
                    // 200000, width 1080, start 30000 and deltaX 540 give 130000, clamped to
                    // 0..duration, which is 65 percent. With duration 0 the percent is 0 divided
                    // by 0, a NaN that the int cast turns into 0.
                    long toPosition = (long) (mGestureDownPosition + duration * deltaX / getWidth());
                    mNewPosition = (int) Math.max(0, Math.min(duration, toPosition));
                    int newPositionProgress = (int) (100f * mNewPosition / duration);
                    showChangePosition(duration, newPositionProgress);
                }
                if (mNeedChangeBrightness) {
                    // Screen y grows downward, so the sign is flipped to make an upward drag
                    // brighten. A third of the view height covers the full range: height 1920 and
                    // 640 px up add 1.0.
                    deltaY = -deltaY;
                    float deltaBrightness = deltaY * 3 / getHeight();
                    float newBrightness = mGestureDownBrightness + deltaBrightness;
                    newBrightness = Math.max(0, Math.min(newBrightness, 1));
                    float newBrightnessPercentage = newBrightness;
                    WindowManager.LayoutParams params = PlayUtils.scanForActivity(getContext())
                            .getWindow().getAttributes();
                    // Changes only the hosting activity's window brightness, not the system
                    // setting, and the value stays after the gesture ends.
                    params.screenBrightness = newBrightnessPercentage;
                    PlayUtils.scanForActivity(getContext()).getWindow().setAttributes(params);
                    int newBrightnessProgress = (int) (100f * newBrightnessPercentage);
                    showChangeBrightness(newBrightnessProgress);
                }
                if (mNeedChangeVolume) {
                    // Only one mode flag is set per gesture, so deltaY is flipped at most once.
                    // Example: maxVolume 15, height 1920 and 640 px up give 15*640*3/1920 = 15
                    // steps; the int cast drops fractions, so each step needs about 43 px.
                    deltaY = -deltaY;
                    int maxVolume = mVideoPlayer.getMaxVolume();
                    int deltaVolume = (int) (maxVolume * deltaY * 3 / getHeight());
                    int newVolume = mGestureDownVolume + deltaVolume;
                    newVolume = Math.max(0, Math.min(maxVolume, newVolume));
                    mVideoPlayer.setVolume(newVolume);
                    int newVolumeProgress = (int) (100f * newVolume / maxVolume);
                    showChangeVolume(newVolumeProgress);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The seek happens once, at release, to the last clamped target.
                if (mNeedChangePosition) {
                    mVideoPlayer.seekTo(mNewPosition);
                    hideChangePosition();
                    startUpdateProgressTimer();
                    return true;
                }
                if (mNeedChangeBrightness) {
                    hideChangeBrightness();
                    return true;
                }
                if (mNeedChangeVolume) {
                    hideChangeVolume();
                    return true;
                }
                // A touch that never passed THRESHOLD, such as a tap, is left unconsumed.
                break;
        }
        return false;
    }

    /**
     * Runs on the Timer's background thread and only posts work to the view. The weak references
     * let the view and runnable be collected while the timer still runs; once either is gone a
     * tick does nothing.
     */
    private static class ProgressTimerTask extends TimerTask {
        private WeakReference<RunableTimer> run;
        private WeakReference<AbsPlayerController> controller;

        private ProgressTimerTask(RunableTimer timerRunable, AbsPlayerController controller) {
            this.run = new WeakReference<>(timerRunable);
            this.controller = new WeakReference<>(controller);
        }

        @Override
        public void run() {
            if (controller.get() != null && run.get() != null) {
                controller.get().post(run.get());
            }
        }
    }

    class RunableTimer implements Runnable {

        @Override
        public void run() {
            updateProgress();
        }
    }
}
