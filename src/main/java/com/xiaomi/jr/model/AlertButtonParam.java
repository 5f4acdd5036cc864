package com.xiaomi.jr.model;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.jr.model.list.TargetBean;

/**
 * A button of an "alert://" target's dialog: its text and the target it opens.
 */
public class AlertButtonParam {
    @SerializedName("text")
    private String text;

    @SerializedName("target")
    private TargetBean target;

    public String getText() {
        return text;
    }

    public TargetBean getTarget() {
        return target;
    }
}
