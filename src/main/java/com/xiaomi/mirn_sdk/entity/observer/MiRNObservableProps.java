/*
 * Holds a value and, when setValue changes it, calls each live observer's listener with the new
 * value, the old value and the observer itself.
 */
package com.xiaomi.mirn_sdk.entity.observer;

import java.util.ArrayList;

/**
 * 可观察属性
 */
public class MiRNObservableProps<T> {

    private T value;
    private final ArrayList<MiRNPropsObserver<T>> observers;

    public MiRNObservableProps(T defaultValue) {
        this.value = defaultValue;
        observers = new ArrayList<>();
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        T prevValue = this.value;
        this.value = value;
        // Notifies when the references differ and the new value is null or unequal: null to "a"
        // and "a" to null both notify, while an equal but distinct object does not.
        if (value != prevValue && (value == null || !value.equals(prevValue))) {
            notifyChanged(value, prevValue);
        }
    }

    public void addObserver(MiRNPropsObserver<T> observer) {
        observers.add(observer);
    }

    private void notifyChanged(T newValue, T prevValue) {
        // Walks backwards so that removing flagged observers skips none of the rest.
        for (int i = observers.size() - 1; i >= 0; i--) {
            final MiRNPropsObserver observer = observers.get(i);
            if (!observer.invalid && observer.listener != null) {
                observer.listener.onPropsChanged(newValue, prevValue, observer);
            } else {
                observers.remove(i);
            }
        }
    }

    @Override
    public String toString() {
        return "MiRNObservableProps{" + "value=" + value + ", observers=" + observers.size() + '}';
    }
}
