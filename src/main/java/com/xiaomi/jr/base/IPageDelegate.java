/*
 * Contract for a page host. Implementors must supply a page reloader and an app delegate. Reload,
 * the home-page check, the touch-intercept request and the navigator default to no-op, false or
 * null.
 */
package com.xiaomi.jr.base;

import androidx.fragment.app.Fragment;

import com.xiaomi.jr.pagereload.pagereload.IPageReloader;

public interface IPageDelegate {
  default void reload(Fragment childPage) {}
  
  IPageReloader getPageReloader();

  IAppDelegate getAppDelegate();

  default boolean isHomePage() {
    return false;
  }

  default void requestDisallowInterceptTouchEvent(boolean value) {}

  default com.xiaomi.jr.base.navigator.IPageNavigator getPageNavigator() {
    return null;
  }
}
