/*
 * Banner list item: a bindable list of banner entries deserialized from the content key, plus a
 * current index. Equality is structural. BannerListBean.equals walks the list and delegates to
 * BannerItemBean.equals, which compares the image text and then the target.
 */
package com.xiaomi.jr.model.list;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.jr.BindingId;

import java.util.List;

public class BannerListBean extends BaseItemBean {

    @SerializedName("content")
    public List<BannerItemBean> banners;

    /**
     * Not bindable: setCurrent stores the index without notifying, and nothing here checks it
     * against the list size.
     */
    public int current;

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    @Bindable
    public List<BannerItemBean> getBanners() {
        return banners;
    }

    public void setBanners(List<BannerItemBean> banners) {
        this.banners = banners;
        notifyPropertyChanged(BindingId.BANNERS);
    }

    @Override
    public BaseItemBean.Type getType() {
        return BaseItemBean.Type.BANNER;
    }

    /**
     * Two beans are equal when both lists are the same reference (including both null), or when
     * they have equal sizes and pairwise equal entries in order; a single null list gives false.
     * Example: [a, b] against [a', b'], with a equal to a' and b equal to b', is true, while [a,
     * b] against [b, a] or against a three-entry list is false.
     */
    @Override
    public boolean equals(Object o) {
        boolean rslt = false;
        if (this == o) {
            rslt = true;

        } else if (o instanceof BannerListBean) {
            BannerListBean cib = (BannerListBean) o;
            if (this.banners == cib.banners) {
                rslt = true;
            } else if ((this.banners == null) || (cib.banners == null)) {
                rslt = false;
            } else {
                int size = this.banners.size();
                if (size == cib.banners.size()) {
                    rslt = true;
                    for (int i = 0; i < size; i++) {
                        if (!this.banners.get(i).equals(cib.banners.get(i))) {
                            rslt = false;
                            break;
                        }
                    }
                }
            }
        }
        return rslt;
    }

    /**
     * Non-static inner class, so creating one with new needs an enclosing BannerListBean.
     */
    public class BannerItemBean extends BaseObservable {

        @SerializedName("image")
        public String image;

        @SerializedName("target")
        public TargetBean target;

        @Bindable
        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
            notifyPropertyChanged(BindingId.IMAGE);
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
         * Images compare with TextUtils.equals, so two null images match. Targets must be the same
         * reference, both null, or equal by TargetBean.equals.
         */
        @Override
        public boolean equals(Object o) {
            boolean rslt = false;
            if (this == o) {
                rslt = true;

            } else if (o instanceof BannerItemBean) {
                BannerItemBean cib = (BannerItemBean) o;
                if (TextUtils.equals(this.image, cib.image)) {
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
