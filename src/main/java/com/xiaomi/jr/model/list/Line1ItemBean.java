/*
 * Single-line list item with a title, an action and a target, typed LINE_1. Each is a bindable
 * property whose setter notifies its own BindingId.
 */
package com.xiaomi.jr.model.list;

import android.databinding.Bindable;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.jr.BindingId;

public class Line1ItemBean extends BaseItemBean {

    @SerializedName("target")
    public TargetBean target;

    @SerializedName("title")
    public String title;

    @SerializedName("action")
    public String action;

    @Bindable
    public String getAction() {
        return action;
    }

    /**
     * Notifies ACTION so bound views redraw; writing the public field directly skips that.
     */
    public void setAction(String action) {
        this.action = action;
        notifyPropertyChanged(BindingId.ACTION);
    }

    // 标题
    @Bindable
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        notifyPropertyChanged(BindingId.TITLE);
    }

    // 跳转地址
    @Override
    @Bindable
    public TargetBean getTarget() {
        // Overrides the base accessor, so callers holding a BaseItemBean get this target.
        return target;
    }

    public void setTarget(TargetBean target) {
        this.target = target;
        notifyPropertyChanged(BindingId.TARGET);
    }

    @Override
    public Type getType() {
        return Type.LINE_1;
    }
}
