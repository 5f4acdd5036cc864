// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.devsupport.interfaces;

import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.modules.debug.interfaces.DeveloperSettings;

/**
 * A subset of React Native's interface, which also declares onNewReactContextCreated,
 * isPackagerRunning and more.
 */
public interface DevSupportManager extends NativeModuleCallExceptionHandler {
  void showNewJavaError(String message, Throwable e);
  void showNewJSError(String message, ReadableArray details, int errorCookie);
  void updateJSError(String message, ReadableArray details, int errorCookie);
  void hideRedboxDialog();
  void showDevOptionsDialog();
  void setDevSupportEnabled(boolean isDevSupportEnabled);
  boolean getDevSupportEnabled();
  DeveloperSettings getDevSettings();
  void handleReloadJS();
  String getSourceUrl();
  String getJSBundleURLForRemoteDebugging();
  String getDownloadedJSBundleFile();
  boolean hasUpToDateJSBundleInCache();
}
