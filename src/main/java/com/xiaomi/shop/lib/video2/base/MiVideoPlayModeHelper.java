/*
 * Moves a video player's container view between three layouts: inside the player view (normal), in
 * the activity's content root filling the screen (full screen), or as a small draggable window
 * pinned to the bottom-end corner (tiny window). enterPlayMode sends each request to a per-mode
 * method, which reattaches the container through resetVideoPlayerView and sizes the texture view.
 * It then re-parents the attached controllers through resetAnchorView. The helper registers itself
 * as a player listener, so in tiny-window mode touch events drag the container around. Entering
 * full screen records the player's size so that normal mode can restore it.
 */
package com.xiaomi.shop.lib.video2.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.xiaomi.shop.lib.video2.base.MiVideoPlayerView.OnStateModeOrEventListener;
import com.xiaomi.shop.lib.video2.controller.IMediaController;
import com.xiaomi.shop.lib.video2.controller.MiVideoControllerHelper;
import com.xiaomi.shop.lib.video2.uitls.PlayUtils;
import com.xiaomi.shop.lib.video2.view.MiVideoTextureView;
import com.xiaomi.shop2.R;
import com.xiaomi.shop2.util.ScreenInfo;

class MiVideoPlayModeHelper implements MiVideoPlayerView.OnStateModeOrEventListener {
    /**
     * lastX and lastY hold the raw touch point of the previous drag event. left and top hold the
     * window position that ACTION_UP writes into its margins.
     */
    private int lastX;
    private int lastY;
    private int left;
    private int top;

    private MiVideoConfig mVideoConfig;

    /**
     * Player size captured when full screen is entered. It stays zero until then, so portrait
     * sizing falls back to the screen width or a 16:9 height.
     */
    private int mInitTextureViewWidth;
    private int mInitTextureViewHeight;

    private Context mContext;
    private MiVideoPlayerView mVideoPlayerView;
    private MiVideoPlayerView.MODE mCurrentMode;

    /**
     * Set while a switch is running, so a nested enterPlayMode call made during the switch returns
     * without effect.
     */
    private boolean isPlayModeChanging;

    /**
     * Only non-null while the tiny window is shown.
     */
    private ImageView mCloseButton;

    MiVideoPlayModeHelper(Context context, MiVideoPlayerView.MODE mode, MiVideoPlayerView miVideoPlayerView, MiVideoConfig firstVideoConfig) {
        mContext = context;
        mCurrentMode = mode;
        mVideoPlayerView = miVideoPlayerView;
        mVideoConfig = firstVideoConfig;
        // Registered at index 0 of the player's listeners so it receives touch events through
        // onPlayerViewEvent.
        mVideoPlayerView.addPlayStateChangeOrEventListener(0, this);
    }

    /**
     * Returns without effect if the mode is already current, if there is no texture view yet, or
     * if another switch is running. mCurrentMode is updated only after the layout and controllers
     * have been changed.
     */
    void enterPlayMode(MiVideoPlayerView.MODE mode) {
        if (mCurrentMode == mode || mVideoPlayerView.getTextureView() == null)
            return;
        if (isPlayModeChanging)
            return;
        isPlayModeChanging = true;

        switch (mode) {
            case NORMAL:
                enterNormalMode();
                break;
            case FULL_SCREEN:
                enterFullScreenMode();
                break;
            case TINY_WINDOW:
                enterTinyWindowMode();
                break;
        }
        // Runs after the container has moved, so controllers attach to its new parent.
        resetAnchorView(mode);
        mCurrentMode = mode;
        isPlayModeChanging = false;
    }

