/*
 * Pairs an observer id with a bridge callback. Equality and hash code use only the id, so two
 * entries with the same id but different callbacks count as duplicates in sets and maps.
 */
package com.xiaomi.react.packages.mode;

import com.facebook.react.bridge.Callback;

public class ObserverInfo {
    public int mObserverId;
    public Callback mCallback;

    public ObserverInfo(int observerId, Callback callback) {
        mObserverId = observerId;
        mCallback = callback;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ObserverInfo) {
            return ((ObserverInfo) obj).mObserverId == mObserverId;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return mObserverId;
    }
}
