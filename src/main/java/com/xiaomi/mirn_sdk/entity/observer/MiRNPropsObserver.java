/*
 * Pairs a listener with an invalid flag; observers that are flagged or have no listener are
 * dropped at the next notification.
 */
package com.xiaomi.mirn_sdk.entity.observer;

/**
 * 观察者模式
 */
public class MiRNPropsObserver<T> {
    boolean invalid = false;
    MiRNPropsListener<T> listener;

    public MiRNPropsObserver(MiRNPropsListener<T> listener) {
        this.listener = listener;
    }

    /**
     * 标记失效，下次通知时从观察者列表中移除
     */
    public void invalidListener() {
        invalid = true;
    }
}
