/*
 * Base activity that forwards its lifecycle, key, back, intent, activity result and permission
 * callbacks to a MiRNActivityDelegate that is built when the object is constructed. Each callback
 * runs the framework's own handling and the delegate's in a fixed order. Every use of the delegate
 * is guarded by a null check because a subclass may supply none. onResume hands
 * mReactNativeFragment to the delegate just before resuming it, and onPause records in isBack that
 * the activity has been paused.
 */
package com.xiaomi.miot.store.mirn;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.xiaomi.miot.store.adapter.AdapterHelper;
import com.xiaomi.miot.store.utils.ShareApiManager;
import com.xiaomi.mirn.env.api.outer.IMiRNActivityDelegate;
import com.xiaomi.mirn.env.api.outer.IMiRNActivityDelegateProvider;
import com.xiaomi.mirn.view.base.MiRNActivityDelegate;
import com.xiaomi.shop2.activity.BaseActivity;
import com.xiaomi.shop2.fragment.BaseFragment;

public abstract class RNBaseReactFragmentActivity extends BaseActivity
        implements DefaultHardwareBackBtnHandler, PermissionAwareActivity, IMiRNActivityDelegateProvider {

    /**
     * Starts at 0 and becomes 1 in onPause; nothing in this class sets it back, so after the first
     * pause it stays 1 even once the activity resumes.
     */
    int isBack = 0;
    public int isBack() {
        return isBack;
    }

    protected final ReactInstanceManager getReactInstanceManager() {
        // Null when no delegate was created; otherwise whatever the delegate holds, which
        // onBackPressed also treats as possibly null.
        return mDelegate != null ? mDelegate.getReactInstanceManager() : null;
    }

    @Override
    public IMiRNActivityDelegate getActivityDelegate() {
        return mDelegate;
    }

    public void attachModule(String moduleName, String props) {
        // Without a delegate the module is not attached and nothing reports it.
        if (mDelegate != null) {
            mDelegate.attachModule(moduleName, props);
        }
    }

    /**
     * Assigned during construction, before onCreate. An overriding createReactActivityDelegate
     * therefore runs before the subclass's own fields are initialised and must not read them. It
     * may return null, and the callbacks then skip the delegate.
     */
    protected MiRNActivityDelegate mDelegate = createReactActivityDelegate();
    protected MiRNActivityDelegate createReactActivityDelegate() {
        // The default delegate is an RNReactActivityDelegate, the only type onResume passes the
        // fragment to; an override returning another type never receives it.
        return new RNReactActivityDelegate(this);
    }

    protected BaseFragment mReactNativeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate starts only after BaseActivity's onCreate has finished.
        if (mDelegate != null) {
            mDelegate.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mDelegate != null) {
            mDelegate.onPause();
        }
        isBack = 1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mDelegate != null) {
            // The fragment is handed over on every resume, before the delegate resumes, so the
            // delegate sees the field's current value; it may be null if nothing assigned it.
            if (mDelegate instanceof RNReactActivityDelegate) {
                ((RNReactActivityDelegate) mDelegate).setPlainFragment(mReactNativeFragment);
            }
            mDelegate.onResume();
        }
    }

    @Override
    public Resources getResources() {
        return super.getResources();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDelegate != null) {
            mDelegate.onConfigurationChanged(newConfig);
        }
        // ShareApiManager is told about every configuration change, with or without a delegate.
        ShareApiManager.getInstance().onConfigurationChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mDelegate != null) {
            mDelegate.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mDelegate != null) {
            mDelegate.onActivityResult(requestCode, resultCode, data);
        }
        // rn认证登录回调处理
        AdapterHelper.Rn2NativeLoginCallback(this, requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The delegate sees the key first; the framework's onKeyUp runs only when there is no
        // delegate or it returns false.
        return (mDelegate != null && mDelegate.onKeyUp(keyCode, event)) || super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (mDelegate != null) {
            Activity currentActivity = null;
            ReactInstanceManager instanceManager = mDelegate.getReactInstanceManager();
            if (instanceManager != null) {
                ReactContext currentContext = instanceManager.getCurrentReactContext();
                if (currentContext != null) {
                    currentActivity = currentContext.getCurrentActivity();
                }
            }
            // The delegate's onBackPressed is always called first; default back handling still
            // runs when it reports the press unhandled, or when React's current activity is not
            // this one, for example when there is no React context and currentActivity stays null.
            if (!mDelegate.onBackPressed() || currentActivity != this) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Goes straight to the framework; calling this class's onBackPressed instead would pass
        // the press back to the delegate again.
        super.onBackPressed();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The framework's onNewIntent runs only when no delegate handled the intent.
        if (mDelegate == null || !mDelegate.onNewIntent(intent)) {
            super.onNewIntent(intent);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        // The framework request is issued first, then the delegate gets the listener for the
        // result.
        super.requestPermissions(permissions, requestCode);
        if (mDelegate != null) {
            mDelegate.requestPermissions(permissions, requestCode, listener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mDelegate != null) {
            mDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void displayAdDialog(String adResponse) {
    }
}
