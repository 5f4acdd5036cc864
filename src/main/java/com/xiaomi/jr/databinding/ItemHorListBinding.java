/*
 * Binds one horizontal list entry to a frame that holds a background image and title and subtitle
 * text views. Each of the item's three values has its own change bit, so a notification for one
 * property rebinds only the matching view. Bit 0x10 marks a full refresh that also sets the
 * typeface on both text views. A missing or empty title or subtitle hides its view with View.GONE,
 * and the background value is loaded through MiFiBindingAdapter.loadImage with a placeholder
 * drawable. Setters and notifications only set bits and request a rebind; executeBindings consumes
 * them later.
 */
package com.xiaomi.jr.databinding;

import android.databinding.ViewDataBinding;
import android.text.TextUtils;
import android.view.View;

public class ItemHorListBinding extends ViewDataBinding {
    /**
     * No included layouts and no id-only views, so every bound view is found by its binding tag.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    private final android.widget.FrameLayout rootLayout;
    private final android.widget.ImageView bgImageview;
    private final android.widget.TextView subtitleTextview;
    private final android.widget.TextView titleTextview;
    private com.xiaomi.jr.model.list.HorListBean.HorListItemBean mItem;

    public ItemHorListBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // One observable slot, filled with the item by setItem.
        super(bindingComponent, root, 1);
        // Slot order follows the binding tags: 1 is the background, 2 the title and 3 the
        // subtitle, which is why the constructor reads them out of index order.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.bgImageview = (android.widget.ImageView) bindings[1];
        this.bgImageview.setTag(null);
        this.subtitleTextview = (android.widget.TextView) bindings[3];
        this.subtitleTextview.setTag(null);
        this.titleTextview = (android.widget.TextView) bindings[2];
        this.titleTextview.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial value with 0x10 alone; every mask in executeBindings
        // includes 0x10, so the first pass binds all four views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from any setItem, relevant notification or invalidateAll until the next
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
            // Only variable id 20 is accepted; any other id returns false.
            case 20 :
                setItem((com.xiaomi.jr.model.list.HorListBean.HorListItemBean) variable);
                return true;
        }
        return false;
    }

    public void setItem(com.xiaomi.jr.model.list.HorListBean.HorListItemBean Item) {
        // Moves the slot-0 change listener to the new item so its property notifications reach
        // onFieldChange.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    public com.xiaomi.jr.model.list.HorListBean.HorListItemBean getItem() {
        return mItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((com.xiaomi.jr.model.list.HorListBean.HorListItemBean) object, fieldId);
        }
        return false;
    }

    // Maps a property change of the observed item to its dirty flag
    private boolean onChangeItem(com.xiaomi.jr.model.list.HorListBean.HorListItemBean Item, int fieldId) {
        // Bit layout: 0x1 for a new item or id 0, 0x2 for id 5 (background), 0x4 for id 36
        // (title), 0x8 for id 33 (subtitle), 0x10 for a full refresh; other ids return false.
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            case 5 :
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            case 33 :
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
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
            // Copy and clear under the lock so a change arriving mid-binding is kept for the next
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String mItemSubtitle = null;
        boolean mItemSubtitleIsEmpty = false;
        java.lang.String mItemTitle = null;
        boolean mItemTitleIsEmpty = false;
        int mItemSubtitleIsEmptyViewGONEViewVISIBLE = 0;
        java.lang.String mItemBg = null;
        int mItemTitleIsEmptyViewGONEViewVISIBLE = 0;
        com.xiaomi.jr.model.list.HorListBean.HorListItemBean mItem = this.mItem;

        // 0x1f is the union of all five bits, so nothing is read when no bit is set.
        if ((dirtyFlags & 0x1fL) != 0) {
            // 0x19 is 0x10 | 0x8 | 0x1: the subtitle is re-read on a full refresh, a subtitle
            // change or a new item, but not on title or background changes.
            if ((dirtyFlags & 0x19L) != 0) {
                if (mItem != null) {
                    // read item.subtitle
                    mItemSubtitle = mItem.getSubtitle();
                }

                // TextUtils.isEmpty treats null and "" alike, so a null item, a null subtitle and
                // an empty subtitle all give true.
                mItemSubtitleIsEmpty = TextUtils.isEmpty(mItemSubtitle);
                if((dirtyFlags & 0x19L) != 0) {
                    if(mItemSubtitleIsEmpty) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }

                // read TextUtils.isEmpty(item.subtitle) ? View.GONE : View.VISIBLE
                mItemSubtitleIsEmptyViewGONEViewVISIBLE = ((mItemSubtitleIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // 0x15 is 0x10 | 0x4 | 0x1. Example: a notification for id 36 leaves flags at 0x4,
            // which passes here but gives zero against 0x19 and 0x13, so only the title view
            // changes.
            if ((dirtyFlags & 0x15L) != 0) {
                if (mItem != null) {
                    // read item.title
                    mItemTitle = mItem.getTitle();
                }

                mItemTitleIsEmpty = TextUtils.isEmpty(mItemTitle);
                if((dirtyFlags & 0x15L) != 0) {
                    if(mItemTitleIsEmpty) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }

                // read TextUtils.isEmpty(item.title) ? View.GONE : View.VISIBLE
                mItemTitleIsEmptyViewGONEViewVISIBLE = ((mItemTitleIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // 0x13 is 0x10 | 0x2 | 0x1, so the background is re-read only for a full refresh, a
            // background change or a new item.
            if ((dirtyFlags & 0x13L) != 0) {
                if (mItem != null) {
                    // read item.bg
                    mItemBg = mItem.getBg();
                }
            }
        }
        if ((dirtyFlags & 0x13L) != 0) {
            // The same placeholder drawable is passed for both drawable arguments, and
            // getDimension turns the width resource into pixels; with no item a null bg still
            // reaches loadImage.
            com.xiaomi.jr.databinding.MiFiBindingAdapter.loadImage(this.bgImageview, mItemBg, getDrawableFromResource(bgImageview, com.xiaomi.jr.R.drawable.hor_list_item_bg_placeholder), getDrawableFromResource(bgImageview, com.xiaomi.jr.R.drawable.hor_list_item_bg_placeholder), this.bgImageview.getResources().getDimension(com.xiaomi.jr.R.dimen.hor_list_item_image_width));
        }
        if ((dirtyFlags & 0x15L) != 0) {
            // Text and visibility come from the same read of the title, so the view is shown only
            // when the text it receives is non-empty.
            com.xiaomi.jr.databinding.MiFiBindingAdapter.setRichText(this.titleTextview, mItemTitle);
            this.titleTextview.setVisibility(mItemTitleIsEmptyViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // Typefaces are set only on a full refresh, never on a per-property change.
            com.xiaomi.jr.databinding.MiFiBindingAdapter.setCustomTypeface(this.titleTextview, com.xiaomi.jr.databinding.MiFiBindingAdapter.CustomTypefaceType.REGULAR);
            com.xiaomi.jr.databinding.MiFiBindingAdapter.setCustomTypeface(this.subtitleTextview, com.xiaomi.jr.databinding.MiFiBindingAdapter.CustomTypefaceType.REGULAR);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // Example: a subtitle of "" is set as text and the view gets GONE; a non-empty
            // subtitle makes it VISIBLE.
            com.xiaomi.jr.databinding.MiFiBindingAdapter.setRichText(this.subtitleTextview, mItemSubtitle);
            this.subtitleTextview.setVisibility(mItemSubtitleIsEmptyViewGONEViewVISIBLE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    public static ItemHorListBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemHorListBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ItemHorListBinding>inflate(inflater, com.xiaomi.shop.R.layout.item_hor_list, root, attachToRoot, bindingComponent);
    }
    public static ItemHorListBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemHorListBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the root view gets no layout params from one.
        return bind(inflater.inflate(com.xiaomi.shop.R.layout.item_hor_list, null, false), bindingComponent);
    }
    public static ItemHorListBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemHorListBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects a view from another layout or a view with a null tag by throwing.
        if (!"layout/item_hor_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemHorListBinding(bindingComponent, view);
    }
}
