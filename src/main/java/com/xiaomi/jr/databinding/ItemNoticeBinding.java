/*
 * Binds a notice item to a layout whose only bound child is a NoticeView, passing the item's text
 * to setNoticeText. Setting the item, or a change notification from it, sets bits in mDirtyFlags
 * and schedules a rebind. executeBindings then copies and clears the bits and pushes the text
 * once. All three bits lead to the same single update, so there is no per-property split and no
 * typeface step.
 */
package com.xiaomi.jr.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.xiaomi.shop.R;

public class ItemNoticeBinding extends ViewDataBinding {
    /**
     * No included layouts and no id-only views; the root and the notice view are found by binding
     * tags.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    private final android.widget.RelativeLayout rootLayout;
    public final com.xiaomi.jr.view.NoticeView noticeView;
    private com.xiaomi.jr.model.list.NoticeItemBean mItem;

    public ItemNoticeBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // One observable slot, filled with the item by setItem.
        super(bindingComponent, root, 1);
        // bindings[0] is the root layout and bindings[1] the notice view.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.noticeView = (com.xiaomi.jr.view.NoticeView) bindings[1];
        this.noticeView.setTag(null);
        setRootTag(root);
        // Overwrites the all-ones field initializer with bit 0x4, which mask 0x7 includes, so the
        // first pass sets the text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from any setItem, relevant notification or invalidateAll until executeBindings
            // clears the bits.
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
                setItem((com.xiaomi.jr.model.list.NoticeItemBean) variable);
                return true;
        }
        return false;
    }

    public void setItem(com.xiaomi.jr.model.list.NoticeItemBean Item) {
        // Moves the slot-0 change listener to the new item so its notifications reach
        // onFieldChange.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of this binding under the same id 20 that setVariable accepts.
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    public com.xiaomi.jr.model.list.NoticeItemBean getItem() {
        return mItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((com.xiaomi.jr.model.list.NoticeItemBean) object, fieldId);
        }
        return false;
    }

    // Maps a property change of the observed item to its dirty flag
    private boolean onChangeItem(com.xiaomi.jr.model.list.NoticeItemBean Item, int fieldId) {
        // Ids 0 and 35 set 0x1 and 0x2, and both fall under mask 0x7, so either one rebinds the
        // text; other ids return false.
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            case 35 :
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
            // Copy and clear under the lock so a change that arrives during binding is kept for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String mItemText = null;
        com.xiaomi.jr.model.list.NoticeItemBean mItem = this.mItem;

        if ((dirtyFlags & 0x7L) != 0) {
                // With no item the text stays null.
                if (mItem != null) {
                    // read item.text
                    mItemText = mItem.getText();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // The null-or-text value is handed to NoticeView.setNoticeText on every pass that has
            // any bit set.
            this.noticeView.setNoticeText(mItemText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    public static ItemNoticeBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemNoticeBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ItemNoticeBinding>inflate(inflater, R.layout.item_notice, root, attachToRoot, bindingComponent);
    }
    public static ItemNoticeBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemNoticeBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the root view gets no layout params from one.
        return bind(inflater.inflate(R.layout.item_notice, null, false), bindingComponent);
    }
    public static ItemNoticeBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemNoticeBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws for a view from another layout or a view with a null tag.
        if (!"layout/item_notice_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemNoticeBinding(bindingComponent, view);
    }
}
