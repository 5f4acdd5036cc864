/*
 * Binds the small card layout (a root frame, a background image and three text views) to one
 * SmallCardItemBean. setItem stores and observes the bean, and onChangeItem maps each property
 * callback to a dirty bit. executeBindings takes and clears the bits under the lock, then rereads
 * and redraws only what they mark. Bit 0x1 is a new item, 0x2 bg, 0x4 tlTitle, 0x8 tlSubtitle,
 * 0x10 trSubtitle and 0x20 a full refresh, which also sets the typefaces.
 */
package com.xiaomi.jr.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.jr.R;
import com.xiaomi.jr.model.list.SmallCardItemBean;
import com.xiaomi.jr.utils.Utils;

public class ItemSmallCardBinding extends ViewDataBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final FrameLayout mboundView0;
    private final ImageView mboundView1;
    public final TextView tlSubtitleTextview;
    public final TextView tlTitleTextview;
    public final TextView trSubtitleTextview;
    // variables
    private SmallCardItemBean mItem;

    /**
     * All bits set at first; invalidateAll in the constructor narrows it to 0x20.
     */
    private long mDirtyFlags = -1L;

    public ItemSmallCardBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ImageView) bindings[1];
        this.mboundView1.setTag(null);
        // Binding indices do not follow field order here: 2 is tlTitleTextview, 3
        // tlSubtitleTextview and 4 trSubtitleTextview.
        this.tlSubtitleTextview = (TextView) bindings[3];
        this.tlSubtitleTextview.setTag(null);
        this.tlTitleTextview = (TextView) bindings[2];
        this.tlTitleTextview.setTag(null);
        this.trSubtitleTextview = (TextView) bindings[4];
        this.trSubtitleTextview.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // 0x20 is enough on its own since every read and apply mask below includes it.
                mDirtyFlags = 0x20L;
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
        // Accepts only the item variable, id 20; any other id returns false without touching the
        // binding.
        boolean variableSet = true;
        // variable id of "item"
        if (20 == variableId) {
            setItem((SmallCardItemBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(SmallCardItemBean Item) {
        // Observes the new bean under local id 0 so its callbacks come back through onFieldChange.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized (this) {
            // 0x1 is in every read mask, so a new item rereads all four properties; the typeface
            // block is not rerun.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    public SmallCardItemBean getItem() {
        return mItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((SmallCardItemBean) object, fieldId);
        }
        return false;
    }
    /**
     * Turns a property id into its dirty bit and returns true so a rebind follows; id 0 stands for
     * all properties and sets 0x1, and ids not listed return false.
     */
    private boolean onChangeItem(SmallCardItemBean Item, int fieldId) {
        // all properties
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // bg
        else if (fieldId == 5) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // tlSubtitle
        else if (fieldId == 37) {
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // trSubtitle
        else if (fieldId == 39) {
            synchronized (this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // tlTitle
        else if (fieldId == 38) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the flags together under the lock means a change during this
            // pass marks a new pass rather than being dropped.
            mDirtyFlags = 0;
        }
        java.lang.String tlSubtitle = null;
        java.lang.String bg = null;
        SmallCardItemBean item = mItem;
        java.lang.String tlTitle = null;
        java.lang.String trSubtitle = null;

        // 0x3f covers bits 0x1 to 0x20; when none is set, no getter runs and no view is updated.
        if ((dirtyFlags & 0x3fL) != 0) {


            // Each read mask is a property bit plus 0x1 and 0x20: tlSubtitle gives 0x8 | 0x1 |
            // 0x20 = 0x29. A null item leaves the value null.
            if (((dirtyFlags & 0x29L) != 0)) {

                    if (item != null) {
                        // read item.tlSubtitle
                        tlSubtitle = item.getTlSubtitle();
                    }
            }
            // 0x23 is bg 0x2 plus 0x1 and 0x20.
            if (((dirtyFlags & 0x23L) != 0)) {

                    if (item != null) {
                        // read item.bg
                        bg = item.getBg();
                    }
            }
            if (((dirtyFlags & 0x25L) != 0)) {

                    if (item != null) {
                        // read item.tlTitle
                        tlTitle = item.getTlTitle();
                    }
            }
            if (((dirtyFlags & 0x31L) != 0)) {

                    if (item != null) {
                        // read item.trSubtitle
                        trSubtitle = item.getTrSubtitle();
                    }
            }
        }
        // The same placeholder covers both loading and error, and the screen width in pixels is
        // passed as the image width, so a miuifile bg is requested as a thumbnail of that width.
        if ((dirtyFlags & 0x23L) != 0) {

            com.xiaomi.jr.databinding.MiFiBindingAdapter.loadImage(this.mboundView1, bg, getDrawableFromResource(mboundView1, R.drawable.small_card_bg_placeholder), getDrawableFromResource(mboundView1, R.drawable.small_card_bg_placeholder), (float)(Utils.getScreenWidth(getRoot().getContext())));
        }
        // Only a full refresh sets the regular typeface on the three text views.
        if ((dirtyFlags & 0x20L) != 0) {

            com.xiaomi.jr.databinding.MiFiBindingAdapter.setCustomTypeface(this.tlSubtitleTextview, com.xiaomi.jr.databinding.MiFiBindingAdapter.CustomTypefaceType.REGULAR);
            com.xiaomi.jr.databinding.MiFiBindingAdapter.setCustomTypeface(this.tlTitleTextview, com.xiaomi.jr.databinding.MiFiBindingAdapter.CustomTypefaceType.REGULAR);
            com.xiaomi.jr.databinding.MiFiBindingAdapter.setCustomTypeface(this.trSubtitleTextview, com.xiaomi.jr.databinding.MiFiBindingAdapter.CustomTypefaceType.REGULAR);
        }
        if ((dirtyFlags & 0x29L) != 0) {

            com.xiaomi.jr.databinding.MiFiBindingAdapter.setRichText(this.tlSubtitleTextview, tlSubtitle);
        }
        if ((dirtyFlags & 0x25L) != 0) {

            com.xiaomi.jr.databinding.MiFiBindingAdapter.setRichText(this.tlTitleTextview, tlTitle);
        }
        // A change to trSubtitle alone, 0x10, reaches this block and no other apply block.
        if ((dirtyFlags & 0x31L) != 0) {

            com.xiaomi.jr.databinding.MiFiBindingAdapter.setRichText(this.trSubtitleTextview, trSubtitle);
        }
    }
    public static ItemSmallCardBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ItemSmallCardBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        return (ItemSmallCardBinding)DataBindingUtil
            .inflate(inflater, com.xiaomi.shop.R.layout.item_small_card, root, attachToRoot, bindingComponent);
    }
    public static ItemSmallCardBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ItemSmallCardBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and then applies the tag check in bind.
        return bind(inflater.inflate(com.xiaomi.shop.R.layout.item_small_card, null, false), bindingComponent);
    }
    public static ItemSmallCardBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemSmallCardBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects any root not tagged for the small card layout by throwing, before the
        // constructor maps views.
        if (!"layout/item_small_card_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemSmallCardBinding(bindingComponent, view);
    }
}
