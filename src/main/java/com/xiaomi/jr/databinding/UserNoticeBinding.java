/*
 * Binds a UserNoticeBean to a layout with an icon ImageView and two TextViews. The icon string is
 * loaded with placeholder drawables, and the title and subtitle are shown as rich text. Callers
 * get an instance from bind or inflate, then call setNotice or setVariable with id 27, and
 * property changes on the bean arrive through onFieldChange. Each change ORs a bit into
 * mDirtyFlags under the instance lock, and requestRebind schedules executeBindings.
 * executeBindings takes and clears the flags, then updates only the views whose mask overlaps
 * them.
 */
package com.xiaomi.jr.databinding;

import android.content.res.Resources;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.jr.R;
import com.xiaomi.jr.model.UserNoticeBean;

public class UserNoticeBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final ImageView iconImageview;
    /**
     * Bit 0x1 is the whole notice, 0x2, 0x4 and 0x8 are the icon, title and subtitle changes, and
     * 0x10 is a full invalidation. The constructor's invalidateAll call replaces this starting
     * value with 0x10.
     */
    private long mDirtyFlags = -1L;
    private UserNoticeBean mNotice;
    private final LinearLayout mboundView0;
    private final TextView mboundView2;
    private final TextView mboundView3;

    public UserNoticeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Four views are found by their position in the layout, and each one's tag is then cleared
        // to null.
        Object[] mapBindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.iconImageview = ((ImageView) mapBindings[1]);
        this.iconImageview.setTag((Object) null);
        this.mboundView0 = ((LinearLayout) mapBindings[0]);
        this.mboundView0.setTag((Object) null);
        this.mboundView2 = ((TextView) mapBindings[2]);
        this.mboundView2.setTag((Object) null);
        this.mboundView3 = ((TextView) mapBindings[3]);
        this.mboundView3.setTag((Object) null);
        setRootTag(root);
        // Sets the flags to 0x10, so the first executeBindings fills every view and also applies
        // the typeface.
        invalidateAll();
    }

    public static UserNoticeBinding bind(View view)
    {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static UserNoticeBinding bind(View view, DataBindingComponent bindingComponent)
    {
        // Only a root carrying this layout tag is accepted. Any other view, including one whose
        // tag is null, raises a RuntimeException.
        if (!"layout/user_notice_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new UserNoticeBinding(bindingComponent, view);
    }

    public static UserNoticeBinding inflate(LayoutInflater inflater)
    {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static UserNoticeBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent)
    {
        // Inflates without a parent, so the root gets no layout params from a container.
        return bind(inflater.inflate(com.xiaomi.shop.R.layout.user_notice, null, false), bindingComponent);
    }

    public static UserNoticeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot)
    {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static UserNoticeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent)
    {
        return (UserNoticeBinding) android.databinding.DataBindingUtil.inflate(inflater, com.xiaomi.shop.R.layout.user_notice, root, attachToRoot, bindingComponent);
    }

    public UserNoticeBean getNotice()
    {
        return this.mNotice;
    }

    protected void executeBindings()
    {
        String title = null;
        String icon = null;
        String subTitle = null;
        long dirtyFlags = 0L;
        // Reading and resetting the flags under one lock means a change that arrives during
        // binding sets a fresh bit and triggers another pass, so it is not lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        UserNoticeBean notice = this.mNotice;
        // The masks are 0x13 for the icon, 0x15 for the title and 0x19 for the subtitle. Each
        // includes 0x1 and 0x10, so replacing the notice or invalidating refreshes all three. For
        // example, setNotice leaves the flags at 0x1: all three masks match, but the 0x10 typeface
        // step is skipped. A null notice leaves the strings null, and they are still passed to the
        // adapters.
        if ((0x1F & dirtyFlags) != 0L) {
            if (((dirtyFlags & 0x19)) != 0L) {
                if (notice != null) {
                    subTitle = notice.getSubtitle();
                }
            }
            if (((dirtyFlags & 0x15)) != 0L) {
                if (notice != null) {
                    title = notice.getTitle();
                }
            }
            if (((dirtyFlags & 0x13)) != 0L) {
                if (notice != null) {
                    icon = notice.getIcon();
                }
            }
        }
        Drawable noticePlaceholder = null;
        Drawable noticePlaceholder1 = null;
        Resources plch = null;
        // Both placeholder slots get the same drawable. The last argument is the icon width
        // dimension, read in pixels from resources.
        if ((0x13 & dirtyFlags) != 0L) {
            noticePlaceholder = getDrawableFromResource(this.iconImageview, R.drawable.icon_notice_placeholder);
            noticePlaceholder1 = getDrawableFromResource(this.iconImageview, R.drawable.icon_notice_placeholder);
            plch = this.iconImageview.getResources();
            MiFiBindingAdapter.loadImage(this.iconImageview
                    , icon
                    , noticePlaceholder
                    , noticePlaceholder1
                    , plch.getDimension(R.dimen.bottom_notice_icon_width));
        }

        if ((0x15 & dirtyFlags) != 0L) {
            MiFiBindingAdapter.setRichText(this.mboundView2, title);
        }
        // Only a full invalidation reapplies the regular typeface, so this runs after construction
        // or invalidateAll and not on ordinary data changes.
        if ((0x10 & dirtyFlags) != 0L) {
            MiFiBindingAdapter.setCustomTypeface(this.mboundView2, MiFiBindingAdapter.CustomTypefaceType.REGULAR);
            MiFiBindingAdapter.setCustomTypeface(this.mboundView3, MiFiBindingAdapter.CustomTypefaceType.REGULAR);
        }
        if ((dirtyFlags & 0x19) != 0L) {
            MiFiBindingAdapter.setRichText(this.mboundView3, subTitle);
        }
    }

    public boolean hasPendingBindings()
    {
        synchronized (this) {
            boolean bool = this.mDirtyFlags != 0L;
            return bool;
        }
    }

    /**
     * Local field 0 is the notice registered in setNotice. Changes on any other local id are
     * ignored.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId)
    {
        switch (localFieldId) {
            case 0:
                if (onChangeNotice((UserNoticeBean) object, fieldId)) {
                    return true;
                }
        }
        return false;
    }

    private boolean onChangeNotice(UserNoticeBean notice, int fieldId)
    {
        boolean bool = true;
        // Maps the bean's property id to a dirty bit: 15 to 0x2 (icon), 36 to 0x4 (title), 33 to
        // 0x8 (subtitle) and 0 to 0x1 (whole object). Unknown ids return false, so no rebind
        // follows.
        switch (fieldId) {
            case 15:
                synchronized (this) {
                    this.mDirtyFlags |= 0x2;
                    return bool;
                }
            case 36:
                synchronized (this) {
                    this.mDirtyFlags |= 4;
                    return bool;
                }
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                    return bool;
                }
            case 33:
                synchronized (this) {
                    this.mDirtyFlags |= 8;
                    return bool;
                }
        }
        return false;
    }

    public void invalidateAll()
    {
        synchronized (this) {
            this.mDirtyFlags = 16;
        }
        requestRebind();
    }

    public void setNotice(UserNoticeBean notice)
    {
        // Moves the change listener from the previous bean to this one under local id 0. A null
        // notice just drops the old registration.
        updateRegistration(0, notice);
        this.mNotice = notice;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    /**
     * Only variable id 27 is handled, and the value is cast to UserNoticeBean, so another type
     * throws ClassCastException. Other ids return false.
     */
    public boolean setVariable(int variableId, Object variable)
    {
        boolean bool = true;
        switch (variableId) {
            case 27:
                setNotice((UserNoticeBean) variable);
                return bool;
        }
        return false;
    }
}
