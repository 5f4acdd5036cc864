// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.devsupport;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.modules.debug.interfaces.DeveloperSettings;

/** Release builds: no dev menu, errors go to the default handler. */
public class DisabledDevSupportManager implements DevSupportManager {
  @Override public void showNewJavaError(String message, Throwable e) {}
  @Override public void showNewJSError(String message, ReadableArray details, int errorCookie) {}
  @Override public void updateJSError(String message, ReadableArray details, int errorCookie) {}
  @Override public void hideRedboxDialog() {}
  @Override public void showDevOptionsDialog() {}
  @Override public void setDevSupportEnabled(boolean isDevSupportEnabled) {}
  @Override public boolean getDevSupportEnabled() { return false; }
  @Override public DeveloperSettings getDevSettings() { return null; }
  @Override public void handleReloadJS() {}
  @Override public String getSourceUrl() { return null; }
  @Override public String getJSBundleURLForRemoteDebugging() { return null; }
  @Override public String getDownloadedJSBundleFile() { return null; }
  @Override public boolean hasUpToDateJSBundleInCache() { return false; }
  @Override public void handleException(Exception e) { if (e instanceof RuntimeException) throw (RuntimeException) e; throw new RuntimeException(e); }
}
