/*
 * Pushes a fragment's visibility flag to every registered observer.
 */
package com.xiaomi.view.type;

import java.util.Observable;

public class FragmentVisibilityObservable extends Observable{
    public void notifyChanged(boolean visible) {
        // Without setChanged, Observable.notifyObservers delivers nothing to observers.
        this.setChanged();
        this.notifyObservers(visible);
    }
}
