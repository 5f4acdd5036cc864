/*
 * Turns touches on a MiVideoPlayerView into gestures: a tap toggles play and pause with an
 * optional center start button, and in full screen a swipe seeks or changes screen brightness or
 * player volume. ACTION_DOWN records the start point together with the playback position, volume
 * and brightness at that moment. Each move is measured against that record, so a change follows
 * the total finger travel and does not pile up per event. The first move past DISTANCE locks the
 * gesture to one axis in state until the lift. Seeking goes through the MiDefaultPlayController
 * seek callbacks, and levels are shown through a VolumeAndLightDisplacer.
 */
package com.xiaomi.shop.lib.video2.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.xiaomi.shop.lib.video2.R;
import com.xiaomi.shop.lib.video2.base.MiVideoPlayerView;
import com.xiaomi.shop.lib.video2.uitls.PlayUtils;
import com.xiaomi.shop.lib.video2.view.VideoSystemOverlay;

@SuppressLint("ViewConstructor")
public class MiDefaultTouchController extends MiAbstractMediaController {
    /**
     * Axis lock for the current gesture: none yet, horizontal seek, or vertical brightness/volume.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_X = 1;
    private static final int STATE_Y = 2;
    //x,y轴有效滑动最小距离
    private static final int DISTANCE = 80;

    private boolean isVoiceChangeAvailable;//音量 true 开启 false 禁用
    private boolean isLightChangeAvailable;//亮度 true 开启 false 禁用
    private boolean isProgressChangeAvailable;//进度 true 开启 false 禁用
    /**
     * -1 while no finger is down; reset on every lift or cancel.
     */
    private float downX = -1;
    private float downY = -1;
    private int state = STATE_NONE;

    /**
     * Captured on ACTION_DOWN, so each move computes its value from the total travel since the
     * press.
     */
    private long downPosition;//按下时的视频播放位置
    private float downVolume;//按下时的播放器音量
    private float downLight;//按下时的屏幕亮度

    private RelativeLayout mContainer;
    /**
     * Seek swipes call this controller's seek bar callbacks, so its bar, time texts and hide timer
     * stay in step.
     */
    private MiDefaultPlayController playController;
    private ImageView mCenterStartView;
    private VolumeAndLightDisplacer volumeAndLightDisplacer;

    private boolean mIsShowCenterStartView;// 是否在视频暂停时候显示播放按钮


    public MiDefaultTouchController(@NonNull Context context, MiDefaultPlayController playController,
                                    VolumeAndLightDisplacer volumeAndLightDisplacer) {
        super(context);
        init(playController, volumeAndLightDisplacer);
    }

    private void init(MiDefaultPlayController miDefaultPlayController, VolumeAndLightDisplacer volumeAndLightDisplacer) {
        mContainer = findViewById(R.id.mi_video_controller_container);
        mCenterStartView = findViewById(R.id.mi_video_center_start);
        isVoiceChangeAvailable = true;
        isLightChangeAvailable = true;
        isProgressChangeAvailable = true;
        mIsShowCenterStartView = false;
        playController = miDefaultPlayController;
        // Must run after mContainer is found, because the default displacer adds its overlay to
        // mContainer in its constructor.
        this.volumeAndLightDisplacer = null == volumeAndLightDisplacer ? new DefaultVolumeAndLightDisplacer()
                : volumeAndLightDisplacer;
    }

    @Override
    protected Integer getControllerLayoutRes() {
        return R.layout.mi_video_default_controller_touch;
    }

