package com.xiaomi.mirn_sdk.entity.observer;

/**
 * The observer argument lets a listener unsubscribe itself by calling invalidListener().
 */
public interface MiRNPropsListener<T> {
    /**
     * 属性发生变化
     *
     * @param newValue     新值
     * @param oldValue     旧值
     * @param miRNObserver 观察者
     */
    void onPropsChanged(T newValue, T oldValue,
            MiRNPropsObserver miRNObserver);
}
