/*
 * Holds a panel flow item for data binding: Gson fills the public fields from the JSON and each
 * setter notifies its BindingId so a bound view redraws. getTarget overrides BaseItemBean's null
 * default with the panel's own target.
 */
package com.xiaomi.jr.model.list;

import android.databinding.Bindable;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.jr.BindingId;

/**
 * Panel item: an icon, a title, a subtitle and an action button that shows only with a target.
 */
public class PanelItemBean extends BaseItemBean {

    @SerializedName("target")
    public TargetBean target;

    @SerializedName("icon")
    public String icon;

    @SerializedName("title")
    public String title;

    @SerializedName("subtitle")
    public String subtitle;

    @SerializedName("action")
    public String action;

    /**
     * Bindable as well as the BaseItemBean override; a panel without a target in its JSON returns
     * null, the same as the base class.
     */
    @Bindable
    public TargetBean getTarget() {
        return target;
    }

    /**
     * Notifies only TARGET; views bound to other fields are not refreshed by this call.
     */
    public void setTarget(TargetBean target) {
        this.target = target;
        notifyPropertyChanged(BindingId.TARGET);
    }

    @Bindable
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
        notifyPropertyChanged(BindingId.ICON);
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
    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
        notifyPropertyChanged(BindingId.ACTION);
    }

    /**
     * Always PANEL.
     */
    @Override
    public Type getType() {
        return Type.PANEL;
    }
}
