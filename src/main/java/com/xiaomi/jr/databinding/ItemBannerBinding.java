/*
 * Binds a banner list item to a layout that holds one image view: the item's image string is
 * loaded into it at screen width, with the same placeholder drawable passed in both drawable
 * slots. Changes reach the view through a set of dirty bits. setItem, invalidateAll and change
 * callbacks from the observed item each set bits under the lock on this and request a rebind.
 * executeBindings later takes and clears those bits and reloads the image. The static inflate and
 * bind methods are the entry points, and each ends in the constructor, which forces a first full
 * pass.
 */
package com.xiaomi.jr.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.jr.R;
import com.xiaomi.jr.model.list.BannerListBean;
import com.xiaomi.jr.utils.Utils;

public class ItemBannerBinding extends ViewDataBinding {

        private static final ViewDataBinding.IncludedLayouts sIncludes = null;
        private static final android.util.SparseIntArray sViewsWithIds = null;
        // views
        public final android.widget.ImageView titleImageview;
        private BannerListBean.BannerItemBean mItem;
        /**
         * Holds the pending-change bits listed in the flag mapping at the end of the class, read
         * and written only under the lock on this; the constructor's invalidateAll replaces the
         * initial all-ones value with 0x4.
         */
        private long mDirtyFlags = -1L;

        public ItemBannerBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
            super(bindingComponent, root, 1);
            // The layout has a single view, the root ImageView at index 0. Its plain tag is
            // cleared after lookup, then setRootTag ties the root to this binding.
            final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
            this.titleImageview = (android.widget.ImageView) bindings[0];
            this.titleImageview.setTag(null);
            setRootTag(root);
            invalidateAll();
        }

        @Override
        public void invalidateAll() {
            synchronized(this) {
                    // Assigns rather than ORs, dropping any partial bits, because 0x4 alone passes
                    // the 0x7 mask that executeBindings tests.
                    mDirtyFlags = 4L;
            }
            requestRebind();
        }

        @Override
        public boolean hasPendingBindings() {
            synchronized(this) {
                // Any bit set but not yet consumed by executeBindings counts as pending.
                if (mDirtyFlags != 0L) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean setVariable(int variableId, Object variable) {
            boolean variableSet = true;
                // Only variable id 20 is handled; any other id returns false and leaves the
                // binding unchanged.
                if (20 == variableId) {
                    setItem((com.xiaomi.jr.model.list.BannerListBean.BannerItemBean) variable);
                }
                else {
                    variableSet = false;
                }
            return variableSet;
        }

        public void setItem(BannerListBean.BannerItemBean Item) {
            // Registers the new item in observable slot 0 before storing it, so its field changes
            // arrive at onFieldChange with localFieldId 0; a null item makes the next pass load a
            // null image string.
            updateRegistration(0, Item);
            this.mItem = Item;
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(20);
            super.requestRebind();
        }
        public  BannerListBean.BannerItemBean getItem() {
            return mItem;
        }

        @Override
        protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
            switch (localFieldId) {
                case 0 :
                    return onChangeItem((com.xiaomi.jr.model.list.BannerListBean.BannerItemBean) object, fieldId);
            }
            return false;
        }
        /**
         * Field id 0 sets the whole-item bit 0x1 and 19 the image bit 0x2, and both return true so
         * a rebind follows; any other id returns false and sets nothing.
         */
        private boolean onChangeItem(BannerListBean.BannerItemBean Item, int fieldId) {
            if (fieldId == 0) {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            else if (fieldId == 19) {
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
                // Snapshot and clear under the lock, so a change that arrives while the view is
                // being updated sets fresh bits for the next pass instead of being lost.
                dirtyFlags = mDirtyFlags;
                mDirtyFlags = 0;
            }
            java.lang.String itemImage = null;
            com.xiaomi.jr.model.list.BannerListBean.BannerItemBean Item = mItem;

            if ((dirtyFlags & 0x7L) != 0) {



                        if (Item != null) {
                            // read item.image
                            itemImage = Item.getImage();
                        }
            }
            // Mask 0x7 is item, image and invalidate-all. Example: after setItem the flags are
            // 0x1, and 0x1 & 0x7 is 1, so the image is reloaded; with no bit set the view is left
            // untouched.
            if ((dirtyFlags & 0x7L) != 0) {

                MiFiBindingAdapter.loadImage(this.titleImageview, itemImage, getDrawableFromResource(titleImageview, R.drawable.banner_placeholder), getDrawableFromResource(titleImageview, R.drawable.banner_placeholder), Utils.getScreenWidth(getRoot().getContext()), Bitmap.Config.ARGB_8888);
            }
        }
    public static ItemBannerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ItemBannerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ItemBannerBinding>inflate(inflater, com.xiaomi.shop.R.layout.item_banner, root, attachToRoot, bindingComponent);
    }
    public static ItemBannerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ItemBannerBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and unattached, then goes through bind, so the tag check applies
        // on this path too.
        return bind(inflater.inflate(com.xiaomi.shop.R.layout.item_banner, null, false), bindingComponent);
    }
    public static ItemBannerBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemBannerBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view not tagged with this layout's marker by throwing a RuntimeException
        // that shows the tag actually found.
        if (!"layout/item_banner_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemBannerBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): item.image
        flag 2 (0x4L): invalidate all
    flag mapping end*/
}
