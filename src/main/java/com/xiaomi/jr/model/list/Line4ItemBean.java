/*
 * Holds a four-line flow item for data binding: Gson fills the public fields from the item's JSON,
 * and each setter writes its field and notifies its BindingId so a bound row redraws. getTarget
 * overrides BaseItemBean's null default, so this item reports its own target.
 */
package com.xiaomi.jr.model.list;

import android.databinding.Bindable;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.jr.BindingId;

/**
 * Four-line item: a title, a subtitle, a detail line and an action, with an optional icon and arrow.
 */
public class Line4ItemBean extends BaseItemBean {

    @SerializedName("target")
    public TargetBean target;

    @SerializedName("title")
    public String title;

    @SerializedName("subtitle")
    public String subtitle;

    @SerializedName("detail")
    public String detail;

    @SerializedName("action")
    public String action;

    @SerializedName("icon")
    public String icon;

    /**
     * False when the key is absent from the JSON.
     */
    @SerializedName("noArrow")
    public boolean noArrow;

    /**
     * Overrides BaseItemBean's getTarget, which returns null, and is also bindable from layouts;
     * an item whose JSON has no target still returns null.
     */
    @Bindable
    public TargetBean getTarget() {
        return target;
    }

    /**
     * Setters notify only their own property; Gson's direct field writes send no notification.
     */
    public void setTarget(TargetBean target) {
        this.target = target;
        notifyPropertyChanged(BindingId.TARGET);
    }

    @Bindable
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        notifyPropertyChanged(BindingId.TITLE);
    }

    @Bindable
    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        notifyPropertyChanged(BindingId.SUBTITLE);
    }

    @Bindable
    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
        notifyPropertyChanged(BindingId.DETAIL);
    }

    @Bindable
    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
        notifyPropertyChanged(BindingId.ACTION);
    }

    @Bindable
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
        notifyPropertyChanged(BindingId.ICON);
    }

    /**
     * Named with the is prefix so data binding maps this boolean getter to the noArrow property.
     */
    @Bindable
    public boolean isNoArrow() {
        return noArrow;
    }

    public void setNoArrow(boolean noArrow) {
        this.noArrow = noArrow;
        notifyPropertyChanged(BindingId.NO_ARROW);
    }

    /**
     * Always LINE_4.
     */
    @Override
    public Type getType() {
        return Type.LINE_4;
    }
}