    private void enterFullScreenMode() {
        // Captured before the container leaves the player view, while these are still the inline
        // size. Portrait sizing uses them later as the width and the fallback height.
        mInitTextureViewWidth = mVideoPlayerView.getWidth();
        mInitTextureViewHeight = mVideoPlayerView.getHeight();
        //隐藏actionBar，如果有的话
        PlayUtils.hideActionBar(mContext);
        resetVideoPlayerView(MiVideoPlayerView.MODE.FULL_SCREEN);
        setRequestedOrientation(mVideoPlayerView.getTextureView(), ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private void enterNormalMode() {
        //显示actionBar，如果有的话
        PlayUtils.showActionBar(mContext);
        resetVideoPlayerView(MiVideoPlayerView.MODE.NORMAL);
        setRequestedOrientation(mVideoPlayerView.getTextureView(), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void enterTinyWindowMode() {
        resetVideoPlayerView(MiVideoPlayerView.MODE.TINY_WINDOW);
        // Size is 60% of the screen width, with a 16:9 height. For example, a 1080 px screen gives
        // 648 × 364, because 648 × 9 / 16 = 364.5 is truncated.
        mVideoPlayerView.getTextureView().setLayoutParams(new LayoutParams((int) (PlayUtils.getScreenWidth(mContext) * 0.6f), (int) (PlayUtils.getScreenWidth(mContext) * 0.6f * 9f / 16f)));
    }

    private void resetVideoPlayerView(MiVideoPlayerView.MODE mode) {
        // The container is removed from both possible parents first. addView throws if a child
        // still has a parent.
        ViewGroup activityRoot = (ViewGroup) (PlayUtils.scanForActivity(mContext)).findViewById(android.R.id.content);
        activityRoot.removeView(mVideoPlayerView.getContainerView());
        mVideoPlayerView.removeView(mVideoPlayerView.getContainerView());
        // The close button is dropped on every change, so only tiny mode ever shows it.
        if (mCloseButton != null) {
            mVideoPlayerView.getContainerView().removeView(mCloseButton);
            mCloseButton = null;
        }

        if (mode == MiVideoPlayerView.MODE.NORMAL) {
            mVideoPlayerView.addView(mVideoPlayerView.getContainerView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else if (mode == MiVideoPlayerView.MODE.FULL_SCREEN) {
            activityRoot.addView(mVideoPlayerView.getContainerView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            LayoutParams layoutParams = new LayoutParams((int) (PlayUtils.getScreenWidth(mContext) * 0.6f), (int) (PlayUtils.getScreenWidth(mContext) * 0.6f * 9f / 16f));
            // Pinned to the bottom-end corner with 8 dp margins. The drag handler later replaces
            // the gravity with NO_GRAVITY and explicit margins.
            layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
            layoutParams.rightMargin = PlayUtils.dp2px(mContext, 8f);
            layoutParams.bottomMargin = PlayUtils.dp2px(mContext, 8f);
            activityRoot.addView(mVideoPlayerView.getContainerView(), layoutParams);

            // A close button is added every time tiny mode is entered and removed when the mode
            // changes. It removes itself and returns the player to NORMAL.
            ImageView imageView = new ImageView(mContext);
            mCloseButton = imageView;
            imageView.setImageResource(R.drawable.sns_dialog_cancle);
            imageView.setColorFilter(ContextCompat.getColor(mContext, android.R.color.white));
            LayoutParams lp = new LayoutParams(PlayUtils.dp2px(mContext, 15f), PlayUtils.dp2px(mContext, 15f));
            lp.topMargin = PlayUtils.dp2px(mContext, 8f);
            lp.leftMargin = PlayUtils.dp2px(mContext, 8f);
            mVideoPlayerView.getContainerView().addView(imageView, lp);
            // Clicking takes the button off the container and asks the player to return to NORMAL.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mVideoPlayerView.getContainerView().removeView(imageView);
                    mVideoPlayerView.setPlayMode(MiVideoPlayerView.MODE.NORMAL);
                }
            });
        }
    }

    /**
     * Lays out the texture view for the orientation, then asks the activity found from the context
     * to rotate. Orientations not listed in the switch only rotate the activity.
     */
    private void setRequestedOrientation(MiVideoTextureView miVideoTextureView, int screenOrientation) {
        switch (screenOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                LayoutParams layoutParams = new LayoutParams(getVideoParamWidth(true), getVideoParamHeight(true));
                // In landscape the screen height is the available width, so the left margin
                // centres the view. For example, on a 1080 × 2340 screen a 1920 px wide video gets
                // a margin of (2340 − 1920) / 2 = 210.
                layoutParams.setMargins((ScreenInfo.getInstance().getScreenHigth() - layoutParams.width) / 2, 0, 0, 0);
                miVideoTextureView.setLayoutParams(layoutParams);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                miVideoTextureView.setLayoutParams(new LayoutParams(getVideoParamWidth(false), getVideoParamHeight(false)));
                break;
        }
        (PlayUtils.scanForActivity(mContext)).setRequestedOrientation(screenOrientation);
    }

    /**
     * In landscape the width is the landscape height (the screen width) scaled by the video's
     * aspect ratio, or by 16:9 when either video dimension is unknown. It is capped at the screen
     * height. For example, a 1280 × 720 video on a 1080 px wide screen gives 1080 / 720 × 1280 =
     * 1920. In portrait it is the width captured on entering full screen, else the screen width.
     */
    private int getVideoParamWidth(boolean isLand) {
        if (isLand) {
            int landW = mVideoConfig.getVideoWidth() > 0 && mVideoConfig.getVideoHeight() > 0 ?
                    (int) (getVideoParamHeight(true) / (float) mVideoConfig.getVideoHeight() * mVideoConfig.getVideoWidth())
                    : (int) (getVideoParamHeight(true) / 9f * 16f);
            return landW > ScreenInfo.getInstance().getScreenHigth() ? ScreenInfo.getInstance().getScreenHigth() : landW;
        }
        return mInitTextureViewWidth > 0 ? mInitTextureViewWidth : ScreenInfo.getInstance().getScreenWidth();
    }

    private int getVideoParamHeight(boolean isLand) {
        if (isLand) {
            return ScreenInfo.getInstance().getScreenWidth();
        }
        // Screen width scaled by the video's aspect ratio. Without known video dimensions it uses
        // the captured height, else a 16:9 height, and the result is capped at the screen height.
        // For example, a 720 × 1280 video on a 1080 × 2340 screen gives 1920.
        int portraitH = mVideoConfig.getVideoWidth() > 0 && mVideoConfig.getVideoHeight() > 0 ?
                (int) (ScreenInfo.getInstance().getScreenWidth() / (float) mVideoConfig.getVideoWidth() * mVideoConfig.getVideoHeight())
                : (mInitTextureViewHeight > 0 ? mInitTextureViewHeight : (int) (ScreenInfo.getInstance().getScreenWidth() / 16f * 9f));
        return portraitH > ScreenInfo.getInstance().getScreenHigth() ? ScreenInfo.getInstance().getScreenHigth() : portraitH;
    }

    /**
     * MiVideoControllerHelper listeners re-anchor themselves. Other IMediaController listeners
     * return to their initial parent in normal mode (left alone if there is none), attach to the
     * container in full screen, and are given no parent in tiny mode.
     */
    private void resetAnchorView(MiVideoPlayerView.MODE mode) {
        for (OnStateModeOrEventListener listener : mVideoPlayerView.getPlayStateChangeListeners()) {
            if (listener instanceof MiVideoControllerHelper) {
                ((MiVideoControllerHelper) listener).resetAnchorView(mode);
            } else if (listener instanceof IMediaController) {
                IMediaController iMediaController = (IMediaController) listener;
                switch (mode) {
                    case NORMAL:
                        if (iMediaController.getInitParentView() == null)
                            break;
                        iMediaController.setParentView(iMediaController.getInitParentView());
                        break;
                    case FULL_SCREEN:
                        iMediaController.setParentView(mVideoPlayerView.getContainerView());
                        break;
                    case TINY_WINDOW:
                        iMediaController.setParentView(null);
                        break;
                }
            }
        }
    }

    /**
     * Only view events are used. The state and mode callbacks do nothing.
     */
    @Override
    public void onPlayStateChanged(MiVideoPlayerView.STATE state) {

    }

    @Override
    public void onPlayModeChanged(MiVideoPlayerView.MODE playMode, MiVideoPlayerView playerView) {

    }

    @Override
    public boolean onPlayerViewEvent(MiVideoPlayerView.EVENT event, Object... msg) {
        // Acts only on TOUCH events carrying two arguments, the second a MotionEvent, while the
        // player is in the tiny window. It returns true to consume the event and false to let
        // other listeners handle it.
        if (event == MiVideoPlayerView.EVENT.TOUCH && msg != null && msg.length == 2 && mVideoPlayerView.getCurPlayMode() == MiVideoPlayerView.MODE.TINY_WINDOW) {
            MotionEvent motionEvent = (MotionEvent) msg[1];
            View view = mVideoPlayerView.getContainerView();

            int type = motionEvent.getAction();
            int currentX = (int) motionEvent.getRawX();
            int currentY = (int) motionEvent.getRawY();
            switch (type) {
                // Drag start: remember the touch point and the window's current position.
                case MotionEvent.ACTION_DOWN:
                    lastX = currentX;
                    lastY = currentY;
                    left = view.getLeft();
                    top = view.getTop();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int deltaX = currentX - lastX;
                    int deltaY = currentY - lastY;
                    // Moves the view directly with layout() by the delta since the previous event.
                    // That position holds only until the next layout pass, so lastX and lastY
                    // advance on every move to keep deltas incremental.
                    left = view.getLeft() + deltaX;
                    top = view.getTop() + deltaY;
                    int right = view.getRight() + deltaX;
                    int bottom = view.getBottom() + deltaY;
                    view.layout(left, top, right, bottom);
                    lastX = currentX;
                    lastY = currentY;
                    break;
                case MotionEvent.ACTION_UP:
                    // Commits the dragged position as top-left margins and clears the gravity.
                    // Without this, the next layout pass would snap the window back to the
                    // bottom-end corner.
                    LayoutParams lp = (LayoutParams) view.getLayoutParams();
                    lp.setMargins(left, top, 0, 0);
                    lp.gravity = Gravity.NO_GRAVITY;
                    view.setLayoutParams(lp);
                    break;
            }
            return true;
        }
        return false;
    }
}
