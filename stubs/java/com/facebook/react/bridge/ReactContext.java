// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import com.facebook.react.common.LifecycleState;
import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArraySet;

/** The context native modules run in; with no JS engine the JS side is a recording stand-in. */
public class ReactContext extends ContextWrapper {
  private final CopyOnWriteArraySet<LifecycleEventListener> mLifecycleEventListeners = new CopyOnWriteArraySet<>();
  private final CopyOnWriteArraySet<ActivityEventListener> mActivityEventListeners = new CopyOnWriteArraySet<>();
  private LifecycleState mLifecycleState = LifecycleState.BEFORE_CREATE;
  private CatalystInstance mCatalystInstance;
  private NativeModuleCallExceptionHandler mNativeModuleCallExceptionHandler;
  private WeakReference<Activity> mCurrentActivity;

  public ReactContext(Context base) { super(base); }

  public void initializeWithInstance(CatalystInstance catalystInstance) { mCatalystInstance = catalystInstance; }

  public void setNativeModuleCallExceptionHandler(NativeModuleCallExceptionHandler handler) { mNativeModuleCallExceptionHandler = handler; }

  public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
    if (mCatalystInstance == null) throw new IllegalStateException("Tried to access a JS module before the React instance was fully set up.");
    return mCatalystInstance.getJSModule(jsInterface);
  }

  public <T extends NativeModule> boolean hasNativeModule(Class<T> nativeModuleInterface) {
    return mCatalystInstance != null && mCatalystInstance.hasNativeModule(nativeModuleInterface);
  }

  public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
    if (mCatalystInstance == null) throw new IllegalStateException("Trying to call native module before CatalystInstance has been set!");
    return mCatalystInstance.getNativeModule(nativeModuleInterface);
  }

  public CatalystInstance getCatalystInstance() { return mCatalystInstance; }
  public boolean hasCatalystInstance() { return mCatalystInstance != null; }
  public boolean hasActiveCatalystInstance() { return mCatalystInstance != null && !mCatalystInstance.isDestroyed(); }
  public LifecycleState getLifecycleState() { return mLifecycleState; }

  public void addLifecycleEventListener(LifecycleEventListener listener) {
    mLifecycleEventListeners.add(listener);
    // React Native posts this catch-up onHostResume to the UI queue and skips it if the listener
    // was removed meanwhile; this stub calls it at once on the caller's thread.
    if (mLifecycleState == LifecycleState.RESUMED) listener.onHostResume();
  }
  public void removeLifecycleEventListener(LifecycleEventListener listener) { mLifecycleEventListeners.remove(listener); }
  public void addActivityEventListener(ActivityEventListener listener) { mActivityEventListeners.add(listener); }
  public void removeActivityEventListener(ActivityEventListener listener) { mActivityEventListeners.remove(listener); }

  public void onHostResume(Activity activity) {
    mLifecycleState = LifecycleState.RESUMED;
    mCurrentActivity = new WeakReference<>(activity);
    for (LifecycleEventListener l : mLifecycleEventListeners) l.onHostResume();
  }
  public void onNewIntent(Activity activity, Intent intent) {
    mCurrentActivity = new WeakReference<>(activity);
    for (ActivityEventListener l : mActivityEventListeners) l.onNewIntent(intent);
  }
  public void onHostPause() {
    mLifecycleState = LifecycleState.BEFORE_RESUME;
    for (LifecycleEventListener l : mLifecycleEventListeners) l.onHostPause();
  }
  public void onHostDestroy() {
    mLifecycleState = LifecycleState.BEFORE_CREATE;
    for (LifecycleEventListener l : mLifecycleEventListeners) l.onHostDestroy();
    mCurrentActivity = null;
  }
  public void destroy() { if (mCatalystInstance != null) mCatalystInstance.destroy(); }
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    for (ActivityEventListener l : mActivityEventListeners) l.onActivityResult(activity, requestCode, resultCode, data);
  }

  /**
   * This stub posts to the main looper, where React Native runs the task on its separate native
   * modules queue thread.
   */
  public void runOnNativeModulesQueueThread(Runnable runnable) { UiThreadUtil.runOnUiThread(runnable); }

  /**
   * React Native uses the handler only while an active instance exists and otherwise always wraps
   * the exception in a new RuntimeException; this stub needs only the handler and rethrows a
   * RuntimeException as it is.
   */
  public void handleException(Exception e) {
    if (mNativeModuleCallExceptionHandler != null) mNativeModuleCallExceptionHandler.handleException(e);
    else if (e instanceof RuntimeException) throw (RuntimeException) e;
    else throw new RuntimeException(e);
  }
  public NativeModuleCallExceptionHandler getExceptionHandler() {
    return mNativeModuleCallExceptionHandler != null ? mNativeModuleCallExceptionHandler : new NativeModuleCallExceptionHandler() {
      @Override public void handleException(Exception e) { ReactContext.this.handleException(e); }
    };
  }

  public boolean hasCurrentActivity() { return getCurrentActivity() != null; }
  public Activity getCurrentActivity() { return mCurrentActivity == null ? null : mCurrentActivity.get(); }

  public boolean startActivityForResult(Intent intent, int code, Bundle bundle) {
    Activity activity = getCurrentActivity();
    if (activity == null) return false;
    activity.startActivityForResult(intent, code, bundle);
    return true;
  }

  public JavaScriptContextHolder getJavaScriptContextHolder() { return mCatalystInstance == null ? null : mCatalystInstance.getJavaScriptContextHolder(); }
}
