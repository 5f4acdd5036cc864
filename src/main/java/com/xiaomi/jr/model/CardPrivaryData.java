/*
 * Bindable subtitle-mask flag for one tag, loaded from and saved through CardPrivacyUtils.
 */
package com.xiaomi.jr.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.xiaomi.jr.BindingId;
import com.xiaomi.jr.utils.CardPrivacyUtils;

public class CardPrivaryData extends BaseObservable {
    private boolean maskSubtitle;
    private String maskSubtitleTag;

    /**
     * Starts from the value already stored for the tag.
     */
    public CardPrivaryData(String tag) {
        maskSubtitleTag = tag;
        maskSubtitle = CardPrivacyUtils.getMaskSubtitile(tag);
    }

    @Bindable
    public boolean isMaskSubtitle() {
        return maskSubtitle;
    }

    /**
     * Notifies bindings first, then persists; both steps run even when the value is unchanged.
     */
    public void setMaskSubtitle(boolean maskSubtitle) {
        this.maskSubtitle = maskSubtitle;
        notifyPropertyChanged(BindingId.MASK_SUBTITLE);
        // save the change
        CardPrivacyUtils.setMaskSubtitile(maskSubtitle, maskSubtitleTag);
    }
}
