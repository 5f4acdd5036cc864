// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.devsupport;

import android.content.Context;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.modules.debug.interfaces.DeveloperSettings;

/** Developer support: the settings and a reload hook; no packager is reached from here. */
public class DevSupportManagerImpl implements DevSupportManager {
  public interface ReloadListener { void onReload(); }

  private final DevInternalSettings mDevSettings;
  private final ReloadListener mReloadListener;
  private boolean mIsDevSupportEnabled = true;

  public DevSupportManagerImpl(Context applicationContext, ReloadListener reloadListener) {
    mDevSettings = new DevInternalSettings(applicationContext);
    mReloadListener = reloadListener;
  }

  /**
   * These error and dialog methods are empty in this stub, so nothing is shown, where React Native
   * shows its red box or dev menu.
   */
  @Override public void showNewJavaError(String message, Throwable e) {}
  @Override public void showNewJSError(String message, ReadableArray details, int errorCookie) {}
  @Override public void updateJSError(String message, ReadableArray details, int errorCookie) {}
  @Override public void hideRedboxDialog() {}
  @Override public void showDevOptionsDialog() {}
  @Override public void setDevSupportEnabled(boolean isDevSupportEnabled) { mIsDevSupportEnabled = isDevSupportEnabled; }
  @Override public boolean getDevSupportEnabled() { return mIsDevSupportEnabled; }
  @Override public DeveloperSettings getDevSettings() { return mDevSettings; }
  @Override public void handleReloadJS() { if (mReloadListener != null) mReloadListener.onReload(); }
  @Override public String getSourceUrl() { return "http://" + mDevSettings.getPackagerConnectionSettings().getDebugServerHost() + "/index.bundle"; }
  @Override public String getJSBundleURLForRemoteDebugging() { return getSourceUrl(); }
  @Override public String getDownloadedJSBundleFile() { return null; }
  @Override public boolean hasUpToDateJSBundleInCache() { return false; }
  /**
   * React Native passes the exception to its default handler, which rethrows, when dev support is
   * off; this stub always sends it to the empty showNewJavaError, so it is dropped.
   */
  @Override public void handleException(Exception e) { showNewJavaError(e.getMessage(), e); }
}
