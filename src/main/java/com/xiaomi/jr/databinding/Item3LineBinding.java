/*
 * Keeps the views of a three-line list row in step with a Line3ItemBean. Changes arrive through
 * setItem, or setVariable with id 20, or as property notifications from the registered bean, which
 * onChangeItem turns into bits in mDirtyFlags. executeBindings later takes and clears those bits
 * and rewrites only the views whose bits are set. The row shows an icon, title, subtitle, action
 * text and arrow, plus an optional left block with its own title and subtitle. The static inflate
 * and bind overloads create the binding, and bind refuses views that lack the expected layout tag.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.jr.R;
import com.xiaomi.jr.model.list.Line3ItemBean;

public class Item3LineBinding extends ViewDataBinding {
    /**
     * With no included layouts and no id-only views, every slot in the bindings array comes from a
     * view tagged in the layout.
     */
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final TextView actionTextview;
    public final ImageView arrowImageview;
    public final ImageView iconImageview;
    public final RelativeLayout leftLayout;
    private Line3ItemBean mItem;
    /**
     * Starts at -1, but the constructor's invalidateAll replaces it with 128 before any pass. Bits
     * 1 to 64 each mark one bean property, and bit 1 marks the whole item. Bit 128 marks a full
     * rebind that also sets the typefaces, and zero means nothing is pending.
     */
    private long mDirtyFlags = -1;
    private final LinearLayout contentLayout;
    private final TextView leftTitleTextview;
    private final TextView leftSubtitleTextview;
    private final TextView titleTextview;
    private final TextView subtitleTextview;

    public Item3LineBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observed local fields; the item is registered under local id 0 in
        // setItem.
        super(bindingComponent, root, 1);
        // Collects the 9 tagged views into an array indexed by binding tag, so each cast below
        // depends on the index that view was given in the layout.
        Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.actionTextview = (TextView) bindings[7];
        // Each mapped view has its binding tag cleared so the tags are not taken for view data
        // later.
        this.actionTextview.setTag(null);
        this.arrowImageview = (ImageView) bindings[8];
        this.arrowImageview.setTag(null);
        this.iconImageview = (ImageView) bindings[4];
        this.iconImageview.setTag(null);
        this.leftLayout = (RelativeLayout) bindings[1];
        this.leftLayout.setTag(null);
        this.contentLayout = (LinearLayout) bindings[0];
        this.contentLayout.setTag(null);
        this.leftTitleTextview = (TextView) bindings[2];
        this.leftTitleTextview.setTag(null);
        this.leftSubtitleTextview = (TextView) bindings[3];
        this.leftSubtitleTextview.setTag(null);
        this.titleTextview = (TextView) bindings[5];
        this.titleTextview.setTag(null);
        this.subtitleTextview = (TextView) bindings[6];
        this.subtitleTextview.setTag(null);
        // Stores this binding on the root so it can be looked up again from the view.
        setRootTag(root);
        // Makes the first pass write every view, including the typefaces that only bit 128
        // applies.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs; 128 alone suffices because every mask in executeBindings
            // includes 128.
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
            // Only id 20 is handled. A value that is not a Line3ItemBean throws ClassCastException
            // here, and any other id returns false.
            case 20:
                setItem((Line3ItemBean) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setItem(Line3ItemBean Item) {
        // Moves the change listener to this bean under local id 0, so its later property changes
        // reach onFieldChange.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized (this) {
            // Bit 1 is part of every per-view mask, so a new item refreshes all bound values but
            // leaves the typefaces alone.
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    public Line3ItemBean getItem() {
        return this.mItem;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Local id 0 is the only observed field; anything else is ignored with false.
            case 0:
                return onChangeItem((Line3ItemBean) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeItem(Line3ItemBean Item, int fieldId) {
        // Maps each bean property id to its dirty bit, as the masks in executeBindings confirm. Id
        // 0 (all properties) maps to 1, 22 to 2 for the left block, 15 to 4 for the icon, 36 to 8
        // for the title, 33 to 16 for the subtitle, 1 to 32 for the action and 26 to 64 for the
        // arrow. Returning true makes the base class schedule a rebind.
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
            case 15:
                synchronized (this) {
                    this.mDirtyFlags |= 4;
                }
                return true;
            case 22:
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
                    this.mDirtyFlags |= 16;
                }
                return true;
            case 36:
                synchronized (this) {
                    this.mDirtyFlags |= 8;
                }
                return true;
            default:
                return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        // Copies and zeroes the flags under the lock, so a change arriving during this pass sets
        // fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Item is read once. When it is null every getter is skipped and the locals keep their
        // defaults: texts are cleared, the left block, icon and action are hidden, and the arrow
        // stays visible.
        Line3ItemBean Item = this.mItem;
        String itemLeftTitle = null;
        String itemTitle = null;
        int itemLeftVisibility = 0;
        String itemLeftSubtitle = null;
        Line3ItemBean.Line3ItemLeftItemBean itemLeft = null;
        String itemSubtitle = null;
        String itemIcon = null;
        String itemAction = null;
        int itemActionVisibility = 0;
        boolean itemActionIsEmpty = false;
        boolean itemNoArrow = false;
        int itemNoArrowUi = 0;
        int itemIconVisibility = 0;
        // Each mask is 128 + 1 + one property bit; for example 137 = 128 + 8 + 1 for the title. If
        // only the title changes (field 36, bit 8), 137 & 8 is non-zero while 131, 133, 145, 161
        // and 193 give zero. So only the title is re-read and only titleTextview is written below.
        if ((255 & dirtyFlags) != 0) {
            if ((145 & dirtyFlags) != 0 && Item != null) {
                itemSubtitle = Item.getSubtitle();
            }
            if ((137 & dirtyFlags) != 0 && Item != null) {
                itemTitle = Item.getTitle();
            }
            if ((131 & dirtyFlags) != 0) {
                if (Item != null) {
                    // left can be null even on a non-null item; its texts then stay null and the
                    // whole left layout is hidden.
                    itemLeft = Item.getLeft();
                }
                boolean itemLeftNull = itemLeft == null;
                if ((131 & dirtyFlags) != 0) {
                    if (itemLeftNull) {
                        dirtyFlags |= 8192;
                    } else {
                        dirtyFlags |= 4096;
                    }
                }
                if (itemLeft != null) {
                    itemLeftTitle = itemLeft.title;
                    itemLeftSubtitle = itemLeft.subtitle;
                }
                if (itemLeftNull) {
                    // 8 is View.GONE, so the hidden block takes no space; the default 0 is
                    // View.VISIBLE.
                    itemLeftVisibility = 8;
                }
            }
            if ((161 & dirtyFlags) != 0) {
                if (Item != null) {
                    itemAction = Item.getAction();
                }
                // TextUtils.isEmpty counts both null and "" as empty, so a missing action hides
                // the action text.
                itemActionIsEmpty = TextUtils.isEmpty(itemAction);
                if ((161 & dirtyFlags) != 0) {
                    if (itemActionIsEmpty) {
                        dirtyFlags |= 512;
                    } else {
                        dirtyFlags |= 256;
                    }
                }
                if (itemActionIsEmpty) {
                    itemActionVisibility = 8;
                }
            }
            if ((193 & dirtyFlags) != 0) {
                if (Item != null) {
                    itemNoArrow = Item.isNoArrow();
                }
                if ((193 & dirtyFlags) != 0) {
                    if (itemNoArrow) {
                        dirtyFlags |= 32768;
                    } else {
                        dirtyFlags |= 16384;
                    }
                }
                if (itemNoArrow) {
                    // A true noArrow hides the arrow; false keeps the default 0 and leaves it
                    // visible.
                    itemNoArrowUi = 8;
                }
            }
            if ((133 & dirtyFlags) != 0) {
                if (Item != null) {
                    itemIcon = Item.getIcon();
                }
                boolean itemIconIsEmpty = TextUtils.isEmpty(itemIcon);
                if ((133 & dirtyFlags) != 0) {
                    if (itemIconIsEmpty) {
                        dirtyFlags |= 2048;
                    } else {
                        dirtyFlags |= 1024;
                    }
                }
                if (itemIconIsEmpty) {
                    itemIconVisibility = 8;
                }
            }
        }
        if ((161 & dirtyFlags) != 0) {
            MiFiBindingAdapter.setRichText(this.actionTextview, itemAction);
            this.actionTextview.setVisibility(itemActionVisibility);
        }
        if ((128 & dirtyFlags) != 0) {
            // Typefaces depend on no bean value, so they are set only when bit 128 is present, and
            // only invalidateAll sets that bit.
            MiFiBindingAdapter.setCustomTypeface(this.actionTextview, MiFiBindingAdapter.CustomTypefaceType.REGULAR);
            MiFiBindingAdapter.setCustomTypeface(this.leftTitleTextview, MiFiBindingAdapter.CustomTypefaceType.LIGHT);
            MiFiBindingAdapter.setCustomTypeface(this.leftSubtitleTextview, MiFiBindingAdapter.CustomTypefaceType.REGULAR);
            MiFiBindingAdapter.setCustomTypeface(this.titleTextview, MiFiBindingAdapter.CustomTypefaceType.REGULAR);
            MiFiBindingAdapter.setCustomTypeface(this.subtitleTextview, MiFiBindingAdapter.CustomTypefaceType.REGULAR);
        }
        if ((193 & dirtyFlags) != 0) {
            this.arrowImageview.setVisibility(itemNoArrowUi);
        }
        if ((133 & dirtyFlags) != 0) {
            this.iconImageview.setVisibility(itemIconVisibility);
            // Passes the icon string, the same placeholder drawable twice and the icon width read
            // from resources. This runs even when the icon is empty and its view has just been
            // hidden.
            MiFiBindingAdapter.loadImage(this.iconImageview, itemIcon, getDrawableFromResource(this.iconImageview, R.drawable.line3_icon_placeholder), getDrawableFromResource(this.iconImageview, R.drawable.line3_icon_placeholder), this.iconImageview.getResources().getDimension(R.dimen.line_3_icon_width));
        }
        if ((131 & dirtyFlags) != 0) {
            this.leftLayout.setVisibility(itemLeftVisibility);
            MiFiBindingAdapter.setRichText(this.leftTitleTextview, itemLeftTitle);
            MiFiBindingAdapter.setRichText(this.leftSubtitleTextview, itemLeftSubtitle);
        }
        if ((137 & dirtyFlags) != 0) {
            MiFiBindingAdapter.setRichText(this.titleTextview, itemTitle);
        }
        if ((145 & dirtyFlags) != 0) {
            MiFiBindingAdapter.setRichText(this.subtitleTextview, itemSubtitle);
        }
    }

    public static Item3LineBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent; the four-argument form has DataBindingUtil create
        // the binding for the item_3_line layout.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static Item3LineBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (Item3LineBinding) DataBindingUtil.inflate(inflater, com.xiaomi.shop.R.layout.item_3_line, root, attachToRoot, bindingComponent);
    }

    public static Item3LineBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static Item3LineBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, so no container layout params apply, then goes through bind's
        // tag check.
        return bind(inflater.inflate(com.xiaomi.shop.R.layout.item_3_line, null, false), bindingComponent);
    }

    public static Item3LineBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static Item3LineBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view whose tag differs, such as one from another layout, makes bind throw rather than
        // cast the wrong views.
        if ("layout/item_3_line_0".equals(view.getTag())) {
            return new Item3LineBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