    @Override
    public boolean onPlayerViewEvent(MiVideoPlayerView.EVENT event, Object... extra) {
        // Tap-to-toggle on the center button works in every play mode. Swipe gestures below apply
        // only in full screen; the lift that ends such a swipe is not a tap.
        if (mIsEnable && mIsShowCenterStartView && event == MiVideoPlayerView.EVENT.TOUCH && state == STATE_NONE) {
            if (extra != null
                    && extra.length == 2 && ((MotionEvent) extra[1]).getActionMasked() == MotionEvent.ACTION_UP) {
                //点击区域
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    mCenterStartView.setVisibility(VISIBLE);
                } else {
                    mPlayer.start();
                    mCenterStartView.setVisibility(GONE);
                }
            }
        }
        // Swipe handling below needs the controller enabled and the player in full screen.
        if (!mIsEnable || mPlayer.getCurPlayMode() != MiVideoPlayerView.MODE.FULL_SCREEN) {
            return false;
        }
        if (event == MiVideoPlayerView.EVENT.TOUCH) {
            // Expects extra[1] to be the MotionEvent; other shapes are ignored.
            if (extra == null || extra.length != 2) {
                return false;
            }
            MotionEvent ev = (MotionEvent) extra[1];
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {//手指按下
                downX = ev.getX();
                downY = ev.getY();
                downPosition = mPlayer.getCurrentPosition();
                downVolume = mPlayer.getVolume();
                downLight = PlayUtils.scanForActivity(getContext()).getWindow().getAttributes().screenBrightness;
                // BRIGHTNESS_OVERRIDE_NONE means the window follows the system level, so the
                // system setting (0..255) is scaled to 0..1: 178 gives about 0.698.
                if (downLight == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) {
                    try {
                        downLight = Settings.System.getInt(getContext().getContentResolver(),
                                Settings.System.SCREEN_BRIGHTNESS) * 1.0f
                                / 255;
                    } catch (Exception e) {
                        //读取失败时使用默认亮度0.7f
                        downLight = 0.7f;
                    }
                }
                // A new press clears any axis lock left from the last gesture.
                state = STATE_NONE;
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mPlayer.isPlaying()) {//手指移动
                float moveX = ev.getX();
                float moveY = ev.getY();
                float deltaX = moveX - downX;
                float deltaY = moveY - downY;
                // Vertical wins if it passes DISTANCE first and horizontal is not locked; once
                // either axis locks, the other branch stays closed until the lift.
                float absDetlaX = Math.abs(deltaX);
                float absDetlaY = Math.abs(deltaY);
                //解决音量或亮度与seekbar冲突的情况
                if (absDetlaY > DISTANCE && state != STATE_X) {
                    // The start point picks the target: left third brightness, right third volume;
                    // a vertical swipe from the middle third changes nothing but still locks the
                    // axis.
                    state = STATE_Y;
                    //手指在左边滑动
                    if (isLightChangeAvailable && downX < getWidth() / 3) {
                        changeLight(deltaY);
                    } else if (isVoiceChangeAvailable && downX > getWidth() / 3 * 2) {
                        changeVolume(deltaY);
                    }
                    // Vertical swipes return true, the middle third included.
                    return true;
                } else if (absDetlaX > DISTANCE && isProgressChangeAvailable && state != STATE_Y) {
                    // Horizontal travel past DISTANCE seeks, unless seeking is disabled or the
                    // gesture is already vertical.
                    state = STATE_X;
                    changeProgress(deltaX);
                    return false;
                }
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {//手指抬起
                // With the default displacer the overlay fades one second after the lift.
                volumeAndLightDisplacer.hide();
                downY = -1;
                downX = -1;
                if (state == STATE_X) {
                    state = STATE_NONE;
                    // Finishes the seek: the final seek, clearing mDragging and restarting the
                    // normal hide timer in the play controller.
                    playController.onStopTrackingTouch(null);
                    return true;
                }
                // Returns true if the lifted gesture was a swipe on either axis, false for a plain
                // tap.
                boolean res = state == STATE_Y;
                state = STATE_NONE;
                return res;
            }
        }
        return false;
    }


    /**
     * 滑动改变播放进度
     *
     * @param deltaX
     */
    private void changeProgress(float deltaX) {
        // Marks the play controller as dragging so its refresh loop does not overwrite the swipe's
        // progress, and keeps its panel shown.
        playController.onStartTrackingTouch(null);
        long duration = mPlayer.getDuration();
        // A full-width swipe covers the whole duration: duration 120000, width 1080, deltaX 270
        // moves 30000 ms, so from 10000 the target is 40000, clamped to 0..duration.
        long toPosition = (long) (downPosition + duration * deltaX / getWidth());
        toPosition = Math.max(0, Math.min(duration, toPosition));
        int newProgress = (int) ((int) toPosition * 100.0F / duration);
        playController.getSeekBar().setProgress(newProgress);
        // Seeks through the user-change path, so the target is rounded to whole percent: 40000
        // gives progress 33, which seeks to 39600.
        playController.onProgressChanged(playController.getSeekBar(), newProgress, true);
    }

