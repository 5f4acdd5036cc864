/*
 * Binds an icon bar entry to a container that holds an image view and a label. The item's icon
 * value is loaded into the image with a placeholder, and its title is shown as rich text in the
 * label. Separate change bits let an icon notification reload only the image and a title
 * notification update only the label. A full refresh (bit 0x8) also sets the label's typeface.
 * Setters and notifications only set bits and request a rebind, and executeBindings applies them
 * later.
 */
package com.xiaomi.jr.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

public class ItemIconBinding extends ViewDataBinding {
    /**
     * No included layouts and no id-only views, so the three views are found by binding tags.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    /**
     * The three view fields are public so callers can reach them directly; binding slots 0, 1 and
     * 2 hold them in that order.
     */
    public final android.widget.LinearLayout container;
    public final android.widget.ImageView iconImageview;
    public final android.widget.TextView navTabName;
    private com.xiaomi.jr.model.list.IconBarBean.IconItemBean mItem;

    public ItemIconBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // One observable slot, filled with the item by setItem.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.container = (android.widget.LinearLayout) bindings[0];
        this.container.setTag(null);
        this.iconImageview = (android.widget.ImageView) bindings[1];
        this.iconImageview.setTag(null);
        this.navTabName = (android.widget.TextView) bindings[2];
        this.navTabName.setTag(null);
        setRootTag(root);
        // Overwrites the all-ones field initializer with the single full-refresh bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // 0x8 is part of every mask in executeBindings (0xf, 0xd, 0xb, 0x8), so this one
                // bit rebinds everything.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True until executeBindings clears the bits it has taken.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            // Only variable id 20 is handled; other ids return false.
            case 20 :
                setItem((com.xiaomi.jr.model.list.IconBarBean.IconItemBean) variable);
                return true;
        }
        return false;
    }

    public void setItem(com.xiaomi.jr.model.list.IconBarBean.IconItemBean Item) {
        // Re-points the slot-0 change listener at the new item.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    public com.xiaomi.jr.model.list.IconBarBean.IconItemBean getItem() {
        return mItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((com.xiaomi.jr.model.list.IconBarBean.IconItemBean) object, fieldId);
        }
        return false;
    }

    // Maps a property change of the observed item to its dirty flag
    private boolean onChangeItem(com.xiaomi.jr.model.list.IconBarBean.IconItemBean Item, int fieldId) {
        // Bit layout: 0x1 for a new item or id 0, 0x2 for id 15 (icon), 0x4 for id 36 (title), 0x8
        // for a full refresh; other ids return false.
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            case 15 :
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            case 36 :
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and clear under the lock so changes made during binding set bits for the next
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String mItemTitle = null;
        java.lang.String mItemIcon = null;
        com.xiaomi.jr.model.list.IconBarBean.IconItemBean mItem = this.mItem;

        // 0xf covers all four bits, so nothing is read when no bit is set.
        if ((dirtyFlags & 0xfL) != 0) {
            // 0xd is 0x8 | 0x4 | 0x1. Example: an icon change leaves flags at 0x2, and 0x2 & 0xd
            // is zero, so the title is neither read nor rebound.
            if ((dirtyFlags & 0xdL) != 0) {
                if (mItem != null) {
                    // read item.title
                    mItemTitle = mItem.getTitle();
                }
            }
            // 0xb is 0x8 | 0x2 | 0x1, so a title-only change (0x4) skips the icon read and the
            // image reload.
            if ((dirtyFlags & 0xbL) != 0) {
                if (mItem != null) {
                    // read item.icon
                    mItemIcon = mItem.getIcon();
                }
            }
        }
        if ((dirtyFlags & 0xbL) != 0) {
            // The placeholder drawable fills both drawable arguments, and getDimension gives the
            // icon width in pixels; with no item a null icon still reaches loadImage.
            com.xiaomi.jr.databinding.MiFiBindingAdapter.loadImage(this.iconImageview, mItemIcon, getDrawableFromResource(iconImageview, com.xiaomi.jr.R.drawable.icon_placeholder), getDrawableFromResource(iconImageview, com.xiaomi.jr.R.drawable.icon_placeholder), this.iconImageview.getResources().getDimension(com.xiaomi.jr.R.dimen.icon_bar_icon_width));
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // The label's typeface is set only on a full refresh.
            com.xiaomi.jr.databinding.MiFiBindingAdapter.setCustomTypeface(this.navTabName, com.xiaomi.jr.databinding.MiFiBindingAdapter.CustomTypefaceType.REGULAR);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // A null item leaves the title null, and null is still passed to setRichText.
            com.xiaomi.jr.databinding.MiFiBindingAdapter.setRichText(this.navTabName, mItemTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    public static ItemIconBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemIconBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ItemIconBinding>inflate(inflater, com.xiaomi.shop.R.layout.item_icon, root, attachToRoot, bindingComponent);
    }
    public static ItemIconBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemIconBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the root view gets no layout params from one.
        return bind(inflater.inflate(com.xiaomi.shop.R.layout.item_icon, null, false), bindingComponent);
    }
    public static ItemIconBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemIconBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws for a view from another layout or a view with a null tag.
        if (!"layout/item_icon_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemIconBinding(bindingComponent, view);
    }
}
