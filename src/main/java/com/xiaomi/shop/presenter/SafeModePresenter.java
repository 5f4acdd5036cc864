/*
 * Presenter for the safe-mode screen. On construction it registers the account manager with
 * LoginManager and observes plugin data from an activity-scoped ViewModel. It also runs an
 * immediate upgrade check with the upgrade manager switched to safe mode. Upgrade events are
 * forwarded to a view held only weakly, so they are dropped once the view is gone. The remaining
 * methods delegate to the upgrade manager, and release frees it when the screen ends.
 */
package com.xiaomi.shop.presenter;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.xiaomi.shop.accountsdkwrapper.MishopAccountManager;
import com.xiaomi.shop.interfaces.SafeModeContract;
import com.xiaomi.shop.lib.upgrade.UpgradeDelegate;
import com.xiaomi.shop.lib.upgrade.UpgradeManager;
import com.xiaomi.shop.model.SafeModeViewModel;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.plugin.lib.PluginInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SafeModePresenter implements SafeModeContract.ISafeModePresenter {
    private static final String TAG = "SafeModePresenter";
    private final FragmentActivity mContext;
    /**
     * Weak so the presenter does not keep the view alive, which is why every callback checks for
     * null.
     */
    private final WeakReference<SafeModeContract.ISafeModeView> mSafeModeViewRef;
    private final SafeModeViewModel mSafeModeViewModel;
    private final UpgradeDelegate mUpgradeDelegate;
    /**
     * Registered in init with the activity as lifecycle owner, so it gets updates only while the
     * activity is active.
     */
    private final Observer<ArrayList<PluginInfo>> mPluginDataObserver = this::hasEmergencyPlugin;
    private final UpgradeManager.UpgradeInfoListener mUpgradeInfoListener = new UpgradeManager.UpgradeInfoListener() {
        @Override
        public void onUpgrade(boolean upgrade, boolean force) {
            SafeModeContract.ISafeModeView safeModeView = mSafeModeViewRef.get();
            if (safeModeView != null) {
                safeModeView.onUpgradeInfoLoad(upgrade, force);
            }
        }

        @Override
        public void onDownloadStart() {
            SafeModeContract.ISafeModeView safeModeView = mSafeModeViewRef.get();
            if (safeModeView != null) {
                safeModeView.onDownloadStart();
            }
        }
    };

    public SafeModePresenter(FragmentActivity activity, SafeModeContract.ISafeModeView view) {
        mContext = activity;
        mSafeModeViewRef = new WeakReference<>(view);
        // Returns the ViewModel scoped to this activity, which survives configuration changes.
        mSafeModeViewModel = ViewModelProviders.of(activity).get(SafeModeViewModel.class);
        mUpgradeDelegate = new UpgradeDelegate(null, activity) ;
        // Safe mode is set before init, so the immediate check runs in that mode.
        mUpgradeDelegate.getUpgradeManager().setSafeMode(true);
        // Runs last because it uses the ViewModel and delegate assigned above.
        init();
    }

    private void init() {
        MishopAccountManager accountManager = MishopAccountManager.getInstance(ShopApp.instance);
        LoginManager.getInstance().setIShopAccountManager(accountManager);
        mSafeModeViewModel.getPluginData().observe(mContext, mPluginDataObserver);
        // The listener is set before checkUpgradeImmediately so that the result is not missed.
        mUpgradeDelegate.getUpgradeManager().setUpgradeInfoListener(mUpgradeInfoListener);
        mUpgradeDelegate.getUpgradeManager().checkUpgradeImmediately();
    }

    /**
     * True when any non-null entry has a non-empty emergencyVersion. A null or empty list gives
     * false, and so does [null, entry with ""].
     */
    private boolean hasEmergencyPlugin(ArrayList<PluginInfo> pluginData) {
        if (pluginData == null || pluginData.isEmpty()) {
            return false;
        }
        for (PluginInfo info : pluginData) {
            if (info != null && !TextUtils.isEmpty(info.emergencyVersion)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void release() {
        mUpgradeDelegate.getUpgradeManager().release();
    }

    @Override
    public UpgradeDelegate getUpgradeDelegate() {
        return mUpgradeDelegate;
    }

    @Override
    public boolean isApkDownload() {
        return mUpgradeDelegate.getUpgradeManager().isApkDownload();
    }

    @Override
    public void upgrade() {
        mUpgradeDelegate.getUpgradeManager().upgrade();
    }
}
