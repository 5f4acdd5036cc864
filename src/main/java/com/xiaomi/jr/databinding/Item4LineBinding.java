/*
 * Keeps the views of a four-line list row in step with a Line4ItemBean: icon, title, subtitle,
 * detail, action text and arrow. setItem or setVariable with id 20 swaps the item. Bean property
 * notifications go through onFieldChange and onChangeItem into bits of mDirtyFlags.
 * executeBindings takes and clears those bits and rewrites only the matching views, with bit 128
 * forcing everything plus typefaces. Static inflate and bind overloads build the binding and check
 * the root view's layout tag.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.jr.R;
import com.xiaomi.jr.model.list.Line4ItemBean;

public class Item4LineBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final TextView actionTextview;
    public final ImageView arrowImageview;
    public final ImageView iconImageview;
    private Line4ItemBean mItem;
    /**
     * Replaced with 128 by the constructor's invalidateAll. Bit 1 means the whole item, bits 2 to
     * 64 one property each, and zero means no pending work.
     */
    private long mDirtyFlags = -1;
    private final LinearLayout contentLayout;
    private final TextView titleTextview;
    private final TextView subtitleTextview;
    private final TextView detailTextview;

    public Item4LineBinding(DataBindingComponent bindingComponent, View root) {
        // One observed local field, the item, under local id 0.
        super(bindingComponent, root, 1);
        // Gathers 7 tagged views by binding-tag index; the casts below rely on those indices.
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.actionTextview = (TextView) bindings[5];
        this.actionTextview.setTag(null);
        this.arrowImageview = (ImageView) bindings[6];
        this.arrowImageview.setTag(null);
        this.iconImageview = (ImageView) bindings[1];
        this.iconImageview.setTag(null);
        this.contentLayout = (LinearLayout) bindings[0];
        this.contentLayout.setTag(null);
        this.titleTextview = (TextView) bindings[2];
        this.titleTextview.setTag(null);
        this.subtitleTextview = (TextView) bindings[3];
        this.subtitleTextview.setTag(null);
        this.detailTextview = (TextView) bindings[4];
        this.detailTextview.setTag(null);
        // Ties this binding to the root view so it can be found from it later.
        setRootTag(root);
        // Ensures the first pass writes every view, including the typefaces.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // A plain assignment is enough, because 128 is included in every mask executeBindings
            // tests.
            this.mDirtyFlags = 128;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        boolean z;
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                z = true;
            } else {
                z = false;
            }
        }
        return z;
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 20:
                // Id 20 is the only known variable; another value type throws ClassCastException,
                // and other ids return false.
                setItem((Line4ItemBean) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setItem(Line4ItemBean Item) {
        // Registers for change callbacks from this bean under local id 0 so property changes come
        // back through onFieldChange.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized (this) {
            // Bit 1 appears in every per-view mask, so swapping the item refreshes all bound
            // values except the typefaces.
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    public Line4ItemBean getItem() {
        return this.mItem;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeItem((Line4ItemBean) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeItem(Line4ItemBean Item, int fieldId) {
        // Maps each property id to a dirty bit, as the masks in executeBindings confirm. 0 (whole
        // item) maps to 1, 15 to 2 for the icon, 36 to 4 for the title, 33 to 8 for the subtitle,
        // 14 to 16 for the detail, 1 to 32 for the action and 26 to 64 for the arrow. These bits
        // differ from the three-line row's for the same ids. Returning true makes the base class
        // schedule a rebind.
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                }
                return true;
            case 1:
                synchronized (this) {
                    this.mDirtyFlags |= 32;
                }
                return true;
            case 14:
                synchronized (this) {
                    this.mDirtyFlags |= 16;
                }
                return true;
            case 15:
                synchronized (this) {
                    this.mDirtyFlags |= 2;
                }
                return true;
            case 26:
                synchronized (this) {
                    this.mDirtyFlags |= 64;
                }
                return true;
            case 33:
                synchronized (this) {
                    this.mDirtyFlags |= 8;
                }
                return true;
            case 36:
                synchronized (this) {
                    this.mDirtyFlags |= 4;
                }
                return true;
            default:
                return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        // Copying and clearing under the lock lets a change that lands mid-pass set new bits for a
        // later pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // With a null item no getter runs: texts become null, the icon and action are hidden and
        // the arrow stays visible.
        Line4ItemBean Item = this.mItem;
        String itemSubtitle = null;
        String itemDetail = null;
        String itemTitle = null;
        String itemAction = null;
        int itemActionVisibility = 0;
        boolean itemActionIsEmpty = false;
        boolean itemNoArrow = false;
        int itemNoArrowUi = 0;
        String itemIcon = null;
        int itemIconVisibility = 0;
        // Masks are 128 + 1 + one property bit. If only the detail changes (field 14, bit 16), 145
        // & 16 is non-zero while 131, 133, 137, 161 and 193 give zero. So only getDetail runs and
        // only detailTextview is rewritten.
        if ((255 & dirtyFlags) != 0) {
            if ((137 & dirtyFlags) != 0 && Item != null) {
                itemSubtitle = Item.getSubtitle();
            }
            if ((145 & dirtyFlags) != 0 && Item != null) {
                itemDetail = Item.getDetail();
            }
            if ((133 & dirtyFlags) != 0 && Item != null) {
                itemTitle = Item.getTitle();
            }
            if ((161 & dirtyFlags) != 0) {
                if (Item != null) {
                    itemAction = Item.getAction();
                }
                // Null or "" both count as empty here, which hides the action text.
                itemActionIsEmpty = TextUtils.isEmpty(itemAction);
                if ((161 & dirtyFlags) != 0) {
                    if (itemActionIsEmpty) {
                        dirtyFlags |= 512;
                    } else {
                        dirtyFlags |= 256;
                    }
                }
                if (itemActionIsEmpty) {
                    // 8 is View.GONE, so the view is removed from layout; 0 is View.VISIBLE.
                    itemActionVisibility = 8;
                }
            }
            if ((193 & dirtyFlags) != 0) {
                if (Item != null) {
                    itemNoArrow = Item.isNoArrow();
                }
                if ((193 & dirtyFlags) != 0) {
                    if (itemNoArrow) {
                        dirtyFlags |= 8192;
                    } else {
                        dirtyFlags |= 4096;
                    }
                }
                if (itemNoArrow) {
                    // A true noArrow hides the arrow; otherwise it keeps the default 0 and stays
                    // visible.
                    itemNoArrowUi = 8;
                }
            }
            if ((131 & dirtyFlags) != 0) {
                if (Item != null) {
                    itemIcon = Item.getIcon();
                }
                boolean itemIconIsEmpty = TextUtils.isEmpty(itemIcon);
                if ((131 & dirtyFlags) != 0) {
                    if (itemIconIsEmpty) {
                        dirtyFlags |= 2048;
                    } else {
                        dirtyFlags |= 1024;
                    }
                }
                if (itemIconIsEmpty) {
                    // An empty or missing icon hides the icon view, yet loadImage below still
                    // runs.
                    itemIconVisibility = 8;
                }
            }
        }
        if ((161 & dirtyFlags) != 0) {
            MiFiBindingAdapter.setRichText(this.actionTextview, itemAction);
            this.actionTextview.setVisibility(itemActionVisibility);
        }
        // No bean value feeds these typefaces, so they are set only when invalidateAll's bit 128
        // is present.
        if ((128 & dirtyFlags) != 0) {
            MiFiBindingAdapter.setCustomTypeface(this.actionTextview, MiFiBindingAdapter.CustomTypefaceType.REGULAR);
            MiFiBindingAdapter.setCustomTypeface(this.titleTextview, MiFiBindingAdapter.CustomTypefaceType.REGULAR);
            MiFiBindingAdapter.setCustomTypeface(this.subtitleTextview, MiFiBindingAdapter.CustomTypefaceType.REGULAR);
            MiFiBindingAdapter.setCustomTypeface(this.detailTextview, MiFiBindingAdapter.CustomTypefaceType.LIGHT);
        }
        if ((193 & dirtyFlags) != 0) {
            this.arrowImageview.setVisibility(itemNoArrowUi);
        }
        if ((131 & dirtyFlags) != 0) {
            this.iconImageview.setVisibility(itemIconVisibility);
            // Loads the icon string with the same placeholder drawable in both drawable slots and
            // the icon width from resources.
            MiFiBindingAdapter.loadImage(this.iconImageview, itemIcon, getDrawableFromResource(this.iconImageview, R.drawable.line4_icon_placeholder), getDrawableFromResource(this.iconImageview, R.drawable.line4_icon_placeholder), this.iconImageview.getResources().getDimension(R.dimen.line_4_icon_width));
        }
        if ((133 & dirtyFlags) != 0) {
            MiFiBindingAdapter.setRichText(this.titleTextview, itemTitle);
        }
        if ((137 & dirtyFlags) != 0) {
            MiFiBindingAdapter.setRichText(this.subtitleTextview, itemSubtitle);
        }
        if ((145 & dirtyFlags) != 0) {
            MiFiBindingAdapter.setRichText(this.detailTextview, itemDetail);
        }
    }

    public static Item4LineBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Fills in the default DataBindingComponent; DataBindingUtil then creates the binding for
        // the item_4_line layout.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static Item4LineBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (Item4LineBinding) DataBindingUtil.inflate(inflater, com.xiaomi.shop.R.layout.item_4_line, root, attachToRoot, bindingComponent);
    }

    public static Item4LineBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static Item4LineBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent, so no container layout params apply, and then relies on
        // bind's tag check.
        return bind(inflater.inflate(com.xiaomi.shop.R.layout.item_4_line, null, false), bindingComponent);
    }

    public static Item4LineBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static Item4LineBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only the item_4_line root carries this tag; any other view makes bind throw instead of
        // mapping unrelated views.
        if ("layout/item_4_line_0".equals(view.getTag())) {
            return new Item4LineBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
