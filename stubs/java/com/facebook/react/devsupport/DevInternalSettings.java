// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.devsupport;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import com.facebook.react.modules.debug.interfaces.DeveloperSettings;
import com.facebook.react.packagerconnection.PackagerConnectionSettings;

public class DevInternalSettings implements DeveloperSettings {
  private final SharedPreferences mPreferences;
  private final PackagerConnectionSettings mPackagerConnectionSettings;

  /**
   * Unlike React Native's, this takes no listener and registers no preference change listener, so
   * changed settings are reported to no one.
   */
  public DevInternalSettings(Context applicationContext) {
    mPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);
    mPackagerConnectionSettings = new PackagerConnectionSettings(applicationContext);
  }

  public PackagerConnectionSettings getPackagerConnectionSettings() { return mPackagerConnectionSettings; }
  @Override public boolean isFpsDebugEnabled() { return mPreferences.getBoolean("fps_debug", false); }
  @Override public boolean isJSDevModeEnabled() { return mPreferences.getBoolean("js_dev_mode_debug", true); }
  @Override public boolean isJSMinifyEnabled() { return mPreferences.getBoolean("js_minify_debug", false); }
  @Override public boolean isRemoteJSDebugEnabled() { return mPreferences.getBoolean("remote_js_debug", false); }
  @Override public void setRemoteJSDebugEnabled(boolean v) { mPreferences.edit().putBoolean("remote_js_debug", v).apply(); }
}
