/*
 * Binds a BannerListBean to a RelativeLayout that holds a ViewPager and a CirclePageIndicator. The
 * only bound effect is the indicator's visibility: VISIBLE when the bean has more than one banner,
 * GONE otherwise. The pager has no bound expression; it is found by id and exposed as a public
 * field for callers to set up. setItem and onFieldChange OR bits into mDirtyFlags under the
 * instance lock. executeBindings then takes and clears them before updating the indicator.
 */
package com.xiaomi.jr.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.xiaomi.jr.model.list.BannerListBean;
import com.xiaomi.jr.view.CirclePageIndicator;
import com.xiaomi.shop.R;

import java.util.List;

public class ViewAutoScrollBannersBinding
        extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Holds the id-only views, found by id rather than by binding tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final CirclePageIndicator pageIndicator;
    public final ViewPager viewPager;
    /**
     * Bit 0x1 is the whole item, 0x2 is a change to item field 4 and 0x4 is a full invalidation.
     * All three fall under the single 0x7 mask.
     */
    private long mDirtyFlags = -1L;
    private BannerListBean mItem;
    private final RelativeLayout mboundView0;

    static {
        // The pager is stored at index 2 of the array returned by mapBindings.
        sViewsWithIds.put(R.id.view_pager, 2);
    }

    public ViewAutoScrollBannersBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Three slots are mapped: the root at 0, the indicator at 1 and the pager at 2.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.pageIndicator = (CirclePageIndicator) bindings[1];
        this.pageIndicator.setTag(null);
        // Unlike the two bound views, the pager's tag is not cleared, since it was found through
        // sViewsWithIds.
        this.viewPager = (ViewPager) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public static ViewAutoScrollBannersBinding bind(View view)
    {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ViewAutoScrollBannersBinding bind(View view, DataBindingComponent bindingComponent)
    {
        // Any view without this layout tag, including one whose tag is null, is rejected with a
        // RuntimeException.
        if ("layout/view_auto_scroll_banners_0".equals(view.getTag())) {
            return new ViewAutoScrollBannersBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public static ViewAutoScrollBannersBinding inflate(LayoutInflater inflater)
    {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ViewAutoScrollBannersBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent)
    {
        // Inflated with no parent, so the root gets no layout params from a container.
        return bind(inflater.inflate(R.layout.view_auto_scroll_banners, null, false), bindingComponent);
    }

    public static ViewAutoScrollBannersBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot)
    {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ViewAutoScrollBannersBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent)
    {
        return (ViewAutoScrollBannersBinding) android.databinding.DataBindingUtil.inflate(inflater, R.layout.view_auto_scroll_banners, root, attachToRoot, bindingComponent);
    }

    public BannerListBean getItem()
    {
        return this.mItem;
    }

    protected void executeBindings()
    {
        long dirtyFlags = 0L;
        int visibility = 0;
        // Reading and clearing the flags under one lock keeps a change made during binding for the
        // next pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        BannerListBean item = this.mItem;
        boolean hasMultipleBanners = false;
        List<BannerListBean.BannerItemBean> banners = null;
        // The banner count decides visibility. An item with three banners gives size 3 and
        // VISIBLE, while a null item, a null list or a single banner gives size 0 or 1 and GONE.
        if ((0x7 & dirtyFlags) != 0L) {
            if (item != null) {
                banners = item.getBanners();
            }
            int size = 0;
            if (banners != null) {
                size = banners.size();
            }
            hasMultipleBanners = size > 1;
            if ((0x7 & dirtyFlags) != 0L) {
                if (hasMultipleBanners) {
                    dirtyFlags |= 16;
                } else {
                    dirtyFlags |= 8;
                }
            }
            // The page indicator is only shown when there is more than one banner
            if (hasMultipleBanners) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }
        }
        // The initial 0x4 bit also matches this mask, so the indicator is set on the first pass
        // even before any item exists, and it starts GONE.
        if ((0x7 & dirtyFlags) != 0L) {
            this.pageIndicator.setVisibility(visibility);
        }
    }

    public boolean hasPendingBindings()
    {
        synchronized (this) {
            boolean bool = this.mDirtyFlags != 0L;
            return bool;
        }
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId)
    {
        // Local field 0 is the item registered in setItem. Changes on other local ids are ignored.
        switch (localFieldId) {
            case 0:
                if (onChangeItem((BannerListBean) object, fieldId)) {
                    return true;
                }
        }
        return false;
    }

    private boolean onChangeItem(BannerListBean item, int fieldId)
    {
        boolean bool = true;
        // Field id 0, a whole-object notice, sets 0x1, and field id 4 sets 0x2. Any other id
        // returns false and requests no rebind.
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 0x1;
                    return bool;
                }
            case 4:
                synchronized (this) {
                    this.mDirtyFlags |= 0x2;
                    return bool;
                }
        }
        return false;
    }

    public void invalidateAll()
    {
        synchronized (this) {
            // Replaces every pending bit with 0x4 rather than adding it. 0x4 is still inside the
            // 0x7 mask, so the indicator is recomputed.
            this.mDirtyFlags = 4L;
        }
        requestRebind();
    }

    public void setItem(BannerListBean item)
    {
        // Moves the change listener to the new item under local id 0, so later changes on it reach
        // onChangeItem.
        updateRegistration(0, item);
        this.mItem = item;
        synchronized (this) {
            this.mDirtyFlags |= 0x1;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    /**
     * Only variable id 20, the id announced by setItem, is handled. A value that is not a
     * BannerListBean throws ClassCastException, and other ids return false.
     */
    public boolean setVariable(int variableId, Object variable)
    {
        boolean bool = true;
        switch (variableId) {
            case 20:
                setItem((BannerListBean) variable);
                return bool;
        }
        return false;
    }
}
