/*
 * Three-part list item, typed LINE_3. It holds a title, subtitle, icon, action, arrow flag and
 * target, plus a nested left block of two strings, each bindable with its own BindingId.
 */
package com.xiaomi.jr.model.list;

import android.databinding.Bindable;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.jr.BindingId;

public class Line3ItemBean extends BaseItemBean {

    @SerializedName("target")
    public TargetBean target;

    @SerializedName("title")
    public String title;

    @SerializedName("subtitle")
    public String subtitle;

    @SerializedName("left")
    public Line3ItemLeftItemBean left;

    @SerializedName("action")
    public String action;

    @SerializedName("icon")
    public String icon;

    /**
     * Left at false, the Java default, when the key is absent from the JSON.
     */
    @SerializedName("noArrow")
    public boolean noArrow;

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

    @Bindable
    @Override
    public TargetBean getTarget() {
        return target;
    }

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
    public boolean isNoArrow() {
        return noArrow;
    }

    public void setNoArrow(boolean noArrow) {
        this.noArrow = noArrow;
        notifyPropertyChanged(BindingId.NO_ARROW);
    }

    @Bindable
    public Line3ItemLeftItemBean getLeft() {
        return left;
    }

    public void setLeft(Line3ItemLeftItemBean left) {
        this.left = left;
        notifyPropertyChanged(BindingId.LEFT);
    }

    /**
     * Reuses the current left block when there is one and overwrites its two strings in place, so
     * anyone holding that same object sees the change. It builds a new block only when left is
     * null, and notifies LEFT once either way. Example: after setLeft(C, D), a left block of {A,
     * B} becomes {C, D} in the same object.
     */
    public void setLeft(String title, String subtitle) {
        Line3ItemLeftItemBean ib = this.left;
        if (ib == null) {
            ib = new Line3ItemLeftItemBean();
        }
        ib.title = title;
        ib.subtitle = subtitle;
        this.left = ib;
        notifyPropertyChanged(BindingId.LEFT);
    }

    @Override
    public Type getType() {
        return Type.LINE_3;
    }

    /**
     * These are plain fields and not observable: changing title or subtitle directly notifies
     * nothing, so use setLeft to refresh bindings. Non-static inner class, so creating one with
     * new needs an enclosing Line3ItemBean.
     */
    public class Line3ItemLeftItemBean {

        @SerializedName("title")
        public String title;

        @SerializedName("subtitle")
        public String subtitle;
    }
}
