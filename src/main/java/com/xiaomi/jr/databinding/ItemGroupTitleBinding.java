/*
 * Binds a group title item to a layout that holds one text view. The item's title is shown as rich
 * text in that view, and a full refresh also applies a regular custom typeface. Setting an item,
 * or getting a change notification from it, only sets bits in mDirtyFlags and schedules a rebind.
 * executeBindings later copies and clears those bits and updates only the views they select.
 * Instances are built through the static inflate and bind methods, and bind rejects a view whose
 * tag does not match this layout.
 */
package com.xiaomi.jr.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.xiaomi.shop.R;

public class ItemGroupTitleBinding extends ViewDataBinding {
    /**
     * No included layouts and no views mapped by id alone, so mapBindings finds its two views
     * through their binding tags only.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    private final android.widget.LinearLayout rootLayout;
    public final android.widget.TextView titleImageview;
    private com.xiaomi.jr.model.list.GroupTitleItemBean mItem;

    public ItemGroupTitleBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The last argument reserves one observable slot, which setItem fills with the item.
        super(bindingComponent, root, 1);
        // bindings[0] is the root layout and bindings[1] the title view; clearing their tags
        // afterwards removes the binding tags used to find them.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleImageview = (android.widget.TextView) bindings[1];
        this.titleImageview.setTag(null);
        setRootTag(root);
        // Runs after the field initializer has set every dirty bit, and replaces them with the
        // full-refresh bit so the first pass also applies the typeface.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Assigns rather than ORs; bit 0x4 alone is enough because both masks checked in
                // executeBindings (0x7 and 0x4) include it.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true after any setItem, item notification or invalidateAll until
            // executeBindings clears the bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            // Variable id 20 is the only one this binding accepts; any other id returns false so
            // the caller knows it was not applied.
            case 20 :
                setItem((com.xiaomi.jr.model.list.GroupTitleItemBean) variable);
                return true;
        }
        return false;
    }

    public void setItem(com.xiaomi.jr.model.list.GroupTitleItemBean Item) {
        // Moves the change listener at slot 0 from the old item to the new one, so later
        // notifications from it arrive through onFieldChange.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners of this binding that its item property changed, using the same id 20
        // that setVariable accepts.
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    public com.xiaomi.jr.model.list.GroupTitleItemBean getItem() {
        return mItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((com.xiaomi.jr.model.list.GroupTitleItemBean) object, fieldId);
        }
        return false;
    }

    // Maps a property change of the observed item to its dirty flag
    private boolean onChangeItem(com.xiaomi.jr.model.list.GroupTitleItemBean Item, int fieldId) {
        // Field ids 0 and 36 both end in a title rebind, since bits 0x1 and 0x2 both fall under
        // mask 0x7; any other id returns false and no rebind is requested.
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            case 36 :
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
        synchronized(this) {
            // Copying and clearing under the lock means a change that arrives while views are
            // being updated sets fresh bits for the next pass instead of being wiped out.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String mItemTitle = null;
        com.xiaomi.jr.model.list.GroupTitleItemBean mItem = this.mItem;

        if ((dirtyFlags & 0x7L) != 0) {
                // With no item the title stays null, and null is still passed to setRichText
                // below.
                if (mItem != null) {
                    // read item.title
                    mItemTitle = mItem.getTitle();
                }
        }
        // Example: after only setItem the flags are 0x1, so 0x1 & 0x4 is zero and the typeface is
        // left alone while the title (0x1 & 0x7) is rebound.
        if ((dirtyFlags & 0x4L) != 0) {
            com.xiaomi.jr.databinding.MiFiBindingAdapter.setCustomTypeface(this.titleImageview, com.xiaomi.jr.databinding.MiFiBindingAdapter.CustomTypefaceType.REGULAR);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            com.xiaomi.jr.databinding.MiFiBindingAdapter.setRichText(this.titleImageview, mItemTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    public static ItemGroupTitleBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemGroupTitleBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ItemGroupTitleBinding>inflate(inflater, R.layout.item_group_title, root, attachToRoot, bindingComponent);
    }
    public static ItemGroupTitleBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemGroupTitleBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the root view gets no layout params from one.
        return bind(inflater.inflate(R.layout.item_group_title, null, false), bindingComponent);
    }
    public static ItemGroupTitleBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemGroupTitleBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view inflated from another layout, or one with a null tag, fails this equals test and
        // throws.
        if (!"layout/item_group_title_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemGroupTitleBinding(bindingComponent, view);
    }
}
