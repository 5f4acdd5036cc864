/*
 * Horizontal list item: a bindable list of entries from the content key, typed HOR_LIST. Each
 * entry has a bindable background, title, subtitle and target, and its own equality.
 */
package com.xiaomi.jr.model.list;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.jr.BindingId;

import java.util.List;

public class HorListBean extends BaseItemBean {

    @SerializedName("content")
    public List<HorListItemBean> items;

    @Bindable
    public List<HorListItemBean> getItems() {
        return items;
    }

    /**
     * Replacing the list notifies ITEMS; adding to the existing list in place notifies nothing.
     */
    public void setItems(List<HorListItemBean> items) {
        this.items = items;
        notifyPropertyChanged(BindingId.ITEMS);
    }

    /**
     * The type is fixed; unlike BannerListBean, this bean keeps default reference equality.
     */
    @Override
    public Type getType() {
        return Type.HOR_LIST;
    }

    /**
     * Non-static inner class, so creating one with new needs an enclosing HorListBean.
     */
    public class HorListItemBean extends BaseObservable {

        @SerializedName("bg")
        public String bg;

        @SerializedName("title")
        public String title;

        @SerializedName("subtitle")
        public String subtitle;

        @SerializedName("target")
        public TargetBean target;

        @Bindable
        public String getBg() {
            return bg;
        }

        public void setBg(String bg) {
            this.bg = bg;
            notifyPropertyChanged(BindingId.BG);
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

        /**
         * Two entries are equal only when bg, title and subtitle all match by TextUtils.equals
         * (two nulls match) and the targets are the same reference, both null, or equal by
         * TargetBean.equals. Example: the same texts with null targets on both sides give true,
         * and the same texts with one target null give false. Any differing text gives false
         * before the targets are checked.
         */
        @Override
        public boolean equals(Object o) {
            boolean rslt = false;
            if (this == o) {
                rslt = true;

            } else if (o instanceof HorListItemBean) {
                HorListItemBean cib = (HorListItemBean) o;
                if (TextUtils.equals(this.bg, cib.bg) && TextUtils.equals(this.title, cib.title)
                        && TextUtils.equals(this.subtitle, cib.subtitle)) {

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
