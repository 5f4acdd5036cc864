package com.xiaomi.view.type.model;

import java.io.Serializable;

/** Whether a module fits the screen; isShow 2 hides it. */
public class FitConfigBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int isShow;

    public int isIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }
}
