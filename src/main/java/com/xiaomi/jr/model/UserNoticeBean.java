/*
 * Holds one notice's fields as Gson reads them and as data binding shows them: each setter stores
 * its value and notifies the matching BindingId, so bound views refresh when the notice changes.
 */
package com.xiaomi.jr.model;

import android.databinding.Bindable;
import android.databinding.BaseObservable;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.jr.BindingId;
import com.xiaomi.jr.model.list.TargetBean;

/**
 * The notice shown at the bottom of a flow page; a notice whose id was tapped is not shown again.
 */
public class UserNoticeBean extends BaseObservable {

    @SerializedName("id")
    public String id;

    @SerializedName("icon")
    public String icon;

    @SerializedName("title")
    public String title;

    @SerializedName("subtitle")
    public String subtitle;

    @SerializedName("target")
    public TargetBean target;

    @Bindable
    public String getId() {
        return id;
    }

    /**
     * Setters are for changes made in code; Gson writes the public fields directly, which sends no
     * change notification.
     */
    public void setId(String id) {
        this.id = id;
        notifyPropertyChanged(BindingId.ID);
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
    public TargetBean getTarget() {
        return target;
    }

    public void setTarget(TargetBean target) {
        this.target = target;
        notifyPropertyChanged(BindingId.TARGET);
    }
}
