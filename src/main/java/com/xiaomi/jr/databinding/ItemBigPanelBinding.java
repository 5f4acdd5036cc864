/*
 * Binds a panel item to a layout with an icon, an action button, a checkbox and a protocol text
 * inside a container. The item is observed in slot 0, and onChangeItem turns each field change
 * into one dirty bit. executeBindings reads only the fields whose own bit, the whole-item bit or
 * the invalidate-all bit is set, and updates only the views that depend on them. The checkbox is
 * bound both ways: it follows item.proChecked, which also enables the action button, and an
 * inverse listener writes user toggles back through setProChecked. A null target hides the action
 * button, and an empty protocol removes the protocol container.
 */
package com.xiaomi.jr.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.jr.R;
import com.xiaomi.jr.model.list.BigPanelItemBean;
import com.xiaomi.jr.utils.Utils;

public class ItemBigPanelBinding extends ViewDataBinding {

        private static final ViewDataBinding.IncludedLayouts sIncludes = null;
        private static final android.util.SparseIntArray sViewsWithIds = null;
        // views
        public final android.widget.Button actionButton;
        public final android.widget.CheckBox checkbox;
        public final android.widget.ImageView iconImageview;
        private final android.widget.LinearLayout mboundView0;
        private final android.widget.RelativeLayout mboundView3;
        public final android.widget.TextView protocolTextview;
        private BigPanelItemBean mItem;
        /**
         * Holds the pending-change bits mapped at the end of the class, under the lock on this.
         * Only the invalidate-all bit 0x40 also installs the checkbox listener and the protocol
         * typeface.
         */
        private long mDirtyFlags = -1L;

