/*
 * Binds a BannerListBean to the single AutoScrollBannersView of the banner_list layout. Calling
 * setItem, or a change notification from the registered item, sets a bit in mDirtyFlags and
 * requests a rebind. executeBindings then takes the flags under the lock and, if the item bit or
 * the full-rebind bit is set, passes the item to MiFiBindingAdapter.setBannerListBean. The static
 * inflate and bind helpers create instances, and bind rejects any root that does not carry this
 * layout's tag.
 */
package com.xiaomi.jr.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.jr.model.list.BannerListBean;
import com.xiaomi.jr.view.AutoScrollBannersView;
import com.xiaomi.shop.R;

public class BannerListBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Left null, so mapBindings gets no included-layout table and no view-id table to resolve.
        sIncludes = null;
        sViewsWithIds = null;
    }

    public final AutoScrollBannersView autoScrollBannerView;
    private BannerListBean mItem;

    /**
     * Starts with every bit set, and the constructor then narrows it to 0x2 through invalidateAll.
     * Bit 0x1 marks a new or changed item and bit 0x2 a full rebind.
     */
    private long mDirtyFlags = -1;

    public BannerListBinding(DataBindingComponent bindingComponent, View root) {

        // The 1 is the number of observable slots, and slot 0 holds the item registered in
        // setItem.
        super(bindingComponent, root, 1);

        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.autoScrollBannerView = (AutoScrollBannersView) bindings[0];
        this.autoScrollBannerView.setTag(null);
        setRootTag(root);

        // Forces the first executeBindings to push the current item to the banner view, even when
        // it is still null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true while any bit set by invalidateAll, setItem or onChangeItem still waits
            // for executeBindings to clear it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Id 20 is the same id that setItem reports through notifyPropertyChanged. Any other
            // id returns false, so the caller knows this binding does not use that variable.
            case 20:
                setItem((com.xiaomi.jr.model.list.BannerListBean) variable);
                variableSet = true;
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setItem(BannerListBean item) {
        // Puts the new item in slot 0 in place of the previous one, so its change notifications
        // arrive in onFieldChange with localFieldId 0.
        updateRegistration(0, item);
        this.mItem = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    public BannerListBean getItem() {
        return mItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeItem((com.xiaomi.jr.model.list.BannerListBean) object, fieldId);
        }
        return false;
    }

    private boolean onChangeItem(BannerListBean item, int fieldId) {
        switch (fieldId) {
            // fieldId 0 means the whole object signalled a change. Other field ids are ignored
            // because the adapter always receives the whole item.
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so a setItem that arrives during
            // the bind sets fresh bits and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BannerListBean item = mItem;

        // 0x3 covers both the item bit and the rebind bit. For example, after construction
        // dirtyFlags is 0x2, and 0x2 & 0x3 is nonzero, so the adapter runs even with a null item.
        if ((dirtyFlags & 0x3L) != 0) {
            MiFiBindingAdapter.setBannerListBean(this.autoScrollBannerView, item);
        }
    }

    public static BannerListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static BannerListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (BannerListBinding) DataBindingUtil.<BannerListBinding>inflate(inflater,
                R.layout.banner_list, root, attachToRoot, bindingComponent);
    }

    public static BannerListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static BannerListBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.banner_list, null, false), bindingComponent);
    }

    public static BannerListBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static BannerListBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag, otherwise a RuntimeException naming the tag it
        // actually has is thrown.
        if (!"layout/banner_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BannerListBinding(bindingComponent, view);
    }
}
