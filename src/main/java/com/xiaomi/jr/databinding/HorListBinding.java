/*
 * Binds a HorListBean to the single HorListView inflated from R.layout.hor_list. Callers get an
 * instance through inflate or bind and then pass the bean with setItem or setVariable. setItem and
 * observed changes on the bean set bits in mDirtyFlags and request a rebind. executeBindings later
 * takes those bits, reads the bean's items list and passes it to the view through
 * MiFiBindingAdapter.setHorListItems. The lock on this guards mDirtyFlags, the only state that the
 * setter, the change callbacks and the binding pass share.
 */
package com.xiaomi.jr.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.jr.model.list.HorListBean;
import com.xiaomi.shop.R;

public class HorListBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    public final com.xiaomi.jr.view.HorListView horlistview;
    // variables
    private HorListBean mItem;

    // dirty flags: 0x1 item, 0x2 item.items, 0x4 invalidate all
    private long mDirtyFlags = -1L;

    public HorListBinding(DataBindingComponent bindingComponent, View root) {
        // The last argument reserves one observable slot, which setItem fills as slot 0.
        super(bindingComponent, root, 1);
        // mapBindings is asked for one view, so bindings[0] is the only entry.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.horlistview = (com.xiaomi.jr.view.HorListView) bindings[0];
        // Clears the layout tag that bind checked before setRootTag links the root back to this
        // binding.
        this.horlistview.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting flags with 0x4, so the first pass pushes the list even
        // before any item is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // This assigns rather than ORs, dropping earlier bits, because 0x4 alone already
                // passes the 0x7 mask in executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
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
            // Only variable id 20 is accepted. Any other id returns false and changes nothing, and
            // a value of another type fails the cast.
            case 20 :
                setItem((com.xiaomi.jr.model.list.HorListBean) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setItem(HorListBean Item) {
        // Moves observation to the new bean in slot 0, so its property changes arrive at
        // onFieldChange with localFieldId 0.
        updateRegistration(0, Item);
        // mItem is stored before the flag and the rebind request, so the binding pass reads the
        // new bean.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    public HorListBean getItem() {
        return mItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((com.xiaomi.jr.model.list.HorListBean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(HorListBean Item, int fieldId) {
        // Field id 0 sets 0x1 and field id 21 sets 0x2. Any other field id sets nothing and
        // returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        if (fieldId == 21) {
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
        // The flags are read and cleared under one lock, so bits set by another thread during this
        // pass are kept for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.util.List<com.xiaomi.jr.model.list.HorListBean.HorListItemBean> itemItems = null;
        com.xiaomi.jr.model.list.HorListBean Item = mItem;

        // 0x7 covers all three flags, so setItem, a field change or invalidateAll each lead to the
        // same read and push; for example, flags 0x2 give 0x2 & 0x7 = 2.
        if ((dirtyFlags & 0x7L) != 0) {

                if (Item != null) {
                    // read item.items
                    itemItems = Item.getItems();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // When mItem is null, itemItems stays null and the adapter receives null.
            MiFiBindingAdapter.setHorListItems(this.horlistview, itemItems);
        }
    }

    public static HorListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static HorListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        return (HorListBinding) DataBindingUtil.inflate(inflater, R.layout.hor_list, root, attachToRoot,
                bindingComponent);
    }

    public static HorListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static HorListBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // A null parent with false gives a detached view, which still goes through bind and its
        // tag check.
        return bind(inflater.inflate(R.layout.hor_list, null, false), bindingComponent);
    }

    public static HorListBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static HorListBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view whose tag is not exactly "layout/hor_list_0", including a null tag, gets a
        // RuntimeException and no binding is built.
        if (!"layout/hor_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HorListBinding(bindingComponent, view);
    }
}
