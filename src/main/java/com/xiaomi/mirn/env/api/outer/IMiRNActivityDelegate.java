/*
 * Lets a host Activity pass its lifecycle, key, back, new-intent, activity-result and permission
 * calls on to a React Native delegate. attachModule names the app and module the delegate hosts.
 */
package com.xiaomi.mirn.env.api.outer;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.react.modules.core.PermissionListener;

public interface IMiRNActivityDelegate {
    void attachModule(String appName, String moduleName);

    void onResume();

    void onConfigurationChanged(Configuration newConfig);

    /**
     * onKeyUp, onBackPressed and onNewIntent return a boolean so the Activity can tell whether the
     * delegate consumed the event.
     */
    boolean onKeyUp(int keyCode, KeyEvent event);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onCreate(Bundle savedInstanceState);

    void onPause();

    void onDestroy();

    boolean onBackPressed();

    boolean onNewIntent(Intent intent);

    /**
     * The listener is a React Native PermissionListener; results are delivered through
     * onRequestPermissionsResult.
     */
    void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
