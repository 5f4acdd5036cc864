/*
 * Big-panel list item with protocol text, an icon, two separate targets and an action. Each is a
 * bindable property whose setter fires its own BindingId.
 */
package com.xiaomi.jr.model.list;

import android.databinding.Bindable;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.jr.BindingId;

public class BigPanelItemBean extends BaseItemBean {

    @SerializedName("protocol")
    public String protocol;

    @SerializedName("icon")
    public String icon;

    @SerializedName("target")
    public TargetBean target;

    @SerializedName("iconTarget")
    public TargetBean iconTarget;

    @SerializedName("action")
    public String action;

    /**
     * Defaults to true; setProChecked notifies PRO_CHECKED so bound views redraw.
     */
    public boolean proChecked = true;

    @Bindable
    public boolean isProChecked() {
        return proChecked;
    }

    public void setProChecked(boolean proChecked) {
        this.proChecked = proChecked;
        notifyPropertyChanged(BindingId.PRO_CHECKED);
    }

    @Bindable
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
        notifyPropertyChanged(BindingId.ICON);
    }

    /**
     * Overrides the base item's target accessor, so code working on a BaseItemBean reaches the
     * panel target, not iconTarget.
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

    /**
     * A separate target for the icon, notified under ICON_TARGET rather than TARGET.
     */
    @Bindable
    public TargetBean getIconTarget() {
        return iconTarget;
    }

    public void setIconTarget(TargetBean iconTarget) {
        this.iconTarget = iconTarget;
        notifyPropertyChanged(BindingId.ICON_TARGET);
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
    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
        notifyPropertyChanged(BindingId.PROTOCOL);
    }

    /**
     * The type is fixed to BIG_PANEL, independent of any JSON field.
     */
    @Override
    public Type getType() {
        return Type.BIG_PANEL;
    }
}
