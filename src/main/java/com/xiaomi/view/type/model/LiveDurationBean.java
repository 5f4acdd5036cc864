/*
 * Mutable bean pairing a show flag with a count of seconds, which default to false and 0.
 */
package com.xiaomi.view.type.model;

import java.io.Serializable;

public class LiveDurationBean implements Serializable {
    private boolean isShow;
    private int second;

    /**
     * Named isIsShow, so JavaBeans introspection reports the property as isShow, matching
     * setIsShow.
     */
    public boolean isIsShow() {
        return isShow;
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }


}
