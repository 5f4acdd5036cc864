/*
 * Card list item with nine Gson-mapped fields. Each field has a bindable getter and a setter that
 * stores the value and notifies the BindingId for that field alone, so changing one text refreshes
 * only the views bound to it. The type is fixed to CARD.
 */
package com.xiaomi.jr.model.list;

import android.databinding.Bindable;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.jr.BindingId;

public class CardItemBean extends BaseItemBean {

    /**
     * An absent JSON key leaves its field null, and the getters pass that null straight through to
     * bound views.
     */
    @SerializedName("target")
    public TargetBean target;

    @SerializedName("brSubtitle")
    public String brSubtitle;

    @SerializedName("brTitle")
    public String brTitle;

    @SerializedName("blTitle")
    public String blTitle;

    @SerializedName("tlSubtitle")
    public String tlSubtitle;

    @SerializedName("tlTitle")
    public String tlTitle;

    @SerializedName("bg")
    public String bg;

    @SerializedName("blSubtitle")
    public String blSubtitle;

    /**
     * Mapped from maskSubtitleTag and held as plain text with no lookup; setMaskSubtitleTag only
     * notifies MASK_SUBTITLE_TAG and does not touch any stored mask flag.
     */
    @SerializedName("maskSubtitleTag")
    public String maskSubtitleTag;

    /**
     * Overrides the base item's target accessor, so code handling a BaseItemBean reaches this
     * card's target.
     */
    @Override
    @Bindable
    public TargetBean getTarget() {
        return target;
    }

    public void setTarget(TargetBean target) {
        this.target = target;
        notifyPropertyChanged(BindingId.TARGET);
    }

    @Bindable
    public String getBrSubtitle() {
        return brSubtitle;
    }

    /**
     * Writing the public fields directly, without the setters, changes the value without notifying
     * bindings.
     */
    public void setBrSubtitle(String brSubtitle) {
        this.brSubtitle = brSubtitle;
        notifyPropertyChanged(BindingId.BR_SUBTITLE);
    }

    @Bindable
    public String getBrTitle() {
        return brTitle;
    }

    public void setBrTitle(String brTitle) {
        this.brTitle = brTitle;
        notifyPropertyChanged(BindingId.BR_TITLE);
    }

    @Bindable
    public String getBlTitle() {
        return blTitle;
    }

    public void setBlTitle(String blTitle) {
        this.blTitle = blTitle;
        notifyPropertyChanged(BindingId.BL_TITLE);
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
    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
        notifyPropertyChanged(BindingId.BG);
    }

    @Bindable
    public String getBlSubtitle() {
        return blSubtitle;
    }

    public void setBlSubtitle(String blSubtitle) {
        this.blSubtitle = blSubtitle;
        notifyPropertyChanged(BindingId.BL_SUBTITLE);
    }

    @Bindable
    public String getMaskSubtitleTag() {
        return maskSubtitleTag;
    }

    public void setMaskSubtitleTag(String maskSubtitleTag) {
        this.maskSubtitleTag = maskSubtitleTag;
        notifyPropertyChanged(BindingId.MASK_SUBTITLE_TAG);
    }

    /**
     * The type is fixed, whatever the JSON holds.
     */
    @Override
    public Type getType() {
        return Type.CARD;
    }
}
