/*
 * Declares the activity callbacks a host activity hands to a React Native delegate: lifecycle
 * stages, new intents, permission requests and results, activity results, back presses and key-up
 * events.
 */
package com.xiaomi.mirn_sdk.api;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.react.modules.core.PermissionListener;

public interface IMiRNActivityDelegate {

  void onCreate(Bundle savedInstanceState);

  void onPause();

  void onResume();

  void onDestroy();

  boolean onNewIntent(Intent intent);

  void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);

  void onRequestPermissionsResult(
      final int requestCode, final String[] permissions, final int[] grantResults);

  void onActivityResult(int requestCode, int resultCode, Intent data);

  boolean onBackPressed();

  boolean onKeyUp(int keyCode, KeyEvent event);
}
