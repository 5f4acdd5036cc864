/*
 * Re-declares, with @Override, the lifecycle, activity-result, configuration, permission, key and
 * back callbacks of IMiRNActivityDelegate, and adds one method of its own. The whole interface is
 * marked deprecated.
 */
package com.xiaomi.miot.store.api;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.react.modules.core.PermissionListener;
import com.xiaomi.mirn.env.api.outer.IMiRNActivityDelegate;

@Deprecated
public interface IMiotStoreActivityDelegate extends IMiRNActivityDelegate {

    @Override
    boolean onNewIntent(Intent intent);

    @Override
    void onCreate(Bundle savedInstanceState);

    @Override
    void onResume();

    @Override
    void onPause();

    @Override
    void onDestroy();

    @Override
    void onActivityResult(int requestCode, int resultCode, Intent data);

    @Override
    void onConfigurationChanged(Configuration newConfig);

    @Override
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * The listener type comes from React Native's core modules and receives the outcome of this
     * request.
     */
    @Override
    void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);

    @Override
    boolean onKeyUp(int keyCode, KeyEvent event);

    @Override
    boolean onBackPressed();

    /**
     * The only member not inherited from IMiRNActivityDelegate, so every implementation must
     * supply it.
     */
    void finish();
}
