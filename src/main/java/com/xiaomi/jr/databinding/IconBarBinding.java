/*
 * Binds an IconBarBean to an IconBarView that sits inside a LinearLayout root inflated from
 * R.layout.icon_bar. Calling setItem or setVariable, or an observed change on the bean, sets bits
 * in mDirtyFlags and requests a rebind. executeBindings then reads the bean's icons list and hands
 * it to MiFiBindingAdapter.setIconItemBeanList. All reads and writes of mDirtyFlags happen under
 * the lock on this, and executeBindings clears them.
 */
package com.xiaomi.jr.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.jr.model.list.IconBarBean;
import com.xiaomi.shop.R;

public class IconBarBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    public final com.xiaomi.jr.view.IconBarView iconBarView;
    private final android.widget.LinearLayout containerLayout;
    // variables
    private IconBarBean mItem;

    // dirty flags: 0x1 item, 0x2 item.icons, 0x4 invalidate all
    private long mDirtyFlags = -1L;

    public IconBarBinding(DataBindingComponent bindingComponent, View root) {
        // Reserves one observable slot, the slot 0 that setItem registers the bean in.
        super(bindingComponent, root, 1);
        // Two views are mapped: the LinearLayout root at index 0 and the IconBarView at index 1.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.iconBarView = (com.xiaomi.jr.view.IconBarView) bindings[1];
        this.iconBarView.setTag(null);
        this.containerLayout = (android.widget.LinearLayout) bindings[0];
        this.containerLayout.setTag(null);
        setRootTag(root);
        // Sets only 0x4, so the first pass runs and passes the icons, or null when no item has
        // been set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Overwrites any earlier bits with 0x4 alone, which is enough for the 0x7 test in
                // executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero flag, including the 0x4 set in the constructor, counts as pending until
            // executeBindings resets the flags to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            // Variable id 20 is the only one handled. Other ids return false, and a value that is
            // not an IconBarBean fails the cast.
            case 20 :
                setItem((com.xiaomi.jr.model.list.IconBarBean) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setItem(IconBarBean Item) {
        // Registers the new bean in slot 0, so its changes reach onFieldChange with localFieldId
        // 0, which is routed to onChangeItem.
        updateRegistration(0, Item);
        // The field is set before the flag and requestRebind, so the next pass sees this bean.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    public IconBarBean getItem() {
        return mItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((com.xiaomi.jr.model.list.IconBarBean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(IconBarBean Item, int fieldId) {
        // Field id 0 marks 0x1 and field id 17 marks 0x2, and both return true. Other field ids
        // return false without touching the flags.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        if (fieldId == 17) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing the flags under the same lock keeps bits set during this pass for
        // the following pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.util.List<com.xiaomi.jr.model.list.IconBarBean.IconItemBean> itemIcons = null;
        com.xiaomi.jr.model.list.IconBarBean Item = mItem;

        // 0x7 is the union of the three flags. Every dirty case reads the icons again; for
        // example, a setItem pass has flags 0x1, and 0x1 & 0x7 = 1.
        if ((dirtyFlags & 0x7L) != 0) {

                if (Item != null) {
                    // read item.icons
                    itemIcons = Item.getIcons();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // A null item leaves itemIcons null, and that null is what the adapter receives.
            MiFiBindingAdapter.setIconItemBeanList(this.iconBarView, itemIcons);
        }
    }

    public static IconBarBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static IconBarBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        return (IconBarBinding) DataBindingUtil.inflate(inflater, R.layout.icon_bar, root, attachToRoot,
                bindingComponent);
    }

    public static IconBarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static IconBarBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflating with a null parent and no attach still goes through bind, so the tag check
        // applies.
        return bind(inflater.inflate(R.layout.icon_bar, null, false), bindingComponent);
    }

    public static IconBarBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static IconBarBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects a view whose tag is not exactly "layout/icon_bar_0", a null tag included, by
        // throwing RuntimeException.
        if (!"layout/icon_bar_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new IconBarBinding(bindingComponent, view);
    }
}
