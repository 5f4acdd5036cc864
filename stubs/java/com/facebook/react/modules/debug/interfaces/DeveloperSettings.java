// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.modules.debug.interfaces;

public interface DeveloperSettings {
  boolean isFpsDebugEnabled();
  boolean isJSDevModeEnabled();
  boolean isJSMinifyEnabled();
  boolean isRemoteJSDebugEnabled();
  void setRemoteJSDebugEnabled(boolean remoteJSDebugEnabled);
}
