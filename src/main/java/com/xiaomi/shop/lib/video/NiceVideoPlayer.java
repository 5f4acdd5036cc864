/*
 * Moves the video view between its place in the layout and a full-screen layer on the activity's
 * content view, with or without a zoom animation. Entering records the view's on-screen rectangle,
 * zoom factor and centers in shared fields, moves the black backdrop and pull-back layout into the
 * content view, and pins the texture view to that rectangle so it can be scaled toward the screen
 * center. Exiting replays that transform in reverse and hands the layouts back to this view. The
 * isAnim flag blocks enter and exit while an animation runs. After the enter animation, an
 * orientation listener rotates the activity and refits the texture view.
 */
package com.xiaomi.shop.lib.video;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.xiaomi.shop.lib.video.base.VideoPlayer;
import com.xiaomi.shop.lib.video2.uitls.PlayUtils;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.util.ScreenInfo;

// 在TextureView的基础做全屏或者退出全屏等控制
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class NiceVideoPlayer extends VideoPlayer {
    private static final String TAG = "NiceVideoPlayer";
    /**
     * Center of the view's on-screen rectangle before full screen; shrinkAnim and
     * restoreTextureProp use endX - startX as the translation.
     */
    private int startX;
    private int startY;
    /**
     * Screen center, set in initViewInfo; these fields stay at zero until then.
     */
    private int endX;
    private int endY;
    /**
     * Screen-space rectangle of the view being enlarged, reused on exit to put the texture view
     * back where it started.
     */
    private Rect rect = new Rect();
    /**
     * Screen size cached once at construction and used for every fit calculation.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Size of the video view last measured by initViewInfo or passed to setRequestOrientation;
     * setRequestedOrientation fits the texture view from these.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Zoom factor that makes the view fill the screen on its limiting side, computed in
     * initViewInfo.
     */
    private float scale;
    /**
     * True from the start of an enter or exit animation until its backdrop fade ends; enter and
     * exit return early while it is set.
     */
    private boolean isAnim = false;
    /**
     * Black layer placed under the video in the content view; its alpha drives the fade-in,
     * fade-out and pull-to-dismiss effects.
     */
    private FrameLayout mFullBackgroundView;
    private OrientationEventListener mOrientationListener;
    /**
     * Last orientation passed to the activity, compared against new sensor readings to avoid
     * repeating the same request.
     */
    private int mScreenOrientation;

    public NiceVideoPlayer(Context context) {
        super(context);
        initView();
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Loop playback is turned on for every instance.
        setLoopPlay(true);

        mFullBackgroundView = new FrameLayout(getContext());
        mFullBackgroundView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mFullBackgroundView.setBackgroundColor(Color.BLACK);
        // Starts fully transparent so enlargeAnim and onPull can fade it in.
        mFullBackgroundView.setAlpha(0);
        screenWidth = ScreenInfo.getInstance().getScreenWidth();
        screenHeight = ScreenInfo.getInstance().getScreenHigth();
    }

    /**
     * 没有任何动画全屏播放
     */
    public void enterFullScreenNoAnim() {
        // 11: full screen mode
        if (mCurrentMode == 11 || isAnim) {
            return;
        }
        // Measures mContainer here, not mTextureView as enterFullScreen does, so rect and scale
        // describe the whole container.
        initViewInfo(mContainer, rect);
        PlayUtils.hideActionBar(mContext);
        ViewGroup androidContent = (ViewGroup) PlayUtils.scanForActivity(mContext).findViewById(Window.ID_ANDROID_CONTENT);
        // 12: pull back mode
        if (mCurrentMode == 12) {
            // In pull-back mode the layout already sits in the content view, so it is detached
            // from there rather than from this view.
            androidContent.removeView(mVideoPullBackLayout);
        } else {
            removeView(mVideoPullBackLayout);
        }
        mContainer.setBackgroundColor(Color.BLACK);
        FrameLayout.LayoutParams fullParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // The backdrop is added before the pull-back layout so it draws beneath the video.
        androidContent.addView(mFullBackgroundView, fullParams);
        androidContent.addView(mVideoPullBackLayout, fullParams);
        setTextureViewPosition(rect);
        // Requesting landscape also clears the texture view's transforms and replaces the layout
        // params set just above with a centered fit. No orientation listener is started on this
        // path.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setCurrentMode(11);
    }

    /**
     * 退出全屏没有动画
     */
    public void exitFullScreenNoAnim() {
        // Sensor-driven rotation is stopped first so it cannot override the portrait request
        // below.
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Puts the texture view back at rect with the full-screen transform, which the next lines
        // then clear to identity, so the view returns to its normal place with no animation.
        restoreTextureProp();
        if (mTextureView != null) {
            mTextureView.setScaleX(1.0F);
            mTextureView.setScaleY(1.0F);
            mTextureView.setTranslationX(0.0F);
            mTextureView.setTranslationY(0.0F);
        }
        mFullBackgroundView.setAlpha(0);
        // Detaches the full-screen layers and returns the pull-back layout to this view before the
        // mode drops back to normal.
        removeRealView();
        // 10: normal mode
        setCurrentMode(10);
    }

    /**
     * 全屏播放
     */
    @Override
    public void enterFullScreen() {
        if (mCurrentMode == 11 || isAnim) {
            return;
        }
        initViewInfo(mTextureView, rect);
        PlayUtils.hideActionBar(mContext);
        ViewGroup androidContent = (ViewGroup) PlayUtils.scanForActivity(mContext).findViewById(Window.ID_ANDROID_CONTENT);
        if (mCurrentMode == 12) {
            androidContent.removeView(mVideoPullBackLayout);
        } else {
            removeView(mVideoPullBackLayout);
        }
        FrameLayout.LayoutParams fullParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // Detaching first keeps addView from throwing, since Android rejects a child that already
        // has a parent.
        remoteFromParent(mFullBackgroundView);
        androidContent.addView(mFullBackgroundView, fullParams);
        remoteFromParent(mVideoPullBackLayout);
        androidContent.addView(mVideoPullBackLayout, fullParams);
        // The texture view now starts exactly over its old screen position; enlargeAnim moves it
        // from there to the center.
        setTextureViewPosition(rect);
        enlargeAnim();
        // The mode switches immediately, while isAnim still blocks an exit until the fade ends.
        setCurrentMode(11);
    }

    /**
     * Lets a caller supply the video size used to fit the texture view, instead of the size
     * measured by initViewInfo.
     */
    public void setRequestOrientation(int orientation, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        setRequestedOrientation(orientation);
    }

    /**
     * Detaches a view from whatever parent holds it; a null view or a view with no parent is left
     * alone, and any error from removal is printed and swallowed.
     */
    private void remoteFromParent(View textureView) {
        if (textureView == null || textureView.getParent() == null) {
            return;
        }
        try {
            ((ViewGroup) textureView.getParent()).removeView(textureView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the visible part of the view, widened back to its full size when the screen clips it.
     * For example, a 1080-wide view shifted 200 px off the left edge gives left 0 and right 880,
     * so left becomes 880 - 1080 = -200. Only clipping against the screen's edges is repaired;
     * clipping by a parent elsewhere is left as is.
     */
    private void initViewInfo(View textureView, Rect re) {
        if (textureView == null) {
            return;
        }
        textureView.getGlobalVisibleRect(re);
        if (re.width() < textureView.getWidth()) {
            if (re.left == 0) {
                re.left = re.right - textureView.getWidth();
            } else if (re.right == ScreenInfo.getInstance().getScreenWidth()) {
                re.right = re.left + textureView.getWidth();
            }
        }
        if (re.height() < textureView.getHeight()) {
            if (re.top == 0) {
                re.top = re.bottom - textureView.getHeight();
            } else if (re.bottom == ScreenInfo.getInstance().getScreenHigth()) {
                re.bottom = re.top + textureView.getHeight();
            }
        }
        viewWidth = textureView.getWidth();
        viewHeight = textureView.getHeight();
        // Compares aspect ratios without dividing. A 540x304 view on a 1080x1920 screen gives
        // 540*1920 = 1036800, which is more than 304*1080 = 328320, so the width limits and scale
        // = 1080/540 = 2.0. A view of zero width or height makes the float division infinite
        // rather than throwing.
        if (viewWidth * screenHeight > viewHeight * screenWidth) {
            scale = screenWidth * 1.0f / viewWidth;
        } else {
            scale = screenHeight * 1.0f / viewHeight;
        }
        startX = re.centerX();
        startY = re.centerY();
        endX = ScreenInfo.getInstance().getScreenWidth() / 2;
        endY = ScreenInfo.getInstance().getScreenHigth() / 2;
        // The pivot is set at the rectangle's center (integer halves), so scaling grows the view
        // around its middle while the translation moves that middle to the screen center.
        if (mTextureView != null) {
            mTextureView.setPivotY(re.height() / 2);
            mTextureView.setPivotX(re.width() / 2);
        }
    }

    private void setTextureViewPosition(Rect re) {
        if (mTextureView == null) {
            return;
        }
        // The cast assumes the texture view sits in a FrameLayout; its margins place it at the
        // rectangle's top-left corner.
        FrameLayout.LayoutParams textureViewParams = (FrameLayout.LayoutParams) mTextureView.getLayoutParams();
        textureViewParams.gravity = Gravity.LEFT | Gravity.TOP;
        textureViewParams.height = re.height();
        textureViewParams.width = re.width();
        textureViewParams.leftMargin = re.left;
        textureViewParams.topMargin = re.top;
        mTextureView.setLayoutParams(textureViewParams);
    }

    private void resetTextureViewPosition() {
        FrameLayout.LayoutParams textureViewParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        if (mTextureView != null) {
            mTextureView.setLayoutParams(textureViewParams);
        }
    }

    /**
     * Scale and translation run together for 300 ms. The backdrop fade waits 200 ms and lasts 100
     * ms, so both finish at the same moment.
     */
    private void enlargeAnim() {
        isAnim = true;

        float launchFromX = rect.centerX();
        float launchFromY = rect.centerY();

        // These locals shadow the int fields of the same names and hold the same screen-center
        // values.
        float endX = ScreenInfo.getInstance().getScreenWidth() / 2;
        float endY = ScreenInfo.getInstance().getScreenHigth() / 2;

        ObjectAnimator translateX = ObjectAnimator.ofFloat(mTextureView, "translationX", 0, endX - launchFromX);
        ObjectAnimator translateY = ObjectAnimator.ofFloat(mTextureView, "translationY", 0, endY - launchFromY);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mTextureView, "scaleY", 1, scale);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mTextureView, "scaleX", 1, scale);
        ObjectAnimator alphaIN = ObjectAnimator.ofFloat(mFullBackgroundView, "alpha", 0, 1);

        AnimatorSet mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(translateX, translateY, scaleX, scaleY);
        mAnimatorSet.setDuration(300);
        mAnimatorSet.start();

        alphaIN.setDuration(100);
        alphaIN.setStartDelay(200);
        alphaIN.start();
        // Only the fade's end clears isAnim and starts the rotation listener, so rotation follows
        // the sensor only once the zoom has finished.
        alphaIN.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnim = false;
                startOrientationChangeListener();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 退出全屏
     */
    @Override
    public boolean exitFullScreen() {
        // Returns false, doing nothing, unless the view is in full-screen mode and no animation is
        // running.
        if (mCurrentMode != 11 || isAnim) {
            return false;
        }
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The portrait request resets and refits the texture view. restoreTextureProp then puts it
        // back at rect in its full-screen transform, so the shrink starts from what is on screen.
        restoreTextureProp();
        shrinkAnim();
        return true;
    }

    /**
     * Mirrors enlargeAnim using the start and end fields from initViewInfo. The mode returns to 10
     * only when the fade ends, so isAnim blocks re-entry until then.
     */
    private void shrinkAnim() {
        isAnim = true;
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mTextureView, "scaleX", scale, 1.0F);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mTextureView, "scaleY", scale, 1.0F);
        ObjectAnimator translateX = ObjectAnimator.ofFloat(mTextureView, "translationX", endX - startX, 0);
        ObjectAnimator translateY = ObjectAnimator.ofFloat(mTextureView, "translationY", endY - startY, 0);
        ObjectAnimator alphaIN = ObjectAnimator.ofFloat(mFullBackgroundView, "alpha", 1.0F, 0.0F);
        AnimatorSet mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(scaleX, scaleY, translateX, translateY);
        mAnimatorSet.setDuration(300);
        mAnimatorSet.start();
        alphaIN.setDuration(100);
        alphaIN.setStartDelay(200);
        alphaIN.start();
        alphaIN.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                removeRealView();
                isAnim = false;
                setCurrentMode(10);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Returns the view tree to its normal state: the action bar is shown, both full-screen layers
     * leave the content view, and the texture view fills its parent again.
     */
    private void removeRealView() {
        PlayUtils.showActionBar(mContext);
        ViewGroup androidContent = (ViewGroup) PlayUtils.scanForActivity(mContext).findViewById(Window.ID_ANDROID_CONTENT);
        if (androidContent != null) {
            androidContent.removeView(mVideoPullBackLayout);
            androidContent.removeView(mFullBackgroundView);
        }
        FrameLayout.LayoutParams fullParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        resetTextureViewPosition();
        // The parent check skips re-adding when the layout is still attached, which would make
        // addView throw.
        if (mVideoPullBackLayout.getParent() == null) {
            addView(mVideoPullBackLayout, fullParams);
        }
    }

    @Override
    public void onPullStart() {
        super.onPullStart();
    }

    @Override
    public void onPull(View v, float finalYD) {
        // Maps pull distance to alpha 1 - finalYD, clamped to the range 0.3 to 1. For example, 0.2
        // gives 0.8, 0.9 gives 0.1 raised to 0.3, and a negative pull gives 1.
        finalYD = Math.max(1.0F - finalYD, 0.3F);
        finalYD = Math.min(finalYD, 1);
        mContainer.setAlpha(finalYD);
        mFullBackgroundView.setAlpha(finalYD);
    }

    @Override
    public void onPullCancel(View v) {
        mContainer.setAlpha(1.0F);
        mFullBackgroundView.setAlpha(1.0F);
    }

    @Override
    public void onPullComplete(View v) {
        mContainer.setAlpha(1.0F);
        // exitFullScreenNoAnim resets the backdrop alpha to 0, so only the container's alpha needs
        // restoring here.
        exitFullScreenNoAnim();
    }

    private final void startOrientationChangeListener() {

        // Each call builds and enables a new listener, and the exit paths disable it. Readings
        // between 0 and 45 or above 315 select portrait, 225 to 315 landscape, 45 to 135 reverse
        // landscape, and 135 to 225 reverse portrait. Readings of exactly 45, 135, 225 or 315, and
        // an unknown reading of -1, match no branch and change nothing.
        mOrientationListener = new OrientationEventListener(getContext()) {

            @Override
            public void onOrientationChanged(int rotation) {

                Log.d(TAG, "orention" + rotation);
                int currentMode = mScreenOrientation;
                if (((rotation >= 0) && (rotation < 45)) || (rotation > 315)) {
                    if (currentMode != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        Log.d(TAG, "设置竖屏");
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    // Set to true for both portrait buckets and false for both landscape ones.
                    isExitByGesture = true;
                } else if ((rotation > 225) && (rotation < 315)) {
                    Log.d(TAG, "设置横屏");
                    if (currentMode != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    isExitByGesture = false;
                } else if ((rotation > 45) && (rotation < 135)) {
                    Log.d(TAG, "反向横屏");
                    if (currentMode != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    }
                    isExitByGesture = false;
                } else if ((rotation > 135) && (rotation < 225)) {
                    Log.d(TAG, "反向竖屏");
                    if (currentMode != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    }
                    isExitByGesture = true;
                }
            }
        };
        mOrientationListener.enable();
    }

    /**
     * Transforms are cleared first so the new layout size is not scaled a second time. Other
     * orientation values skip the resizing and are passed straight to the activity.
     */
    private void setRequestedOrientation(int orientation) {
        resetTextureProp();
        if ((orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) && mTextureView != null) {
            // In portrait the video is fitted to the screen's limiting side and centered. A
            // 540x304 video on a 1080x1920 screen is wider than the screen's aspect, so s = 2 and
            // the view becomes 1080x608.
            if (viewWidth * screenHeight > viewHeight * screenWidth) {
                float s = screenWidth * 1.0f / viewWidth;
                FrameLayout.LayoutParams textureViewParams = new FrameLayout.LayoutParams(screenWidth, (int) (s * viewHeight));
                textureViewParams.gravity = Gravity.CENTER;
                mTextureView.setLayoutParams(textureViewParams);
            } else {
                float s = screenHeight * 1.0f / viewHeight;
                FrameLayout.LayoutParams textureViewParams = new FrameLayout.LayoutParams((int) (s * viewWidth), screenHeight);
                textureViewParams.gravity = Gravity.CENTER;
                mTextureView.setLayoutParams(textureViewParams);
            }
        }
        if ((orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) && mTextureView != null) {
            // In landscape the cached screen sides are swapped. For 540x304: 540*1080 = 583200 is
            // less than 304*1920 = 583680, so s = 1080/304, about 3.55, and the view becomes
            // 1918x1080.
            if (viewWidth * screenWidth > viewHeight * screenHeight) {
                float s = screenHeight * 1.0f / viewWidth;
                FrameLayout.LayoutParams textureViewParams = new FrameLayout.LayoutParams(screenHeight, (int) (s * viewHeight));
                textureViewParams.gravity = Gravity.CENTER;
                mTextureView.setLayoutParams(textureViewParams);
            } else {
                float s = screenWidth * 1.0f / viewHeight;
                FrameLayout.LayoutParams textureViewParams = new FrameLayout.LayoutParams((int) (s * viewWidth), screenWidth);
                textureViewParams.gravity = Gravity.CENTER;
                mTextureView.setLayoutParams(textureViewParams);
            }
        }
        // Calls the activity's own method, not this private one of the same name, and then records
        // the result for the listener's comparison.
        PlayUtils.scanForActivity(mContext).setRequestedOrientation(orientation);
        mScreenOrientation = orientation;
    }

    private void resetTextureProp() {
        if (mTextureView == null) return;
        mTextureView.setTranslationX(0);
        mTextureView.setTranslationY(0);
        mTextureView.setScaleY(1);
        mTextureView.setScaleX(1);
    }

    /**
     * Rebuilds the end state of enlargeAnim: the texture view pinned to rect, moved by the center
     * offset and scaled up, so the screen does not jump when shrinkAnim begins.
     */
    private void restoreTextureProp() {
        setTextureViewPosition(rect);
        if (mTextureView != null) {
            mTextureView.setTranslationX(endX - startX);
            mTextureView.setTranslationY(endY - startY);
            mTextureView.setScaleX(scale);
            mTextureView.setScaleY(scale);
        }
    }


}
