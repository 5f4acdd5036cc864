/*
 * Notice list item with an id, text from the content key and a target, typed NOTICE. Each is
 * bindable with its own BindingId.
 */
package com.xiaomi.jr.model.list;

import android.databinding.Bindable;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.jr.BindingId;

public class NoticeItemBean extends BaseItemBean {

    /**
     * Filled from the JSON key content, not text; the annotation string must stay if the field is
     * renamed.
     */
    @SerializedName("content")
    public String text;

    @SerializedName("id")
    public String id;

    @SerializedName("target")
    public TargetBean target;

    @Bindable
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
        notifyPropertyChanged(BindingId.ID);
    }

    @Bindable
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        notifyPropertyChanged(BindingId.TEXT);
    }

    /**
     * Overrides the base accessor, so callers holding a BaseItemBean get this target.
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

    @Override
    public Type getType() {
        return Type.NOTICE;
    }
}
