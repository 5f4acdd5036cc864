/*
 * Button list item holding action text and a target, both bindable, with its type fixed to BUTTON.
 */
package com.xiaomi.jr.model.list;

import android.databinding.Bindable;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.jr.BindingId;

public class ButtonItemBean extends BaseItemBean {

    @SerializedName("action")
    public String action;

    @SerializedName("target")
    public TargetBean target;

    @Bindable
    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
        notifyPropertyChanged(BindingId.ACTION);
    }

    /**
     * Overrides the base accessor, so callers holding a BaseItemBean get this target; setTarget
     * notifies TARGET.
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
        return Type.BUTTON;
    }
}
