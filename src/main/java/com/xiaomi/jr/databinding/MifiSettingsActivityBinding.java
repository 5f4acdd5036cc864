/*
 * Connects the settings screen's views to a Data model and a Presenter through the Android
 * data-binding library. Setters and change events from the observed Data set bits in mDirtyFlags
 * and request a rebind. executeBindings then takes and clears those bits and pushes only the
 * affected values into the views. Each bit stands for one input: 0x1 the whole Data, 0x2 the
 * Presenter, 0x4 to 0x20 single Data properties, and 0x40 a full refresh. All clickable rows share
 * one listener that forwards to the Presenter, and the login flag decides which rows are enabled
 * and which login views are shown.
 */
package com.xiaomi.jr.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.miui.supportlite.widget.SlidingButton;
import com.xiaomi.jr.MiFiSettingsActivityImpl;
import com.xiaomi.jr.R;

public class MifiSettingsActivityBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the fingerprint switch is found by resource id, in binding slot 15. The other fifteen
     * slots are found through view tags, which the constructor clears after capturing each view.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.enable_fingerprint_btn, 15);
    }
    // views
    public final ImageView avatarImageview;
    /**
     * Because it is found by id, its tag is left as is, and no binding in executeBindings writes
     * to it.
     */
    public final SlidingButton enableFingerprintBtn;
    public final LinearLayout fingerprintItem;
    public final LinearLayout gesturePassword;
    public final LinearLayout help;
    public final RelativeLayout loginLayout;
    public final TextView loginOrRegisterTextview;
    public final ImageView loginRightArrow;
    public final Button logout;
    private final ScrollView scrollView;
    private final View loginDivider;
    private final LinearLayout loginInfoLayout;
    private final TextView userIdTextview;
    public final LinearLayout userAgreement;
    public final TextView userNameTextview;
    public final LinearLayout version;
    // variables
    private MiFiSettingsActivityImpl.Data mData;
    private MiFiSettingsActivityImpl.Presenter mPresenter;
    // listeners
    private OnClickListenerImpl mPresenterOnItemClickAndroidViewViewOnClickListener;
    // runtime
    private long mDirtyFlags = -1L;

    public MifiSettingsActivityBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 reserves one observer slot, which setData uses at local field id 0.
        super(bindingComponent, root, 1);
        // Sixteen slots, numbered 0 to 15, match the highest index read below.
        final Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        this.avatarImageview = (ImageView) bindings[2];
        this.avatarImageview.setTag(null);
        this.enableFingerprintBtn = (SlidingButton) bindings[15];
        this.fingerprintItem = (LinearLayout) bindings[9];
        this.fingerprintItem.setTag(null);
        this.gesturePassword = (LinearLayout) bindings[8];
        this.gesturePassword.setTag(null);
        this.help = (LinearLayout) bindings[10];
        this.help.setTag(null);
        this.loginLayout = (RelativeLayout) bindings[1];
        this.loginLayout.setTag(null);
        this.loginOrRegisterTextview = (TextView) bindings[3];
        this.loginOrRegisterTextview.setTag(null);
        this.loginRightArrow = (ImageView) bindings[4];
        this.loginRightArrow.setTag(null);
        this.logout = (Button) bindings[14];
        this.logout.setTag(null);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.loginDivider = (View) bindings[13];
        this.loginDivider.setTag(null);
        this.loginInfoLayout = (LinearLayout) bindings[5];
        this.loginInfoLayout.setTag(null);
        this.userIdTextview = (TextView) bindings[7];
        this.userIdTextview.setTag(null);
        this.userAgreement = (LinearLayout) bindings[12];
        this.userAgreement.setTag(null);
        this.userNameTextview = (TextView) bindings[6];
        this.userNameTextview.setTag(null);
        this.version = (LinearLayout) bindings[11];
        this.version.setTag(null);
        setRootTag(root);
        // Schedules the first full bind, so every view gets its initial values even before any
        // variable is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every mask tested in executeBindings includes 0x40, so this bit alone redoes all
                // bindings. It is also the only bit that applies the typefaces.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This stays true from construction until the first executeBindings, and becomes true
            // again after any setter call or Data change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
            // Ids 28 and 10 are the same ids these setters pass to notifyPropertyChanged. Any
            // other id sets nothing and returns false.
            if (28 == variableId) {
                setPresenter((MiFiSettingsActivityImpl.Presenter) variable);
            }
            else if (10 == variableId) {
                setData((MiFiSettingsActivityImpl.Data) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    public void setPresenter(MiFiSettingsActivityImpl.Presenter Presenter) {
        // Only bit 0x2 is marked, so the next rebind refreshes the click listeners and leaves
        // every Data-driven view alone.
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    public MiFiSettingsActivityImpl.Presenter getPresenter() {
        return mPresenter;
    }
    public void setData(MiFiSettingsActivityImpl.Data Data) {
        // Moves observer slot 0 from the previous Data to this one. Later property changes on it
        // then arrive in onFieldChange with local id 0.
        updateRegistration(0, Data);
        this.mData = Data;
        synchronized(this) {
            // 0x1 is in every Data mask (0x7d, 0x51, 0x61, 0x45, 0x49), so a new Data object
            // causes all of its properties to be read again.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    public MiFiSettingsActivityImpl.Data getData() {
        return mData;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local id 0, the Data registered in setData, is observed. Any other id reports no
        // change.
        switch (localFieldId) {
            case 0 :
                return onChangeData((MiFiSettingsActivityImpl.Data) object, fieldId);
        }
        return false;
    }
    private boolean onChangeData(MiFiSettingsActivityImpl.Data data, int fieldId) {
        // Field id 0 means the whole object changed, and it sets the same bit as setData. Each
        // other known id sets one bit that feeds a single property mask in executeBindings: 3 sets
        // 0x4 (avatar), 23 sets 0x8 (login), 42 sets 0x10 (user name) and 41 sets 0x20 (user id).
        // An unknown id marks nothing and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 3) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 23) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 42) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 41) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are read and cleared under the lock. A change that lands while the views are
        // being updated then sets fresh bits and requests another rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String userNameData = null;
        com.xiaomi.jr.MiFiSettingsActivityImpl.Presenter presenter = mPresenter;
        int dataLoginViewVISIBLEViewGONE = 0;
        java.lang.String userIdData = null;
        com.xiaomi.jr.MiFiSettingsActivityImpl.Data data = mData;
        java.lang.String avatarData = null;
        boolean dataLoginJavaLangBooleanFalse = false;
        int dataLoginViewGONEViewVISIBLE = 0;
        android.view.View.OnClickListener presenterOnItemClickAndroidViewViewOnClickListener = null;
        int dataLoginViewINVISIBLEViewVISIBLE = 0;

        // On a Presenter change or a full refresh, one OnClickListenerImpl is created lazily and
        // reused. setValue returns null for a null Presenter, which leaves the local listener
        // null, so the rows below lose their click handler.
        if ((dirtyFlags & 0x42L) != 0) {
            if (presenter != null) {
                // read presenter::onItemClick
                if (this.mPresenterOnItemClickAndroidViewViewOnClickListener == null) {
                    this.mPresenterOnItemClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                }
                presenterOnItemClickAndroidViewViewOnClickListener = this.mPresenterOnItemClickAndroidViewViewOnClickListener.setValue(presenter);
            }
        }
        // 0x7d covers every Data bit plus the full-refresh bit, and each inner mask calls only the
        // getter whose bit is set. For example, a login change alone (0x8) passes 0x7d and 0x49
        // but misses 0x51, 0x61 and 0x45, so only isLogin is called.
        if ((dirtyFlags & 0x7dL) != 0) {
            if ((dirtyFlags & 0x51L) != 0) {
                // When data is null, every getter is skipped, so the strings stay null and login
                // stays false. The screen then shows the logged-out state.
                if (data != null) {
                    // read data.userName
                    userNameData = data.getUserName();
                }
            }
            if ((dirtyFlags & 0x61L) != 0) {
                if (data != null) {
                    // read data.userId
                    userIdData = data.getUserId();
                }
            }
            if ((dirtyFlags & 0x45L) != 0) {
                if (data != null) {
                    // read data.avatar
                    avatarData = data.getAvatar();
                }
            }
            if ((dirtyFlags & 0x49L) != 0) {
                if (data != null) {
                    // read data.login
                    dataLoginJavaLangBooleanFalse = data.isLogin();
                }
            if((dirtyFlags & 0x49L) != 0) {
                if(dataLoginJavaLangBooleanFalse) {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x800L;
                }
            }


                // read data.login ? View.VISIBLE : View.GONE
                dataLoginViewVISIBLEViewGONE = ((dataLoginJavaLangBooleanFalse) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read data.login ? View.GONE : View.VISIBLE
                dataLoginViewGONEViewVISIBLE = ((dataLoginJavaLangBooleanFalse) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read data.login ? View.INVISIBLE : View.VISIBLE
                dataLoginViewINVISIBLEViewVISIBLE = ((dataLoginJavaLangBooleanFalse) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
            }
        }

        // The avatar uses the same placeholder drawable for both drawable arguments. Its size
        // comes from the setting_avatar_size dimension, and it uses the CIRCLE transform.
        if ((dirtyFlags & 0x45L) != 0) {
            com.xiaomi.jr.databinding.MiFiBindingAdapter.loadImage(this.avatarImageview, avatarData, getDrawableFromResource(avatarImageview, com.xiaomi.shop.R.drawable.setting_avatar_placeholder), getDrawableFromResource(avatarImageview, com.xiaomi.shop.R.drawable.setting_avatar_placeholder), this.avatarImageview.getResources().getDimension(R.dimen.setting_avatar_size), com.xiaomi.jr.databinding.MiFiBindingAdapter.TransformType.CIRCLE);
        }
        // Seven views share a single listener, and onItemClick receives the clicked View as its
        // only argument.
        if ((dirtyFlags & 0x42L) != 0) {
            this.fingerprintItem.setOnClickListener(presenterOnItemClickAndroidViewViewOnClickListener);
            this.gesturePassword.setOnClickListener(presenterOnItemClickAndroidViewViewOnClickListener);
            this.help.setOnClickListener(presenterOnItemClickAndroidViewViewOnClickListener);
            this.loginLayout.setOnClickListener(presenterOnItemClickAndroidViewViewOnClickListener);
            this.logout.setOnClickListener(presenterOnItemClickAndroidViewViewOnClickListener);
            this.userAgreement.setOnClickListener(presenterOnItemClickAndroidViewViewOnClickListener);
            this.version.setOnClickListener(presenterOnItemClickAndroidViewViewOnClickListener);
        }
        // When logged in, the fingerprint and gesture rows are enabled, the login-or-register text
        // is GONE, the arrow is INVISIBLE, and the logout button, divider and info block are
        // VISIBLE. When logged out or data is null, both rows are disabled, the text and arrow are
        // VISIBLE, and the other three are GONE.
        if ((dirtyFlags & 0x49L) != 0) {
            this.fingerprintItem.setEnabled(dataLoginJavaLangBooleanFalse);
            this.gesturePassword.setEnabled(dataLoginJavaLangBooleanFalse);
            this.loginOrRegisterTextview.setVisibility(dataLoginViewGONEViewVISIBLE);
            this.loginRightArrow.setVisibility(dataLoginViewINVISIBLEViewVISIBLE);
            this.logout.setVisibility(dataLoginViewVISIBLEViewGONE);
            this.loginDivider.setVisibility(dataLoginViewVISIBLEViewGONE);
            this.loginInfoLayout.setVisibility(dataLoginViewVISIBLEViewGONE);
        }
        // Runs for a new Data, a user id change or a full refresh. A null id is passed through
        // unchanged.
        if ((dirtyFlags & 0x61L) != 0) {
            com.xiaomi.jr.databinding.MiFiBindingAdapter.setRichText(this.userIdTextview, userIdData);
        }
        // The typefaces depend on no variable, so they are applied only on a full refresh.
        if ((dirtyFlags & 0x40L) != 0) {
            com.xiaomi.jr.databinding.MiFiBindingAdapter.setCustomTypeface(this.userIdTextview, com.xiaomi.jr.databinding.MiFiBindingAdapter.CustomTypefaceType.REGULAR);
            com.xiaomi.jr.databinding.MiFiBindingAdapter.setCustomTypeface(this.userNameTextview, com.xiaomi.jr.databinding.MiFiBindingAdapter.CustomTypefaceType.REGULAR);
        }
        if ((dirtyFlags & 0x51L) != 0) {
            com.xiaomi.jr.databinding.MiFiBindingAdapter.setRichText(this.userNameTextview, userNameData);
        }
    }
    public static MifiSettingsActivityBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static MifiSettingsActivityBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Inflates the layout through DataBindingUtil with the given parent and attach flag, and
        // casts the binding it returns to this class.
        return (MifiSettingsActivityBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, com.xiaomi.shop.R.layout.mifi_settings_activity, root, attachToRoot, bindingComponent);
    }
    public static MifiSettingsActivityBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static MifiSettingsActivityBinding inflate(android.view.LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and hands the detached root to bind, which checks its tag.
        return bind(inflater.inflate(com.xiaomi.shop.R.layout.mifi_settings_activity, null, false), bindingComponent);
    }
    public static MifiSettingsActivityBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static MifiSettingsActivityBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // Any view whose tag is not this layout's root tag string is refused with a
        // RuntimeException. A null tag is also refused, because the literal is the receiver of
        // equals.
        if (!"layout/mifi_settings_activity_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MifiSettingsActivityBinding(bindingComponent, view);
    }
    /**
     * Holds the Presenter and forwards each click, with its View, to onItemClick. setValue returns
     * null instead of this when the Presenter is null, so no listener gets attached.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private MiFiSettingsActivityImpl.Presenter value;
        public OnClickListenerImpl setValue(MiFiSettingsActivityImpl.Presenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onItemClick(arg0); 
        }
    }
}
