/*
 * A FrameLayout that holds one animation view from a provider picked by mode and plays a list of
 * data items one at a time. mCurrentIndex picks the item and mInitProgress sets where it starts;
 * playLottie loads that item and reports the page change or the error to the listener. A drag
 * scrubs the current item's progress and crosses into the previous or next item past 0 or 1. A
 * quick flick switches direction or item instead. The loop, auto-next and auto-play flags decide
 * whether the list wraps, whether a forward play that ends moves on, and whether a loaded item
 * starts playing.
 */
package com.dorleno.ypdsequenceanimation.widget;

import android.animation.Animator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorleno.ypdbase.utils.LogUtils;
import com.dorleno.ypdsequenceanimation.listener.OnYPDSequenceAnimationEventListener;
import com.dorleno.ypdsequenceanimation.listener.OnYPDSequenceAnimationProvider;
import com.dorleno.ypdsequenceanimation.pojo.YPDSequenceAnimationData;
import com.dorleno.ypdsequenceanimation.widget.lottie.YPDLottieAnimationViewProvider;
import com.dorleno.ypdsequenceanimation.widget.sequence.YPDLSEAnimationViewProvider;

import java.util.ArrayList;
import java.util.List;

public class YPDSequenceAnimationView extends FrameLayout {

    public static final String TAG = "YPDSequenceAnimationView";
    /**
     * Milliseconds after touch-down that split a flick from a drag: before this, moves do not
     * scrub and a release calls switchAnimation; after it, moves scrub and a release resumes.
     */
    private final long DEFAULT_INTERVAL = 300;

    private final float DEFAULT_WIDTH_PAGE = 2.0f;
    private final float DEFAULT_HEIGHT_PAGE = 2.0f;

    /**
     * Set on the first detach and never cleared, so onAttachedToWindow reacts only to a re-attach,
     * not to the first attach.
     */
    private boolean mDetached = false;//是否已从窗口中移除过

    private OnYPDSequenceAnimationProvider mAnimationProvider;//动画提供者

    private OnYPDSequenceAnimationEventListener mListener;//上报事件的Listener

    private boolean mLoop = true;//循环播放
    private boolean mAutoNext = false;//自动执行下一个
    private boolean mAutoPlay = true;//自动播放
    private boolean mHorizontal = true;//true 水平滑动，false，竖直滑动

    private int mCurrentIndex = 0;//当前的数据 index
    private List<YPDSequenceAnimationData> mList = new ArrayList();//Lottie数据
    private int mViewId;//当前的view id
    private boolean mIsTouching = false;
    private long mDownTime;
    /**
     * Drag origin and the progress at that origin; updateAnimation moves the origin to the finger
     * whenever a drag crosses into another item, so the offset starts again from zero.
     */
    private float mDownX, mDownY, mMoveX, mMoveY, mDownProgress;
    /**
     * Half the view's size along the scroll axis, so a drag that long changes progress by exactly
     * 1.
     */
    private float mDistance;
    /**
     * Starting progress for the next item playLottie loads; it goes back to 0 after a load
     * succeeds.
     */
    private float mInitProgress = 0f;
    private Animator.AnimatorListener mAnimatorListener;
    /**
     * "Sequence" selects the sequence provider; any other value, null included, selects the Lottie
     * provider.
     */
    private String mMode = "Lottie";

    public YPDSequenceAnimationView(@NonNull Context context) {
        this(context, null);
    }

