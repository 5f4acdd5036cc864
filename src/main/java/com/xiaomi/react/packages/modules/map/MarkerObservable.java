/*
 * Tracks whether the engineer marker and the user marker have been placed. Each setter notifies
 * observers every time, even when the value is unchanged. reset clears both flags without
 * notifying, and ServiceMapView calls it at the start of each marker round.
 */
package com.xiaomi.react.packages.modules.map;

import java.util.Observable;

public class MarkerObservable extends Observable {
    private boolean engineerMarkerDone;
    private boolean userMarkerDone;

    public void setEngineerMarkerDone(boolean engineerMarkerDone) {
        this.engineerMarkerDone = engineerMarkerDone;
        setChanged();
        notifyObservers();
    }

    public void setUserMarkerDone(boolean userMarkerDone) {
        this.userMarkerDone = userMarkerDone;
        setChanged();
        notifyObservers();
    }

    public boolean isEngineerMarkerDone() {
        return engineerMarkerDone;
    }

    public boolean isUserMarkerDone() {
        return userMarkerDone;
    }

    public void reset() {
        this.engineerMarkerDone = false;
        this.userMarkerDone = false;
    }
}
