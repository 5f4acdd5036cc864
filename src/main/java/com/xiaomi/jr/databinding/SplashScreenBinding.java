/*
 * Connects the splash screen's ad image and skip button to an AdInfo and a Presenter. Setters mark
 * bits in mDirtyFlags (0x1 Presenter, 0x2 AdInfo, 0x4 full refresh) and request a rebind, and
 * executeBindings applies only the parts those bits select. The image and the skip button are
 * shown only while an AdInfo is set. A tap on the image goes through a numbered callback into
 * _internalCallbackOnClick, which opens the ad's URL. The skip button forwards to the Presenter
 * through a reusable OnClickListenerImpl.
 */
package com.xiaomi.jr.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xiaomi.jr.R;
import com.xiaomi.jr.SplashScreen;
import com.xiaomi.jr.model.AdInfo;

public class SplashScreenBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No view is looked up by id. The root layout, the image and the button all come from binding
     * tags.
     */
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final ImageView adImageview;
    private final ImageButton skipButton;
    private final RelativeLayout rootLayout;
    // variables
    private AdInfo mAdInfo;
    private SplashScreen.Presenter mPresenter;
    // listeners
    private OnClickListenerImpl mPresenterOnClickSkipButtonAndroidViewViewOnClickListener;
    /**
     * This listener is attached to the ad image, not the skip button, and its clicks arrive in
     * _internalCallbackOnClick with source id 1.
     */
    private final android.view.View.OnClickListener skipClickListener;
    // runtime
    private long mDirtyFlags = -1L;

    public SplashScreenBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observer slots, so property changes inside AdInfo or Presenter never cause a
        // rebind. Only the setters do.
        super(bindingComponent, root, 0);
        // The three slots are 0 for the root layout, 1 for the ad image and 2 for the skip button.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.adImageview = (ImageView) bindings[1];
        this.adImageview.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.skipButton = (ImageButton) bindings[2];
        this.skipButton.setTag(null);
        setRootTag(root);
        // listeners
        skipClickListener = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is included in every mask used by executeBindings (0x5, 0x6 and 0x4), so it
                // redoes all bindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
            // Ids 2 and 28 match the ids the setters pass to notifyPropertyChanged. Any other id
            // returns false.
            if (2 == variableId) {
                setAdInfo((AdInfo) variable);
            }
            else if (28 == variableId) {
                setPresenter((SplashScreen.Presenter) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    public void setPresenter(SplashScreen.Presenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            // Bit 0x1 only affects mask 0x5, so only the skip button's listener is refreshed.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    public SplashScreen.Presenter getPresenter() {
        return mPresenter;
    }
    public void setAdInfo(AdInfo AdInfo) {
        this.mAdInfo = AdInfo;
        synchronized(this) {
            // Bit 0x2 refreshes visibility and the image through mask 0x6. The ad-image click
            // needs no rebind, because it reads mAdInfo when tapped.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public AdInfo getAdInfo() {
        return mAdInfo;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No object is registered for observation, so this always reports no change.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are read and cleared under the lock, so a setter that runs during the update
        // marks new bits for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String adInfoImageName = null;
        com.xiaomi.jr.SplashScreen.Presenter presenter = mPresenter;
        boolean adInfoJavaLangObjectNull = false;
        int adInfoJavaLangObjectNullViewVISIBLEViewGONE = 0;
        com.xiaomi.jr.model.AdInfo adInfo = mAdInfo;
        android.view.View.OnClickListener presenterOnClickSkipButtonAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x5L) != 0) {
            if (presenter != null) {
                // read presenter::onClickSkipButton
                if (this.mPresenterOnClickSkipButtonAndroidViewViewOnClickListener == null) {
                    this.mPresenterOnClickSkipButtonAndroidViewViewOnClickListener = new OnClickListenerImpl();
                }
                presenterOnClickSkipButtonAndroidViewViewOnClickListener = this.mPresenterOnClickSkipButtonAndroidViewViewOnClickListener.setValue(presenter);
            }
        }
        // For example, setAdInfo(null) sets 0x2. The null check gives false, so the image and the
        // button both become GONE, and imageName stays null but is still passed to loadImage.
        if ((dirtyFlags & 0x6L) != 0) {
            // read adInfo != null
            adInfoJavaLangObjectNull = (adInfo) != (null);
        if((dirtyFlags & 0x6L) != 0) {
            if(adInfoJavaLangObjectNull) {
                    dirtyFlags |= 0x10L;
            }
            else {
                    dirtyFlags |= 0x8L;
            }
        }


            // read adInfo != null ? View.VISIBLE : View.GONE
            adInfoJavaLangObjectNullViewVISIBLEViewGONE = ((adInfoJavaLangObjectNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            if ((dirtyFlags & 0x6L) != 0) {
                if (adInfoJavaLangObjectNull) {
                        if (adInfo != null) {
                            // read adInfo.imageName
                            adInfoImageName = adInfo.getImageName();
                        }
                }
            }
        }

        if ((dirtyFlags & 0x4L) != 0) {
            // Set only on a full refresh, because this listener depends on no variable.
            this.adImageview.setOnClickListener(skipClickListener);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.adImageview.setVisibility(adInfoJavaLangObjectNullViewVISIBLEViewGONE);
            // Runs on every AdInfo change, with the screen width of the root's context. The name
            // is null when no ad is set.
            com.xiaomi.jr.databinding.MiFiBindingAdapter.loadImage(this.adImageview, adInfoImageName, com.xiaomi.jr.utils.Utils.getScreenWidth(getRoot().getContext()), true);
            this.skipButton.setVisibility(adInfoJavaLangObjectNullViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.skipButton.setOnClickListener(presenterOnClickSkipButtonAndroidViewViewOnClickListener);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // presenter
        com.xiaomi.jr.SplashScreen.Presenter presenter = mPresenter;
        boolean presenterJavaLangObjectNull = false;
        // adInfo
        com.xiaomi.jr.model.AdInfo adInfo = mAdInfo;
        boolean adInfoJavaLangObjectNull = false;
        String adInfoUrl = null;


        // presenter != null
        presenterJavaLangObjectNull = (presenter) != (null);
        // Both the Presenter and the AdInfo must be non-null at the moment of the tap, or the tap
        // does nothing. sourceId is not checked, because 1 is the only id created in this class.
        if (presenterJavaLangObjectNull) {


            // adInfo != null
            adInfoJavaLangObjectNull = (adInfo) != (null);
            if (adInfoJavaLangObjectNull) {


                // presenter.openAd(adInfo.url)
                adInfoUrl = adInfo.getUrl();

                // The URL is read when the image is tapped, so it reflects whatever AdInfo is set
                // at that moment, even before a rebind.
                presenter.openAd(adInfoUrl);
            }
        }
    }
    public static SplashScreenBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static SplashScreenBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Inflates the splash layout through DataBindingUtil with the given parent and attach
        // flag, and casts the binding it returns.
        return (SplashScreenBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.splash_screen, root, attachToRoot, bindingComponent);
    }
    public static SplashScreenBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static SplashScreenBinding inflate(android.view.LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and passes the detached root to bind, which checks its tag.
        return bind(inflater.inflate(R.layout.splash_screen, null, false), bindingComponent);
    }
    public static SplashScreenBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static SplashScreenBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // A view whose tag is not this layout's root tag string, including a null tag, is refused
        // with a RuntimeException.
        if (!"layout/splash_screen_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SplashScreenBinding(bindingComponent, view);
    }
    /**
     * Holds the Presenter and forwards a skip-button click, with its View, to onClickSkipButton.
     * setValue returns null instead of this when the Presenter is null, so no listener gets
     * attached.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private SplashScreen.Presenter value;
        public OnClickListenerImpl setValue(SplashScreen.Presenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickSkipButton(arg0); 
        }
    }
}
