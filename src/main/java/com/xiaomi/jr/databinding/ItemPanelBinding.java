/*
 * Keeps the panel item layout (a root row, an icon image, a title and a subtitle text view, and an
 * action button) in step with one PanelItemBean. setItem stores and observes the bean, and
 * onChangeItem turns each later property callback into a dirty bit. executeBindings then takes and
 * clears those bits under the lock, reads only the properties they name and updates only the
 * matching views. Bit 0x1 is a new item, 0x2 icon, 0x4 title, 0x8 subtitle, 0x10 action, 0x20
 * target, and 0x40 a full refresh that also sets the typefaces.
 */
package com.xiaomi.jr.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.jr.R;
import com.xiaomi.jr.model.list.PanelItemBean;
import com.xiaomi.jr.model.list.TargetBean;

public class ItemPanelBinding extends ViewDataBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    private static final SparseIntArray sViewsWithIds = null;
    // views
    public final Button actionButton;
    private final LinearLayout mboundView0;
    private final ImageView mboundView1;
    private final TextView mboundView2;
    private final TextView mboundView3;
    // variables
    private PanelItemBean mItem;

    /**
     * Starts with every bit set; the constructor's call to invalidateAll then replaces it with
     * 0x40.
     */
    private long mDirtyFlags = -1L;

    public ItemPanelBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Returns the five bound views by index: 0 root, 1 icon, 2 title, 3 subtitle, 4 action
        // button; each tag is cleared after its view is taken.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.actionButton = (Button) bindings[4];
        this.actionButton.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Assigned rather than ORed: 0x40 alone is enough because every read and apply
                // mask in executeBindings contains it.
                mDirtyFlags = 0x40L;
        }
        // Schedules executeBindings instead of running it now, so changes made in a row share one
        // pass.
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
        // Only the item variable, id 20, is accepted; any other id changes nothing and returns
        // false.
        boolean variableSet = true;
        // variable id of "item"
        if (20 == variableId) {
            setItem((PanelItemBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(PanelItemBean Item) {
        // Observes the bean under local id 0, so its property callbacks reach onFieldChange with
        // that id.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized (this) {
            // Every read mask includes 0x1, so a new item rereads all five properties; only the
            // typeface block, mask 0x40, is skipped.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    public PanelItemBean getItem() {
        return mItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only one observable is registered, so local ids other than 0 report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeItem((PanelItemBean) object, fieldId);
        }
        return false;
    }
    /**
     * Each known property id sets its own bit and returns true to ask for a rebind; id 0, all
     * properties, sets 0x1 like a new item, and unknown ids return false.
     */
    private boolean onChangeItem(PanelItemBean Item, int fieldId) {
        // all properties
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // title
        else if (fieldId == 36) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // target
        else if (fieldId == 34) {
            synchronized (this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // subtitle
        else if (fieldId == 33) {
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // action
        else if (fieldId == 1) {
            synchronized (this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // icon
        else if (fieldId == 15) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copies and clears the flags in one locked step, so a change arriving during this
            // pass sets fresh bits for a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemSubtitle = null;
        PanelItemBean item = mItem;
        java.lang.String itemTitle = null;
        int itemTargetJavaLangObjectNullViewINVISIBLEViewVISIBLE = 0;
        java.lang.String itemAction = null;
        TargetBean itemTarget = null;
        boolean itemTargetJavaLangObjectNull = false;
        java.lang.String itemIcon = null;

        // 0x7f spans bits 0x1 to 0x40; with none set nothing is read, and each apply block below
        // is skipped too.
        if ((dirtyFlags & 0x7fL) != 0) {


            // Read masks are a property bit plus 0x1 and 0x40, here 0x8 | 0x1 | 0x40 = 0x49; with
            // a null item the local stays null and the view gets null text.
            if (((dirtyFlags & 0x49L) != 0)) {

                    if (item != null) {
                        // read item.subtitle
                        itemSubtitle = item.getSubtitle();
                    }
            }
            if (((dirtyFlags & 0x45L) != 0)) {

                    if (item != null) {
                        // read item.title
                        itemTitle = item.getTitle();
                    }
            }
            // 0x61 is target 0x20 plus 0x1 and 0x40; target only decides the action button's
            // visibility.
            if (((dirtyFlags & 0x61L) != 0)) {

                    if (item != null) {
                        // read item.target
                        itemTarget = item.getTarget();
                    }


                    // A null item also leaves itemTarget null, so the button becomes INVISIBLE,
                    // keeping its space in the layout instead of collapsing as GONE would.
                    itemTargetJavaLangObjectNull = (itemTarget) == (null);
                if (((dirtyFlags & 0x61L) != 0)) {
                    if (itemTargetJavaLangObjectNull) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }


                    // read item.target == null ? View.INVISIBLE : View.VISIBLE
                    itemTargetJavaLangObjectNullViewINVISIBLEViewVISIBLE = ((itemTargetJavaLangObjectNull) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
            }
            if (((dirtyFlags & 0x51L) != 0)) {

                    if (item != null) {
                        // read item.action
                        itemAction = item.getAction();
                    }
            }
            if (((dirtyFlags & 0x43L) != 0)) {

                    if (item != null) {
                        // read item.icon
                        itemIcon = item.getIcon();
                    }
            }
        }
        // Apply masks match the read masks, so a view is touched only when its value was just
        // read; a subtitle-only change, 0x8, updates mboundView3 alone.
        if ((dirtyFlags & 0x51L) != 0) {

            com.xiaomi.jr.databinding.MiFiBindingAdapter.setRichText(this.actionButton, itemAction);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            this.actionButton.setVisibility(itemTargetJavaLangObjectNullViewINVISIBLEViewVISIBLE);
        }
        if ((dirtyFlags & 0x43L) != 0) {

            // Uses the loadImage overload with placeholder, error drawable and width; one
            // placeholder serves both roles, and the panel_icon_width dimension in pixels sets the
            // width passed on to getImageUrl.
            com.xiaomi.jr.databinding.MiFiBindingAdapter.loadImage(this.mboundView1, itemIcon, getDrawableFromResource(mboundView1, R.drawable.panel_icon_placeholder), getDrawableFromResource(mboundView1, R.drawable.panel_icon_placeholder), (float)(mboundView1.getResources().getDimension(R.dimen.panel_icon_width)));
        }
        if ((dirtyFlags & 0x45L) != 0) {

            com.xiaomi.jr.databinding.MiFiBindingAdapter.setRichText(this.mboundView2, itemTitle);
        }
        // Only a full refresh applies the regular typeface to the title and subtitle; item changes
        // never reach this block.
        if ((dirtyFlags & 0x40L) != 0) {

            com.xiaomi.jr.databinding.MiFiBindingAdapter.setCustomTypeface(this.mboundView2, com.xiaomi.jr.databinding.MiFiBindingAdapter.CustomTypefaceType.REGULAR);
            com.xiaomi.jr.databinding.MiFiBindingAdapter.setCustomTypeface(this.mboundView3, com.xiaomi.jr.databinding.MiFiBindingAdapter.CustomTypefaceType.REGULAR);
        }
        if ((dirtyFlags & 0x49L) != 0) {

            com.xiaomi.jr.databinding.MiFiBindingAdapter.setRichText(this.mboundView3, itemSubtitle);
        }
    }
    public static ItemPanelBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ItemPanelBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        return (ItemPanelBinding)DataBindingUtil
            .inflate(inflater, com.xiaomi.shop.R.layout.item_panel, root, attachToRoot, bindingComponent);
    }
    public static ItemPanelBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent, then runs the same tag check as bind.
     */
    public static ItemPanelBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.xiaomi.shop.R.layout.item_panel, null, false), bindingComponent);
    }
    public static ItemPanelBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemPanelBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; any other view, including an untagged one, throws
        // before a binding is built.
        if (!"layout/item_panel_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemPanelBinding(bindingComponent, view);
    }
}
