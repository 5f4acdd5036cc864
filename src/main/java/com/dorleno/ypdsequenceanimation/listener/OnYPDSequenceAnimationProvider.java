/*
 * Contract for the player behind a sequence animation view: it supplies the view to show and loads
 * the data, and exposes play, pause, resume, cancel and destroy controls, progress and direction,
 * first and last frame checks, and animator listeners.
 */
package com.dorleno.ypdsequenceanimation.listener;

import android.animation.Animator;
import android.content.Context;
import android.view.View;

import com.dorleno.ypdsequenceanimation.pojo.YPDSequenceAnimationData;

/**
 * 序列动画视图里真正播放动画的一方（Lottie 或图片序列）
 */
public interface OnYPDSequenceAnimationProvider {

    View getAnimationView();

    void addAnimatorListener(Animator.AnimatorListener listener);

    void removeAnimatorListener(Animator.AnimatorListener listener);

    float getProgress();

    void setProgress(float progress);

    /**
     * @param isPositive true 正序播放，false 倒序
     */
    void setPositiveDirection(boolean isPositive);

    boolean isPositiveDirection();

    void cancelAnimation();

    void pauseAnimation();

    void playAnimation();

    void resumeAnimation();

    void destroyAnimation();

    boolean isAnimating();

    boolean isFirstFrame();

    boolean isLastFrame();

    /**
     * @return 数据能否加载
     */
    boolean loadAnimationByData(Context context, YPDSequenceAnimationData data);
}
