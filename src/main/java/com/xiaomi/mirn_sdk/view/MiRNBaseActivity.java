/*
 * Base activity that lets React Native drive back navigation and runtime permission requests. A
 * permission request stores its listener. The result is wrapped in a callback, and that callback
 * runs on the next onResume, so the listener is told of the result only after the activity has
 * resumed.
 */
package com.xiaomi.mirn_sdk.view;

import android.annotation.TargetApi;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

import javax.annotation.Nullable;

public abstract class MiRNBaseActivity extends FragmentActivity implements DefaultHardwareBackBtnHandler, PermissionAwareActivity {
    @Nullable
    private PermissionListener mPermissionListener;
    @Nullable
    private Callback mPermissionsCallback;

    @Override
    public void invokeDefaultOnBackPressed() {
        // Calls FragmentActivity's default back handling directly, skipping any subclass
        // onBackPressed override, so React Native's fallback does not re-enter subclass logic that
        // forwarded the press.
        super.onBackPressed();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (mPermissionsCallback != null) {
            mPermissionsCallback.invoke();
            // Cleared after one run, so each result is delivered at most once.
            mPermissionsCallback = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void requestPermissions(
            String[] permissions,
            int requestCode,
            PermissionListener listener) {
        super.requestPermissions(permissions, requestCode);
        mPermissionListener = listener;
    }

    @Override
    public void onRequestPermissionsResult(
            final int requestCode,
            final String[] permissions,
            final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mPermissionsCallback = new Callback() {
            @Override
            public void invoke(Object... args) {
                if (mPermissionListener != null &&
                        mPermissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                    // The listener is dropped only when it returns true; a false return keeps it
                    // for a later result.
                    mPermissionListener = null;
                }
            }
        };
    }
}
