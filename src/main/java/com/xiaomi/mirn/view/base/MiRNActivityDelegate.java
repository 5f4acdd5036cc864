/*
 * Forwards a host activity's lifecycle, key, back, new-intent and permission events to a React
 * instance manager. The manager is looked up from MiRNViewManager by the app name and module set
 * through attachModule. The activity is held weakly. Until attachModule supplies a non-empty app
 * name, the lookup yields null, so forwarding does nothing and the boolean handlers return false.
 * Permission results are not dispatched when they arrive; they are wrapped in a callback that the
 * next onResume runs once.
 */
package com.xiaomi.mirn.view.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.devsupport.DoubleTapReloadRecognizer;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionListener;
import com.xiaomi.mirn.env.MiRNEnvManager;
import com.xiaomi.mirn.env.api.outer.IMiRNActivityDelegate;
import com.xiaomi.mirn.env.utils.MiRNLogUtils;
import com.xiaomi.mirn.env.utils.MiRNScreenUtils;
import com.xiaomi.mirn.view.ui.MiRNViewManager;

import java.lang.ref.WeakReference;

import javax.annotation.Nullable;

@SuppressWarnings("deprecation")
public class MiRNActivityDelegate implements IMiRNActivityDelegate {

    /**
     * Weak so the delegate never keeps the activity alive; once it is collected, getPlainActivity
     * returns null.
     */
    protected final WeakReference<Activity> activityWeakReference;
    protected String appName;
    protected String module;
    @Nullable
    protected PermissionListener mPermissionListener;
    @Nullable
    protected Callback mPermissionsCallback;
    @Nullable
    protected DoubleTapReloadRecognizer mDoubleTapReloadRecognizer;

    public MiRNActivityDelegate(Activity activity) {
        activityWeakReference = new WeakReference<Activity>(activity);

    }

    @Override
    public void attachModule(String appName, String module) {
        this.appName = appName;
        this.module = module;
    }

    @Nullable
    public ReactInstanceManager getReactInstanceManager() {
        // The manager is looked up on every call instead of cached, so each handler sees whatever
        // MiRNViewManager holds for this app name and module at that moment.
        if (!TextUtils.isEmpty(appName)) {
            return MiRNViewManager.getInstance().getReactInstanceManager(appName, module);
        }
        return null;
    }

    protected Activity getPlainActivity() {
        return activityWeakReference.get();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onKeyUp asserts this recognizer is non-null in dev mode, so onCreate has to run before
        // key events arrive.
        mDoubleTapReloadRecognizer = new DoubleTapReloadRecognizer();
    }

    @Override
    public void onResume() {
        MiRNLogUtils.d("MIRN_YRNV3_SDK", "MiRNActivityDelegate.onResume:" + getPlainActivity());
        // The activity is registered as current before the host resumes; onPause clears this
        // registration again.
        MiRNViewManager.getInstance().setCurrentActivity(getPlainActivity());
        if (getReactInstanceManager() != null) {
            // When the activity implements the back-button handler, React gets it so JavaScript
            // can fall back to the activity's default back handling.
            if (getPlainActivity() instanceof DefaultHardwareBackBtnHandler) {
                getReactInstanceManager().onHostResume(getPlainActivity(), (DefaultHardwareBackBtnHandler) getPlainActivity());
            } else {
                getReactInstanceManager().onHostResume(getPlainActivity());
            }
        }
        // deliver a pending permission result once the activity is back in front
        if (mPermissionsCallback != null) {
            mPermissionsCallback.invoke();
            // Cleared after running so each permission result is delivered only once.
            mPermissionsCallback = null;
        }
    }

    @Override
    public void onPause() {
        MiRNLogUtils.d("MIRN_YRNV3_SDK", "MiRNActivityDelegate.onPause:" + getPlainActivity());
        if (MiRNViewManager.getInstance().getCurrentActivity() != null && getReactInstanceManager() != null) {
            ReactContext reactContext = getReactInstanceManager().getCurrentReactContext();
            // The host is paused only when the React context still targets this activity. This
            // keeps a pause from another activity from pausing the host for a screen that has
            // already resumed.
            if (reactContext != null && getPlainActivity() != null && getPlainActivity() == reactContext.getCurrentActivity()) {
                try {
                    getReactInstanceManager().onHostPause(getPlainActivity());
                } catch (Throwable e) {
                    // Any failure is caught so the current-activity reset below still runs.
                    e.printStackTrace();
                }
            }
        }
        // Reset whether or not the host was paused.
        MiRNViewManager.getInstance().setCurrentActivity(null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // On tablets a configuration change is replayed as a pause followed by a resume, which
        // re-registers the activity and resumes the host.
        if (MiRNScreenUtils.isTablet()) {
            onPause();
            onResume();
        }
    }

    @Override
    public void onDestroy() {
        MiRNLogUtils.d("MIRN_YRNV3_SDK", "MiRNActivityDelegate.onDestroy:" + getPlainActivity());
        if (getReactInstanceManager() != null) {
            // Destruction is posted to this thread's looper so it runs after the current callback.
            // The manager is queried again inside the runnable because it may be gone by then.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (getReactInstanceManager() != null) {
                        getReactInstanceManager().onHostDestroy(getPlainActivity());
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MiRNLogUtils.d("MIRN_YRNV3_SDK", "MiRNActivityDelegate.onActivityResult:" + getPlainActivity());
        if (getReactInstanceManager() != null) {
            getReactInstanceManager()
                    .onActivityResult(getPlainActivity(), requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key shortcuts work only with a manager and only when the app is in dev mode: the menu
        // key opens the dev options dialog and a double-tapped R reloads JavaScript. Both consume
        // the event by returning true.
        if (getReactInstanceManager() != null && MiRNEnvManager.getInstance().isDevMode(appName)) {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                getReactInstanceManager().showDevOptionsDialog();
                return true;
            }

            if (Assertions.assertNotNull(mDoubleTapReloadRecognizer)
                    .didDoubleTapR(keyCode, getPlainActivity().getCurrentFocus())) {

                getReactInstanceManager().getDevSupportManager().handleReloadJS();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        MiRNLogUtils.d("MIRN_YRNV3_SDK", "MiRNActivityDelegate.onBackPressed:" + getPlainActivity());
        // Returns true whenever a manager exists, whether or not JavaScript handles the press.
        if (getReactInstanceManager() != null) {
            getReactInstanceManager().onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public boolean onNewIntent(Intent intent) {
        // A null intent or a missing manager returns false so the caller falls back to its default
        // handling.
        if (getReactInstanceManager() != null && intent != null) {
            getReactInstanceManager().onNewIntent(intent);
            return true;
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        // Only one listener is kept, so a new request replaces any listener still waiting.
        mPermissionListener = listener;
        getPlainActivity().requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // The listener runs only when the callback fires at the next onResume. It is dropped only
        // if it returns true; otherwise it stays for later results. An empty permissions array
        // never reaches it.
        mPermissionsCallback = new Callback() {
            @Override
            public void invoke(Object... args) {
                if (mPermissionListener != null &&
                        permissions.length > 0 &&
                        mPermissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                    mPermissionListener = null;
                }
            }
        };
    }
}
