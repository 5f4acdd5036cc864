/*
 * Holds one small-card list item as read by Gson from the keys named in each SerializedName, and
 * exposes its values to Android data binding. Each setter stores its value and then calls
 * notifyPropertyChanged with the matching BindingId, so bound views re-read the getter. The fields
 * are public, so assigning them directly skips that notification.
 */
package com.xiaomi.jr.model.list;

import android.databinding.Bindable;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.jr.BindingId;

public class SmallCardItemBean extends BaseItemBean {
    @SerializedName("target")
    public TargetBean target;
    @SerializedName("tlSubtitle")
    public String tlSubtitle;
    @SerializedName("tlTitle")
    public String tlTitle;
    @SerializedName("trSubtitle")
    public String trSubtitle;
    @SerializedName("bg")
    public String bg;

    @Override
    @Bindable
    public TargetBean getTarget() {
        return target;
    }

    /**
     * Each setter assigns before it notifies, so the getter already returns the new value when
     * bound views refresh.
     */
    public void setTarget(TargetBean target) {
        this.target = target;
        notifyPropertyChanged(BindingId.TARGET);
    }

    @Bindable
    public String getTlSubtitle() {
        return tlSubtitle;
    }

    public void setTlSubtitle(String tlSubtitle) {
        this.tlSubtitle = tlSubtitle;
        notifyPropertyChanged(BindingId.TL_SUBTITLE);
    }

    @Bindable
    public String getTlTitle() {
        return tlTitle;
    }

    public void setTlTitle(String tlTitle) {
        this.tlTitle = tlTitle;
        notifyPropertyChanged(BindingId.TL_TITLE);
    }

    @Bindable
    public String getTrSubtitle() {
        return trSubtitle;
    }

    public void setTrSubtitle(String trSubtitle) {
        this.trSubtitle = trSubtitle;
        notifyPropertyChanged(BindingId.TR_SUBTITLE);
    }

    @Bindable
    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
        notifyPropertyChanged(BindingId.BG);
    }

    /**
     * Reports SMALL_CARD as the item kind whatever the fields hold.
     */
    @Override
    public Type getType() {
        return Type.SMALL_CARD;
    }
}
