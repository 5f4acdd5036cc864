/*
 * Icon bar item: a bindable list of icon entries from the content key, typed ICONS. The list grows
 * one entry at a time through addIconItemBean or is replaced whole by setIcons.
 */
package com.xiaomi.jr.model.list;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.jr.BindingId;

import java.util.ArrayList;
import java.util.List;

public class IconBarBean extends BaseItemBean {

    @SerializedName("content")
    public List<IconItemBean> icons;

    @Bindable
    public List<IconItemBean> getIcons() {
        return icons;
    }

    public void setIcons(List<IconItemBean> icons) {
        this.icons = icons;
        notifyPropertyChanged(BindingId.ICONS);
    }

    /**
     * Creates the list on first use, then builds the entry by writing its fields directly, so no
     * per-entry notifications fire. It appends the entry and notifies ICONS once. Example: on a
     * bean with null icons, two calls leave a two-entry ArrayList and fire ICONS twice. Null
     * arguments are stored as given.
     */
    public void addIconItemBean(String icon, String title, TargetBean targetBean) {
        if (icons == null) {
            icons = new ArrayList<>();
        }
        IconItemBean iib = new IconItemBean();
        iib.icon = icon;
        iib.title = title;
        iib.target = targetBean;
        icons.add(iib);
        notifyPropertyChanged(BindingId.ICONS);
    }

    @Override
    public Type getType() {
        return Type.ICONS;
    }

    /**
     * Non-static inner class; entries built by addIconItemBean get this bar as their enclosing
     * instance.
     */
    public class IconItemBean extends BaseObservable {

        @SerializedName("icon")
        public String icon;

        @SerializedName("title")
        public String title;

        @SerializedName("target")
        public TargetBean target;

        @Bindable
        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
            notifyPropertyChanged(BindingId.ICON);
        }

        @Bindable
        public TargetBean getTarget() {
            return target;
        }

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

        /**
         * Two entries are equal when icon and title match by TextUtils.equals (two nulls match)
         * and the targets are the same reference, both null, or equal by TargetBean.equals. The
         * bar itself keeps default equality.
         */
        @Override
        public boolean equals(Object o) {
            boolean rslt = false;
            if (this == o) {
                rslt = true;

            } else if (o instanceof IconItemBean) {
                IconItemBean cib = (IconItemBean) o;
                if (TextUtils.equals(this.icon, cib.icon) && (TextUtils.equals(this.title, cib.title))) {
                    if (this.target == cib.target) {
                        rslt = true;
                    } else if (this.target == null || cib.target == null) {
                        rslt = false;
                    } else {
                        rslt = this.target.equals(cib.target);
                    }
                }
            }
            return rslt;
        }
    }
}
