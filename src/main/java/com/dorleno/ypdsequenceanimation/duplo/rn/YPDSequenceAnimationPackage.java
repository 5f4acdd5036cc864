/*
 * Registers the sequence animation view manager with React Native by returning a
 * YPDSequenceAnimationManager from createManager.
 */
package com.dorleno.ypdsequenceanimation.duplo.rn;

import com.dorleno.ypdbase.duplo.rn.YPDReactPackage;
import com.facebook.react.uimanager.ViewManager;

/**
 * RN 注册：序列帧 / lottie 动画组件
 */
public class YPDSequenceAnimationPackage extends YPDReactPackage {

    @Override
    protected ViewManager createManager() {
        return new YPDSequenceAnimationManager();
    }
}
