/*
 * Abstract FragmentActivity base that builds a MiRNActivityDelegate in its constructor and passes
 * each lifecycle, key, back, intent and permission callback to it, generally after calling super.
 * It implements React Native's back-button and permission-aware interfaces so React can call back
 * into it. Subclasses bind a React app through attachModule and may supply their own delegate by
 * overriding createReactActivityDelegate.
 */
package com.xiaomi.mirn.view.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.xiaomi.mirn.env.api.outer.IMiRNActivityDelegate;
import com.xiaomi.mirn.env.api.outer.IMiRNActivityDelegateProvider;

@SuppressWarnings("deprecation")
public abstract class MiRNBaseFragmentActivity extends FragmentActivity implements DefaultHardwareBackBtnHandler, PermissionAwareActivity, IMiRNActivityDelegateProvider {

    protected MiRNActivityDelegate mDelegate;

    /**
     * Because this runs in the constructor, an override of createReactActivityDelegate executes
     * before the subclass's own field initializers.
     */
    protected MiRNBaseFragmentActivity() {
        mDelegate = createReactActivityDelegate();
    }

    protected MiRNActivityDelegate createReactActivityDelegate() {
        return new MiRNActivityDelegate(this);
    }

    protected final ReactInstanceManager getReactInstanceManager() {
        // Null when there is no delegate or before attachModule has set an app name.
        return mDelegate != null ? mDelegate.getReactInstanceManager() : null;
    }


    @Override
    public IMiRNActivityDelegate getActivityDelegate() {
        return mDelegate;
    }

    public void attachModule(String appName, String module) {
        if (mDelegate != null) {
            mDelegate.attachModule(appName, module);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mDelegate != null) {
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
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The delegate gets the key first, and super sees it only when the delegate does not
        // consume it.
        return (mDelegate != null && mDelegate.onKeyUp(keyCode, event)) || super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (mDelegate != null) {
            // Records which activity the React context currently targets, so the check below can
            // tell whether React's handling applies to this screen.
            Activity currentFocus = null;
            ReactInstanceManager instanceManager = mDelegate.getReactInstanceManager();
            if (instanceManager != null) {
                ReactContext currentContext = instanceManager.getCurrentReactContext();
                if (currentContext != null) {
                    currentFocus = currentContext.getCurrentActivity();
                }
            }

            // fall back to the default handling unless React consumed it for this activity
            if (!mDelegate.onBackPressed() || currentFocus != this) {
                // For example, if the delegate returns true but React's current activity is a
                // different one, the default back handling still runs here.
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Called by React when JavaScript does not handle back. It goes straight to super so the
        // press does not loop back through the delegate.
        super.onBackPressed();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Super handles the intent only when there is no delegate or the delegate declines it, as
        // it does for a null intent or when no manager is attached.
        if (mDelegate == null || !mDelegate.onNewIntent(intent)) {
            super.onNewIntent(intent);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        super.requestPermissions(permissions, requestCode);
        // The delegate stores the listener that will receive the result after the next onResume.
        if (mDelegate != null) {
            mDelegate.requestPermissions(permissions, requestCode, listener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mDelegate != null) {
            // The delegate holds the result as a pending callback instead of dispatching it now.
            mDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