    public YPDSequenceAnimationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YPDSequenceAnimationView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        addViewByMode();
    }

    private OnYPDSequenceAnimationProvider getProvider(String mode) {
        if (TextUtils.equals(mode, "Sequence")) {
            return new YPDLSEAnimationViewProvider(getContext());
        }
        return new YPDLottieAnimationViewProvider(getContext());
    }

    /**
     * setMode calls this again after destroy has removed the old listener; removeAllViews makes
     * sure only the new provider's view stays as a child.
     */
    private void addViewByMode() {
        mAnimationProvider = getProvider(mMode);
        mAnimatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // An animation ending is the only trigger for auto-advance while playing.
                autoSwitchAnimationWithOutOffset();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
        mAnimationProvider.addAnimatorListener(mAnimatorListener);
        this.removeAllViews();
        this.addView(mAnimationProvider.getAnimationView());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Only on a re-attach: tries the auto-advance that may have been cut off when detaching
        // cancelled the animation.
        if (mDetached) {
            autoSwitchAnimationWithOutOffset();
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        if (!mDetached) {
            mDetached = true;
        }
        if ((null != mAnimationProvider) && (mAnimationProvider.isAnimating())) {
            mAnimationProvider.cancelAnimation();
        }
        super.onDetachedFromWindow();
    }

    /**
     * 动画正序播放结束后，自动切换到下一个
     */
    private void autoSwitchAnimationWithOutOffset() {
        if (mAnimationProvider == null) {
            return;
        }
        // Moves on only after a forward play; a reverse play that ends at the first frame stays on
        // the current item.
        if (mAutoNext && mAnimationProvider.isPositiveDirection()) {
            goNext(mAutoPlay);
        }
    }

    /**
     * 让父视图不拦截事件，让子视图开启的动效拿到事件
     *
     * @param disallowIntercept true 屏蔽父视图的事件
     */
    private void requestParentDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mMoveX = mDownX;
                mMoveY = mDownY;
                onActionDown();
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveX = event.getX();
                mMoveY = event.getY();
                onActionMove();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onActionUp();
                break;
            default:
                break;
        }
        // Consumes every event so that the move and up events of the gesture keep arriving here.
        return true;
    }

    private void onActionDown() {
        mIsTouching = true;
        mDownTime = System.currentTimeMillis();
        // Example: a 600px wide horizontal view gives 300, so a 150px drag changes progress by
        // 0.5.
        mDistance = mHorizontal ? getWidth() / 2.0f : getHeight() / 2.0f;
        if (mAnimationProvider != null) {
            // Pauses and stores the current progress so each move sets progress relative to where
            // the finger went down.
            mAnimationProvider.pauseAnimation();
            mDownProgress = mAnimationProvider.getProgress();
        }
    }

    private void onActionMove() {
        float offset = getMoveOffset();
        if (offset == 0) {
            return;
        }
        // Without looping, a drag outward at the first item's start or the last item's end is
        // handed to the parent instead of being consumed.
        if (!mLoop) {
            if (isReachEdge(offset)) {
                requestParentDisallowInterceptTouchEvent(false);
            } else {
                requestParentDisallowInterceptTouchEvent(true);
                updateAnimation(offset);
            }
        } else {
            requestParentDisallowInterceptTouchEvent(true);
            updateAnimation(offset);
        }
    }

    private void updateAnimation(float offset) {
        if (isOverTime() && mDistance != 0) {
            // A leftward or upward drag (negative offset) raises progress. Example: down at 0.4,
            // offset -180, distance 300 gives 0.4 + 0.6 = 1.0.
            float progress = mDownProgress - offset / mDistance;
            if (progress < 0) {
                // Loads the previous item without playing it and shows its last frame. If the list
                // edge refuses the switch, progress stays below 0 and the range check below leaves
                // the frame as it is.
                if (goPre(false)) {
                    progress = 1.f;
                    //update distance
                    mDownProgress = 1.f;
                    mDownX = mMoveX;
                    mDownY = mMoveY;
                    LogUtils.d(TAG, "进入上一个更新了 " + mDownX + ",mDownY_Update is " + mDownY);
                }
            } else if (progress > 1) {
                if (goNext(false)) {
                    progress = 0f;
                    //update distance
                    mDownProgress = 0.f;
                    mDownX = mMoveX;
                    mDownY = mMoveY;
                    LogUtils.d(TAG, "进入下一个更新了 " + mDownX + ",mDownY_Update is " + mDownY);
                }
            }

            // Progress can only be outside 0..1 here when the edge switch was refused; then
            // nothing is set.
            if (progress >= 0) {
                if (progress <= 1) {
                    if (null != mAnimationProvider) {
                        mAnimationProvider.setProgress(progress);
                    }
                }
            }
        }
    }

    private void onActionUp() {
        // Gives events back to the parent on every release or cancel, including the edge cases
        // that return early.
        requestParentDisallowInterceptTouchEvent(false);
        mIsTouching = false;
        float offset = getMoveOffset();
        if (isReachEdge(offset)) {
            return;
        }
        if (offset != 0) {
            if (!isOverTime()) {
                switchAnimation(offset);
            } else {
                if (mAnimationProvider != null) {
                    resume(offset);
                }
            }
        } else {
            // A tap with no offset resumes the paused animation only when it is mid-way; at either
            // end frame it stays paused.
            if (!isAtStart() && !isAtEnd()) {
                resume(offset);
            }
        }
    }

    /**
     * 非循环播放时滑到列表边缘返回true
     */
    private boolean isReachEdge(float offset) {
        // A positive offset means the finger moved right or down, toward the previous item.
        boolean isReachStart = mCurrentIndex <= 0 && isAtStart() && offset > 0;
        boolean isReachEnd = mList != null && mCurrentIndex == mList.size() - 1 & isAtEnd() && offset < 0;
        return !mLoop && (isReachStart || isReachEnd);
    }

    private float getMoveOffset() {
        float offset = mMoveX - mDownX;
        float distance = mMoveY - mDownY;
        // Counts only motion mostly along the scroll axis. Horizontal example: dx -50, dy 20 gives
        // -50; dx 10, dy 40 gives 0.
        if (mHorizontal && Math.abs(offset) > Math.abs(distance) || !mHorizontal && Math.abs(offset) < Math.abs(distance)) {
            offset = Math.abs(offset) < Math.abs(distance) ? distance : offset;
            return offset;
        }
        return 0;
    }


    /**
     * 快速滑动时根据滑动方向切换动画
     */
    private void switchAnimation(float offset) {
        if (mAnimationProvider == null) {
            return;
        }
        // At the last frame a leftward flick loads the next item from progress 0, and a rightward
        // flick plays the current item backwards.
        if (isAtEnd()) {//此时动画的进度为1
            if (offset < 0) {
                mInitProgress = 0f;
                mAnimationProvider.setPositiveDirection(true);
                goNext(mAutoPlay);
            } else if (offset > 0) {
                mAnimationProvider.setPositiveDirection(false);
                mAnimationProvider.playAnimation();
            }
        } else if (isAtStart()) {//此时动画的进度为0
            if (offset < 0) {
                mAnimationProvider.setPositiveDirection(true);
                mAnimationProvider.playAnimation();
            } else if (offset > 0) {//执行上一个
                mInitProgress = 1f;
                if (mAutoPlay) {
                    mAnimationProvider.setPositiveDirection(false);
                } else {
                    mAnimationProvider.setPositiveDirection(true);
                }
                goPre(mAutoPlay);
            }
        } else {
            resume(offset);
        }
    }


    /**
     * 继续之前的动画
     */
    private void resume(float offset) {
        if (mAnimationProvider == null) {
            return;
        }
        // A negative offset plays forward; a zero offset keeps the direction already set.
        if (offset != 0) {
            boolean isNext = offset < 0;
            mAnimationProvider.setPositiveDirection(isNext);
        }
        if (null != mAnimationProvider) {
            mAnimationProvider.resumeAnimation();
        }
    }

    /**
     * 播放下一个Lottie
     */
    private boolean goNext(boolean autoPlay) {
        // Returns false only at the last item when not looping. With looping, -1 makes the
        // increment land on 0: for a list of 3, index 2 goes to 0.
        if ((mList != null) && (mCurrentIndex == mList.size() - 1)) {
            if (mLoop) {
                mCurrentIndex = -1;
            } else {
                return false;
            }
        }
        mCurrentIndex++;
        playLottie(mCurrentIndex, autoPlay);
        return true;
    }

    /**
     * 播放上一个Lottie
     */
    private boolean goPre(boolean autoPlay) {
        // With looping, index 0 becomes size so the decrement lands on the last item: for a list
        // of 3, 0 goes to 2.
        if (mList != null && mCurrentIndex <= 0) {
            if (mLoop) {
                mCurrentIndex = mList.size();
            } else {
                return false;
            }
        }
        mCurrentIndex--;
        playLottie(mCurrentIndex, autoPlay);
        return true;
    }

    private void playLottie(int index, boolean isAutoPlay) {
        LogUtils.d(TAG, "，开始播放 index is " + index);
        // An index out of range or a null item returns without any event, and mInitProgress is
        // left for the next load.
        if (index < 0 || mList == null || index >= mList.size()) {
            return;
        }
        YPDSequenceAnimationData data = mList.get(index);
        if (null == data) {
            return;
        }
        if (null != mAnimationProvider) {
            //1. 加载之前结束之前的动画
            mAnimationProvider.cancelAnimation();

            //2. 加载data数据
            boolean isDataValid = mAnimationProvider.loadAnimationByData(getContext(), data);
            // The progress must be set after loading so it applies to the new data. On failure an
            // error with code -3 is reported, and mInitProgress is not reset.
            if (isDataValid) {
                //3.更新初始进度，进度
                mAnimationProvider.setProgress(mInitProgress);
                //4.播放动画
                if (isAutoPlay) {
                    mAnimationProvider.playAnimation();
                }
                mInitProgress = 0;
                //页面切换通知
                _onPageChanged(index, mList.size());
            } else {
                _onError(index);
            }
        }
    }

    /**
     * 上报页面切换
     */
    private void _onPageChanged(int position, int total) {
        // Posted to the view's queue, so the listener runs after the current call and is read when
        // the callback runs.
        post(new Runnable() {
            @Override
            public void run() {
                if (null != mListener) {
                    mListener.onPageChanged(position, total);
                }
            }
        });
    }

    /**
     * 上报加载失败
     */
    private void _onError(int position) {
        if (null != mListener) {
            mListener.onError(-3, "加载失败", position);
        }
    }

    @Override
    public void setId(int id) {
        super.setId(id);
        this.mViewId = id;
    }

    public int getViewId() {
        return this.mViewId;
    }

    private boolean isOverTime() {
        long distanceTime = System.currentTimeMillis() - mDownTime;
        return distanceTime >= DEFAULT_INTERVAL;
    }

    private boolean isAtStart() {
        return (mAnimationProvider != null) && (mAnimationProvider.isFirstFrame());
    }

    private boolean isAtEnd() {
        return (mAnimationProvider != null) && (mAnimationProvider.isLastFrame());
    }

    /**
     * 从第0个开始加载动画数据
     *
     * @param list 动画数据
     */

    public void setDataList(List<YPDSequenceAnimationData> list) {
        setDataList(list, 0);
    }

    public void setDataList(List<YPDSequenceAnimationData> list, int index) {
        // A null argument is ignored. An index outside the new list leaves the old list, index and
        // playback untouched: for a 3-item list, index 3 does nothing.
        if ((null == list) || (null == mList)) {
            return;
        }
        if ((index >= 0) && (index <= list.size() - 1)) {
            if (mAnimationProvider != null) {
                //1. 加载之前结束之前的动画
                mAnimationProvider.cancelAnimation();
            }
            mList.clear();
            // The view keeps its own list, so later changes to the caller's list are not seen.
            mList.addAll(list);
            mCurrentIndex = index;
            playLottie(mCurrentIndex, mAutoPlay);
        }
    }

    /**
     * 设置上报Listener
     */
    public void setOnYPDSequenceAnimationEventListener(OnYPDSequenceAnimationEventListener listener) {
        mListener = listener;
    }

    public void setHorizontal(boolean horizontal) {
        mHorizontal = horizontal;
    }

    public void setMode(String mode) {
        if (!TextUtils.equals(mode, this.mMode)) {
            this.mMode = mode;
            // The list is copied first because destroy clears mList. The reload then restarts at
            // index 0, and an empty list loads nothing.
            ArrayList<YPDSequenceAnimationData> temp = new ArrayList<>(mList);
            destroy();
            addViewByMode();
            requestLayout();
            setDataList(temp);
        }
    }

    public void setLoop(boolean isLoop) {
        mLoop = isLoop;
    }

    public void setAutoNext(boolean autoNext) {
        mAutoNext = autoNext;
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    public void play() {
        if (mAnimationProvider == null) {
            return;
        }
        // Does nothing while already animating or while a finger is down, so it cannot fight a
        // drag.
        if (!mAnimationProvider.isAnimating() && !mIsTouching) {
            mAnimationProvider.playAnimation();
        }
    }

    /**
     * Clears the list and releases the provider but keeps the field; addViewByMode must run before
     * the view can play again.
     */
    public void destroy() {
        if (mList != null) {
            mList.clear();
        }
        if (mAnimationProvider != null) {
            mAnimationProvider.removeAnimatorListener(mAnimatorListener);
            mAnimationProvider.destroyAnimation();
        }
    }
}