    /**
     * 滑动改变声音大小
     *
     * @param deltaY
     */
    private void changeVolume(float deltaY) {
        // Swiping up gives a negative deltaY and raises the volume. A full-height swipe changes it
        // by 1.0, clamped to the player's volume range 0..1.
        float newVolume = downVolume - deltaY / getHeight();
        newVolume = Math.max(0f, Math.min(newVolume, 1f));
        mPlayer.setVolume(newVolume);
        volumeAndLightDisplacer.showVolume(mContainer, (int) (newVolume * 100));
    }

    /**
     * 变化屏幕亮度
     *
     * @param deltaY
     */
    private void changeLight(float deltaY) {
        // Same mapping as volume: from 0.5 with height 1000, deltaY -300 gives 0.8, shown as 80.
        float newLight = downLight - deltaY / getHeight();
        newLight = Math.max(0f, Math.min(newLight, 1f));
        // The brightness only takes effect once the modified attributes are written back with
        // setAttributes.
        WindowManager.LayoutParams params = PlayUtils.scanForActivity(getContext()).getWindow().getAttributes();
        params.screenBrightness = newLight;
        PlayUtils.scanForActivity(getContext()).getWindow().setAttributes(params);
        volumeAndLightDisplacer.showLight(mContainer, (int) (newLight * 100));
    }

    /**
     * 声音变化是否可用
     *
     * @param voiceChangeAvailable true设置为可用,
     */
    public void setVoiceChangeAvailable(boolean voiceChangeAvailable) {
        isVoiceChangeAvailable = voiceChangeAvailable;
    }

    /**
     * 亮度变化是否可用
     *
     * @param lightChangeAvailable true设置为可用,
     */
    public void setLightChangeAvailable(boolean lightChangeAvailable) {
        isLightChangeAvailable = lightChangeAvailable;
    }

    /**
     * 进度变化改变是否可用
     *
     * @param progressChangeAvailable ture设置为可用,
     */
    public void setProgressChangeAvailable(boolean progressChangeAvailable) {
        this.isProgressChangeAvailable = progressChangeAvailable;
    }

    @Override
    public void onPlayStateChanged(MiVideoPlayerView.STATE state) {
        // Only hides the center button on PLAYING; it is shown by a tap or by updateCenterView.
        if (!mIsShowCenterStartView) {
            return;
        }
        if (state == MiVideoPlayerView.STATE.PLAYING) {
            mCenterStartView.setVisibility(GONE);
        }
    }

    /**
     * Syncs the center button with the current state: visible only when PAUSED.
     */
    private void updateCenterView() {
        if (mPlayer.getCurPlayState() == MiVideoPlayerView.STATE.PAUSED) {
            mCenterStartView.setVisibility(VISIBLE);
        } else {
            //非暂停状态下隐藏
            mCenterStartView.setVisibility(GONE);
        }
    }

    /**
     * A null layoutParams keeps the button's current layout; the visibility is re-synced at once.
     */
    public void setIsShowCenterPauseView(boolean isShow, RelativeLayout.LayoutParams layoutParams) {
        mIsShowCenterStartView = isShow;
        if (null != layoutParams) {
            mCenterStartView.setLayoutParams(layoutParams);
        }
        updateCenterView();
    }


    public interface VolumeAndLightDisplacer {
        void showLight(RelativeLayout parent, int value);

        void showVolume(RelativeLayout parent, int value);

        void hide();
    }

    /**
     * Inner class: it uses the outer view's mContainer for its overlay and the outer view's
     * postDelayed for hiding.
     */
    class DefaultVolumeAndLightDisplacer implements VolumeAndLightDisplacer {

        private VideoSystemOverlay systemOverlay;
        /**
         * Posted by hide; it is not cancelled by a later show.
         */
        private Runnable hideRun = new Runnable() {
            @Override
            public void run() {
                systemOverlay.hide();
            }
        };

        DefaultVolumeAndLightDisplacer() {
            systemOverlay = new VideoSystemOverlay(getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mContainer.addView(systemOverlay, layoutParams);
        }

        @Override
        public void showLight(RelativeLayout parent, int value) {
            // Both show methods draw into the overlay added to mContainer in the constructor.
            systemOverlay.show(VideoSystemOverlay.SystemType.BRIGHTNESS, value);
        }

        @Override
        public void showVolume(RelativeLayout parent, int value) {
            systemOverlay.show(VideoSystemOverlay.SystemType.VOLUME, value);
        }

        @Override
        public void hide() {
            // Hides with a one-second delay, so the last level stays readable after the finger
            // lifts.
            postDelayed(hideRun, 1000);
        }
    }
}
