/*
 * Binds a Line1ItemBean to a row from R.layout.item_1_line that holds a title TextView, an action
 * TextView and an arrow ImageView. After inflate or bind, setItem and observed changes on the bean
 * set bits in mDirtyFlags. executeBindings then uses separate masks, so a change flagged for the
 * title refreshes only the title, and one flagged for the action refreshes only the action text
 * and its visibility. Both text views get the REGULAR custom typeface only on passes that follow
 * invalidateAll, such as the first pass after construction. mDirtyFlags is guarded by the lock on
 * this.
 */
package com.xiaomi.jr.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.jr.model.list.Line1ItemBean;
import com.xiaomi.shop.R;

public class Item1LineBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the arrow's view id to index 3 of the bindings array.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.arrow_imageview, 3);
    }
    // views
    public final android.widget.TextView actionTextview;
    public final android.widget.ImageView arrowImageview;
    private final android.widget.LinearLayout containerLayout;
    public final android.widget.TextView titleImageview;
    // variables
    private Line1ItemBean mItem;

    // dirty flags: 0x1 item, 0x2 item.title, 0x4 item.action, 0x8 invalidate all,
    // 0x10 / 0x20 action visible / gone
    private long mDirtyFlags = -1L;

    public Item1LineBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Four slots: 0 is the root LinearLayout, 1 the title, 2 the action and 3 the arrow.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.actionTextview = (android.widget.TextView) bindings[2];
        this.actionTextview.setTag(null);
        // The arrow's tag is left as it is, and no bean data is bound to it.
        this.arrowImageview = (android.widget.ImageView) bindings[3];
        this.containerLayout = (android.widget.LinearLayout) bindings[0];
        this.containerLayout.setTag(null);
        this.titleImageview = (android.widget.TextView) bindings[1];
        this.titleImageview.setTag(null);
        setRootTag(root);
        // Sets 0x8, the only bit that applies the typefaces, so they are set on the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // This assigns instead of ORing; 0x8 alone passes all three masks used in
                // executeBindings.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from construction until executeBindings zeroes the flags.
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
            // Only variable id 20 is handled. Other ids return false, and a value of the wrong
            // type fails the cast.
            case 20 :
                setItem((com.xiaomi.jr.model.list.Line1ItemBean) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setItem(Line1ItemBean Item) {
        // Observes the new bean in slot 0, so its changes arrive at onChangeItem through
        // onFieldChange.
        updateRegistration(0, Item);
        // Stored before the flag and the rebind request, so the pass reads this bean.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    public Line1ItemBean getItem() {
        return mItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((com.xiaomi.jr.model.list.Line1ItemBean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(Line1ItemBean Item, int fieldId) {
        // Field id 0 sets 0x1, field id 1 sets 0x4 and field id 36 sets 0x2, and each returns
        // true. Other field ids return false and set nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        if (fieldId == 1) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        if (fieldId == 36) {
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
        // Taking and clearing the flags under one lock keeps bits set during this pass for the
        // next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String itemAction = null;
        boolean androidActionTextviewItemActionIsEmpty = false;
        String itemTitle = null;
        com.xiaomi.jr.model.list.Line1ItemBean Item = mItem;
        int androidActionTextviewVisibilityAndroidViewViewGONEAndroidViewViewVISIBLE = 0;

        // 0xf is the union of the four base bits, so any pending change enters this block.
        if ((dirtyFlags & 0xfL) != 0) {
            // 0xb is 0x8 | 0x2 | 0x1, so the title is read on invalidateAll, setItem or its own
            // flag but not on 0x4 alone; for example, 0x4 & 0xb = 0.
            if ((dirtyFlags & 0xbL) != 0) {
                if (Item != null) {
                    // read item.title
                    itemTitle = Item.getTitle();
                }
            }
            // 0xd is 0x8 | 0x4 | 0x1, so the action is read on every case except 0x2 alone; for
            // example, 0x2 & 0xd = 0.
            if ((dirtyFlags & 0xdL) != 0) {
                if (Item != null) {
                    // read item.action
                    itemAction = Item.getAction();
                }

                // read TextUtils.isEmpty(item.action)
                androidActionTextviewItemActionIsEmpty = TextUtils.isEmpty(itemAction);
                if((dirtyFlags & 0xdL) != 0) {
                    if(androidActionTextviewItemActionIsEmpty) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }

                // read TextUtils.isEmpty(item.action) ? View.GONE : View.VISIBLE
                androidActionTextviewVisibilityAndroidViewViewGONEAndroidViewViewVISIBLE = ((androidActionTextviewItemActionIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        }
        // Text and visibility change together. TextUtils.isEmpty is true for a null or zero-length
        // action, so a missing item or an empty action sets the view to GONE, and any other action
        // sets it to VISIBLE.
        if ((dirtyFlags & 0xdL) != 0) {

                com.xiaomi.jr.databinding.MiFiBindingAdapter.setRichText(this.actionTextview, itemAction);

            this.actionTextview.setVisibility(androidActionTextviewVisibilityAndroidViewViewGONEAndroidViewViewVISIBLE);
        }
        // Only passes whose flags include 0x8 apply the REGULAR typeface. setItem sets just 0x1
        // and skips this step.
        if ((dirtyFlags & 0x8L) != 0) {

            MiFiBindingAdapter.setCustomTypeface(this.actionTextview, com.xiaomi.jr.databinding.MiFiBindingAdapter.CustomTypefaceType.REGULAR);
            MiFiBindingAdapter.setCustomTypeface(this.titleImageview, com.xiaomi.jr.databinding.MiFiBindingAdapter.CustomTypefaceType.REGULAR);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            // With a null item the title stays null, and setRichText receives null.
            com.xiaomi.jr.databinding.MiFiBindingAdapter.setRichText(this.titleImageview, itemTitle);
        }
    }

    public static Item1LineBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static Item1LineBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        return (Item1LineBinding) DataBindingUtil.inflate(inflater, R.layout.item_1_line, root, attachToRoot,
                bindingComponent);
    }

    public static Item1LineBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static Item1LineBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // A detached view inflated with a null parent still has to pass the tag check in bind.
        return bind(inflater.inflate(R.layout.item_1_line, null, false), bindingComponent);
    }

    public static Item1LineBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static Item1LineBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view tagged with anything but "layout/item_1_line_0", or with no tag, gets a
        // RuntimeException instead of a binding.
        if (!"layout/item_1_line_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new Item1LineBinding(bindingComponent, view);
    }
}
