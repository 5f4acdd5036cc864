/*
 * Binds a button item to a layout whose root is a single TextView: the item's action string is
 * shown as rich text, and a regular custom typeface is applied only on a full invalidate. setItem,
 * invalidateAll and change callbacks from the observed item set dirty bits under the lock on this.
 * executeBindings then consumes those bits and reapplies the text when any of the three is set.
 * The static inflate and bind methods construct the binding, and the constructor forces the first
 * full pass.
 */
package com.xiaomi.jr.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.jr.model.list.ButtonItemBean;
import com.xiaomi.shop.R;

public class ItemButtonBinding extends ViewDataBinding {

        private static final ViewDataBinding.IncludedLayouts sIncludes = null;
        private static final android.util.SparseIntArray sViewsWithIds = null;
        // views
        public final TextView actionImageview;
        private ButtonItemBean mItem;
        /**
         * Holds the pending-change bits mapped at the end of the class, read and cleared only
         * while holding the lock on this; invalidateAll in the constructor replaces the initial
         * all-ones value.
         */
        private long mDirtyFlags = -1L;

        public ItemButtonBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
            super(bindingComponent, root, 1);
            // The layout has one view, the root TextView at index 0, whose plain tag is cleared
            // after lookup before setRootTag ties the root to this binding.
            final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
            this.actionImageview = (TextView) bindings[0];
            this.actionImageview.setTag(null);
            setRootTag(root);
            invalidateAll();
        }

        @Override
        public void invalidateAll() {
            synchronized(this) {
                    // Exactly 0x4 is the only bit that applies the typeface, and it is also part
                    // of the 0x7 text mask, so a full pass sets both.
                    mDirtyFlags = 4L;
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
                // Only variable id 20 is accepted; any other id returns false and leaves the
                // binding unchanged.
                if (20 == variableId) {
                    setItem((ButtonItemBean) variable);
                }
                else {
                    variableSet = false;
                }
            return variableSet;
        }

        public void setItem(ButtonItemBean Item) {
            // Registers the item in observable slot 0 so its changes arrive at onFieldChange; a
            // null item makes the next pass show null text through setRichText.
            updateRegistration(0, Item);
            this.mItem = Item;
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(20);
            super.requestRebind();
        }
        public  ButtonItemBean getItem() {
            return mItem;
        }

        @Override
        protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
            switch (localFieldId) {
                case 0 :
                    return onChangeItem((ButtonItemBean) object, fieldId);
            }
            return false;
        }
        /**
         * Field id 0 marks the whole item (0x1) and 1 the action (0x2), and both return true so a
         * rebind follows; any other id is ignored.
         */
        private boolean onChangeItem(ButtonItemBean Item, int fieldId) {
            if (fieldId == 0) {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            else if (fieldId == 1) {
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
                dirtyFlags = mDirtyFlags;
                // Snapshot and clear under the lock, keeping changes made during the pass for the
                // next one.
                mDirtyFlags = 0;
            }
            java.lang.String itemAction = null;
            ButtonItemBean Item = mItem;

            if ((dirtyFlags & 0x7L) != 0) {



                        if (Item != null) {
                            // read item.action
                            itemAction = Item.getAction();
                        }
            }
            // Example: after setItem the flags are 0x1, so 0x1 & 0x4 is 0 and the typeface is not
            // reapplied, but 0x1 & 0x7 is nonzero and the text is.
            if ((dirtyFlags & 0x4L) != 0) {

                MiFiBindingAdapter.setCustomTypeface(this.actionImageview, MiFiBindingAdapter.CustomTypefaceType.REGULAR);
            }
            if ((dirtyFlags & 0x7L) != 0) {

                MiFiBindingAdapter.setRichText(this.actionImageview, itemAction);
            }
        }
    public static ItemButtonBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ItemButtonBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates through DataBindingUtil against the given parent, attaching it or not as
        // requested.
        return android.databinding.DataBindingUtil.<ItemButtonBinding>inflate(inflater, R.layout.item_button, root, attachToRoot, bindingComponent);
    }
    public static ItemButtonBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ItemButtonBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and unattached, then goes through bind, so the tag check applies
        // here too.
        return bind(inflater.inflate(R.layout.item_button, null, false), bindingComponent);
    }
    public static ItemButtonBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemButtonBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws a RuntimeException naming the found tag when the view is not tagged with this
        // layout's marker.
        if (!"layout/item_button_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemButtonBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): item.action
        flag 2 (0x4L): invalidate all
    flag mapping end*/
}