        public ItemBigPanelBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
            super(bindingComponent, root, 1);
            // Six views are looked up by index: 0 is the root LinearLayout, 1 the icon, 2 the
            // action button, 3 the protocol container, 4 the checkbox and 5 the protocol text.
            // Each plain tag is cleared after lookup.
            final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
            this.actionButton = (android.widget.Button) bindings[2];
            this.actionButton.setTag(null);
            this.checkbox = (android.widget.CheckBox) bindings[4];
            this.checkbox.setTag(null);
            this.iconImageview = (android.widget.ImageView) bindings[1];
            this.iconImageview.setTag(null);
            this.mboundView0 = (android.widget.LinearLayout) bindings[0];
            this.mboundView0.setTag(null);
            this.mboundView3 = (android.widget.RelativeLayout) bindings[3];
            this.mboundView3.setTag(null);
            this.protocolTextview = (android.widget.TextView) bindings[5];
            this.protocolTextview.setTag(null);
            setRootTag(root);
            invalidateAll();
        }

        @Override
        public void invalidateAll() {
            synchronized(this) {
                    // Sets exactly 0x40, which every mask in executeBindings includes, so a full
                    // pass rebinds every view and installs the checkbox listener again.
                    mDirtyFlags = 64L;
            }
            requestRebind();
        }

        @Override
        public boolean hasPendingBindings() {
            synchronized(this) {
                if (mDirtyFlags != 0L) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean setVariable(int variableId, Object variable) {
            boolean variableSet = true;
                // Only variable id 20 is taken; any other id returns false.
                if (20 == variableId) {
                    setItem((com.xiaomi.jr.model.list.BigPanelItemBean) variable);
                }
                else {
                    variableSet = false;
                }
            return variableSet;
        }

        public void setItem(BigPanelItemBean Item) {
            // Moves observation in slot 0 to the new item so its field changes reach
            // onFieldChange. A null item resets every view on the next pass: the checkbox is
            // unchecked, the button is disabled and invisible, the icon and action get null, and
            // the protocol container is gone.
            updateRegistration(0, Item);
            this.mItem = Item;
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(20);
            super.requestRebind();
        }
        public  BigPanelItemBean getItem() {
            return mItem;
        }

        @Override
        protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
            switch (localFieldId) {
                case 0 :
                    return onChangeItem((com.xiaomi.jr.model.list.BigPanelItemBean) object, fieldId);
            }
            return false;
        }
        /**
         * Each known field id sets one bit and returns true: 0 the whole item (0x1), 1 action
         * (0x4), 15 icon (0x2), 30 proChecked (0x8), 31 protocol (0x20) and 34 target (0x10). Any
         * other id returns false and changes nothing.
         */
        private boolean onChangeItem(BigPanelItemBean Item, int fieldId) {
            if (fieldId == 0) {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            else if (fieldId == 1) {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
            else if (fieldId == 15) {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
            else if (fieldId == 30) {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
            else if (fieldId == 31) {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
            else if (fieldId == 34) {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
            return false;
        }

        @Override
        protected void executeBindings() {
            long dirtyFlags = 0;
            synchronized(this) {
                dirtyFlags = mDirtyFlags;
                // Snapshot and clear under the lock, so a change made while the views are updated
                // is kept for the next pass.
                mDirtyFlags = 0;
            }
            boolean itemProChecked = false;
            java.lang.String itemAction = null;
            boolean itemTargetNull = false;
            com.xiaomi.jr.model.list.TargetBean itemTarget = null;
            java.lang.String itemIcon = null;
            java.lang.String itemProtocol = null;
            com.xiaomi.jr.model.list.BigPanelItemBean Item = mItem;
            boolean itemProtocolEmpty = false;

            // 0x7f is the union of every input bit; when none is set, no item field is read and no
            // view is touched.
            if ((dirtyFlags & 0x7fL) != 0) {


                    // 0x49 is item, proChecked and invalidate-all; the same mask guards the
                    // button-enabled and checkbox updates below, so the value read here is the one
                    // applied.
                    if ((dirtyFlags & 0x49L) != 0) {
                        if (Item != null) {
                            // read item.proChecked
                            itemProChecked = Item.isProChecked();
                        }
                    }
                // Example: a target change sets 0x10, and 0x10 & 0x51 is nonzero, so the target is
                // re-read and its null test sets the button visibility; icon, action and protocol
                // are neither read nor rebound.
                if ((dirtyFlags & 0x51L) != 0) {

                    if (Item != null) {
                        // read item.target
                        itemTarget = Item.getTarget();
                    }

                        // read item.target == null
                        itemTargetNull = (itemTarget) == (null);
                    if((dirtyFlags & 0x51L) != 0) {
                        if(itemTargetNull) {
                                dirtyFlags |= 0x100L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                        }
                    }
                }
                    if ((dirtyFlags & 0x45L) != 0) {
                        // read item.action
                        itemAction = Item != null ? Item.getAction() : null;
                    }
                    // 0x45 above and 0x43 here each combine one field bit with item and
                    // invalidate-all, so an icon change alone reloads only the image.
                    if ((dirtyFlags & 0x43L) != 0) {
                        // read item.icon
                        itemIcon = Item != null ? Item.getIcon() : null;
                    }
                // 0x61 is item, protocol and invalidate-all; a null item yields a null protocol,
                // which TextUtils.isEmpty treats as empty.
                if ((dirtyFlags & 0x61L) != 0) {

                    if (Item != null) {
                        // read item.protocol
                        itemProtocol = Item.getProtocol();
                    }

                        // read TextUtils.isEmpty(item.protocol)
                        itemProtocolEmpty = TextUtils.isEmpty(itemProtocol);
                    if((dirtyFlags & 0x61L) != 0) {
                        if(itemProtocolEmpty) {
                                dirtyFlags |= 0x400L;
                        }
                        else {
                                dirtyFlags |= 0x200L;
                        }
                    }
                }
            }
            if ((dirtyFlags & 0x45L) != 0) {

                MiFiBindingAdapter.setRichText(this.actionButton, itemAction);
            }
            if ((dirtyFlags & 0x49L) != 0) {

                // The button is enabled only while proChecked is true, so the checkbox state gates
                // the action.
                this.actionButton.setEnabled(itemProChecked);
                // The library adapter calls setChecked only when the state differs, so a rebind
                // after the inverse listener writes the same value does not toggle the checkbox
                // again.
                CompoundButtonBindingAdapter.setChecked(this.checkbox, itemProChecked);
            }
            if ((dirtyFlags & 0x51L) != 0) {

                // INVISIBLE keeps the button's space in the layout when there is no target, while
                // the protocol container below uses GONE and collapses.
                this.actionButton.setVisibility((itemTargetNull) ? android.view.View.INVISIBLE : android.view.View.VISIBLE);
            }
            if ((dirtyFlags & 0x40L) != 0) {

                // Runs only on a full invalidate. No plain change listener is passed, so user
                // toggles reach only the inverse listener.
                CompoundButtonBindingAdapter.setListeners(this.checkbox, (android.widget.CompoundButton.OnCheckedChangeListener)null, checkboxandroidCheckedAttrChanged);
                MiFiBindingAdapter.setCustomTypeface(this.protocolTextview, MiFiBindingAdapter.CustomTypefaceType.REGULAR);
            }
            if ((dirtyFlags & 0x43L) != 0) {

                MiFiBindingAdapter.loadImage(this.iconImageview, itemIcon, getDrawableFromResource(iconImageview, R.drawable.big_panel_icon_placeholder), getDrawableFromResource(iconImageview, R.drawable.big_panel_icon_placeholder), Utils.getScreenWidth(getRoot().getContext()), Bitmap.Config.ARGB_8888);
            }
            if ((dirtyFlags & 0x61L) != 0) {

                // An empty or null protocol hides the whole container, not just the text.
                this.mboundView3.setVisibility((itemProtocolEmpty) ? android.view.View.GONE : android.view.View.VISIBLE);
                MiFiBindingAdapter.setRichText(this.protocolTextview, itemProtocol);
            }
        }
        /**
         * Inverse binding: when the checkbox changes, copies its checked state into the item
         * current at that moment through setProChecked, and does nothing when no item is set. If
         * the item then reports field 30, bit 0x8 rebinds the checkbox and the button's enabled
         * state.
         */
        private android.databinding.InverseBindingListener checkboxandroidCheckedAttrChanged = new android.databinding.InverseBindingListener() {
            @Override
            public void onChange() {
                // Inverse of item.proChecked
                boolean callbackArg_0 = checkbox.isChecked();
                // localize variables for thread safety
                // item != null
                boolean itemJavaLangObjectNull = false;
                // item
                BigPanelItemBean Item = mItem;



                itemJavaLangObjectNull = (Item) != (null);
                if (itemJavaLangObjectNull) {




                    Item.setProChecked(((callbackArg_0) ? (true) : (false)));
                }
            }
        };
    public static ItemBigPanelBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ItemBigPanelBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates through DataBindingUtil against the given parent, attaching it or not as
        // requested.
        return android.databinding.DataBindingUtil.<ItemBigPanelBinding>inflate(inflater, com.xiaomi.shop.R.layout.item_big_panel, root, attachToRoot, bindingComponent);
    }
    public static ItemBigPanelBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ItemBigPanelBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and unattached, then goes through bind, so the tag check applies
        // here too.
        return bind(inflater.inflate(com.xiaomi.shop.R.layout.item_big_panel, null, false), bindingComponent);
    }
    public static ItemBigPanelBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemBigPanelBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Any view not tagged with this layout's marker is rejected with a RuntimeException
        // showing the tag found.
        if (!"layout/item_big_panel_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemBigPanelBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): item.icon
        flag 2 (0x4L): item.action
        flag 3 (0x8L): item.proChecked
        flag 4 (0x10L): item.target
        flag 5 (0x20L): item.protocol
        flag 6 (0x40L): invalidate all
        flag 7 (0x80L): item.target != null
        flag 8 (0x100L): item.target == null
        flag 9 (0x200L): item.protocol not empty
        flag 10 (0x400L): item.protocol empty
    flag mapping end*/
}
