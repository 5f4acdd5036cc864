/*
 * Drives a WaterProgress wave by playing two endless property animations together: a linear
 * horizontal shift and a slowly rising and falling amplitude.
 */
package com.xiaomi.view.type.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class WaveHelper {
    private WaterProgress mWaveView;//自定义waterView 波浪类

    private AnimatorSet mAnimatorSet; //动画集合，用于存储所有动画

    public WaveHelper(WaterProgress waveView) {
        mWaveView = waveView;
        initAnimation();//初始化动画
    }

    //开始动画
    public void start() {
        // The wave is made visible before the animations begin so the first animated frames are
        // drawn.
        mWaveView.setShowWave(true);
        if (mAnimatorSet != null) {
            mAnimatorSet.start();
        }
    }

    private void initAnimation() {
        //属性动画集合
        List<Animator> animators = new ArrayList<>();

        // horizontal animation.
        // wave waves infinitely.水平动画无限波
        //ObjectAnimator.ofFloat通过属性动画分别设置波浪的水平偏移和峰值

        //水平偏移比例效果
        ObjectAnimator waveShiftAnim = ObjectAnimator.ofFloat(
                mWaveView, "waveShiftRatio", 0f, 1f);
        waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);//无限循环
        waveShiftAnim.setDuration(2000);//周期性时间 2000ms
        waveShiftAnim.setInterpolator(new LinearInterpolator());//线性变化
        animators.add(waveShiftAnim);

        //波浪峰值动画
        ObjectAnimator amplitudeAnim = ObjectAnimator.ofFloat(
                mWaveView, "amplitudeRatio", 0.02f, 0.03f);
        amplitudeAnim.setRepeatCount(ValueAnimator.INFINITE);//无限循环
        amplitudeAnim.setRepeatMode(ValueAnimator.REVERSE);//循环模式
        // With REVERSE mode one rise from 0.02 to 0.03 takes 10000ms and the full up-and-down
        // cycle takes 20000ms.
        amplitudeAnim.setDuration(10000);
        amplitudeAnim.setInterpolator(new LinearInterpolator());
        animators.add(amplitudeAnim);

        //将属性动画组合，同时播放
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(animators);
    }

    //波浪效果取消
    public void cancel() {
        if (mAnimatorSet != null) {
            // end() stops the set but leaves showWave as it is, so the wave stays visible until
            // something else hides it.
            mAnimatorSet.end();
        }
    }
}
