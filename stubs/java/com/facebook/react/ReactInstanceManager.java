// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.DevSupportManagerImpl;
import com.facebook.react.devsupport.DisabledDevSupportManager;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.UIImplementationProvider;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.common.ViewUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Builds and holds one React instance: the context, the native modules of its packages and a
 * CatalystInstance (the fork lets a delegate build it). The context is created on the calling
 * thread, and the listeners are told at once.
 */
public class ReactInstanceManager {

  public interface ReactInstanceEventListener {
    void onReactContextInitialized(ReactContext context);
  }

  /** The fork's hook: who builds the CatalystInstance of a new context. */
  public interface CatalystInstanceDelegate {
    CatalystInstance createCatalystInstance(NativeModuleCallExceptionHandler nativeModuleCallExceptionHandler, JSBundleLoader jsBundleLoader, NativeModuleRegistry nativeModuleRegistry);

    NativeModuleRegistryBuilder createNativeModuleRegistryBuilder(ReactApplicationContext context, ReactInstanceManager instanceManager);
  }

  private final Context mApplicationContext;
  private final List<ReactPackage> mPackages;
  private final List<ReactRootView> mAttachedRootViews = Collections.synchronizedList(new ArrayList<ReactRootView>());
  private final CopyOnWriteArrayList<ReactInstanceEventListener> mReactInstanceEventListeners = new CopyOnWriteArrayList<>();
  private final DevSupportManager mDevSupportManager;
  private final NativeModuleCallExceptionHandler mNativeModuleCallExceptionHandler;
  private JSBundleLoader mBundleLoader;
  private final String mJSMainModulePath;
  private volatile ReactContext mCurrentReactContext;
  private volatile boolean mHasStartedCreatingInitialContext;
  private LifecycleState mLifecycleState;
  private Activity mCurrentActivity;
  private DefaultHardwareBackBtnHandler mDefaultBackButtonImpl;
  private CatalystInstanceDelegate mCatalystInstanceDelegate;

  public static ReactInstanceManagerBuilder builder() { return new ReactInstanceManagerBuilder(); }

  ReactInstanceManager(Context applicationContext, Activity currentActivity, DefaultHardwareBackBtnHandler defaultHardwareBackBtnHandler,
      JSBundleLoader bundleLoader, String jsMainModulePath, List<ReactPackage> packages, boolean useDeveloperSupport,
      LifecycleState initialLifecycleState, UIImplementationProvider uiImplementationProvider,
      NativeModuleCallExceptionHandler nativeModuleCallExceptionHandler, int minTimeLeftInFrameForNonBatchedOperationMs) {
    mApplicationContext = applicationContext;
    mCurrentActivity = currentActivity;
    mDefaultBackButtonImpl = defaultHardwareBackBtnHandler;
    mBundleLoader = bundleLoader;
    mJSMainModulePath = jsMainModulePath;
    mDevSupportManager = useDeveloperSupport ? new DevSupportManagerImpl(applicationContext, new DevSupportManagerImpl.ReloadListener() {
      @Override public void onReload() { recreateReactContextInBackground(); }
    }) : new DisabledDevSupportManager();
    mLifecycleState = initialLifecycleState;
    mNativeModuleCallExceptionHandler = nativeModuleCallExceptionHandler;
    mPackages = new ArrayList<>();
    mPackages.add(new CoreModulesPackage(this, new DefaultHardwareBackBtnHandler() {
      @Override public void invokeDefaultOnBackPressed() { ReactInstanceManager.this.invokeDefaultOnBackPressed(); }
    }, uiImplementationProvider != null ? uiImplementationProvider : new UIImplementationProvider(), minTimeLeftInFrameForNonBatchedOperationMs));
    mPackages.addAll(packages);
  }

  public void setCatalystInstanceBuilderDelegate(CatalystInstanceDelegate delegate) { mCatalystInstanceDelegate = delegate; }

  public DevSupportManager getDevSupportManager() { return mDevSupportManager; }
  public List<ReactPackage> getPackages() { return new ArrayList<>(mPackages); }
  public String getJSMainModulePath() { return mJSMainModulePath; }
  public boolean hasStartedCreatingInitialContext() { return mHasStartedCreatingInitialContext; }
  public ReactContext getCurrentReactContext() { return mCurrentReactContext; }
  public LifecycleState getLifecycleState() { return mLifecycleState; }

  public void createReactContextInBackground() {
    // A second call returns silently here, while React Native asserts and throws, asking that
    // recreateReactContextInBackground be used for reloads.
    if (mHasStartedCreatingInitialContext) return;
    recreateReactContextInBackground();
  }

  /**
   * The stored loader is always used, even with developer support and a main module path; React
   * Native would in that case try the dev server for the bundle.
   */
  public void recreateReactContextInBackground() { runCreateReactContext(mBundleLoader); }

  /** The fork: reload from another bundle file. */
  public void recreateReactContextInBackground(String jsBundleFile) {
    mBundleLoader = JSBundleLoader.createFileLoader(jsBundleFile);
    runCreateReactContext(mBundleLoader);
  }

  private void runCreateReactContext(JSBundleLoader loader) {
    mHasStartedCreatingInitialContext = true;
    ReactContext old = mCurrentReactContext;
    if (old != null) { old.destroy(); mCurrentReactContext = null; }
    ReactApplicationContext context = createReactContext(loader);
    mCurrentReactContext = context;
    if (mCurrentActivity != null && mLifecycleState == LifecycleState.RESUMED) context.onHostResume(mCurrentActivity);
    for (ReactRootView rootView : new ArrayList<>(mAttachedRootViews)) attachRootViewToInstance(rootView);
    for (ReactInstanceEventListener listener : mReactInstanceEventListeners) listener.onReactContextInitialized(context);
  }

  private ReactApplicationContext createReactContext(JSBundleLoader jsBundleLoader) {
    ReactApplicationContext reactContext = new ReactApplicationContext(mApplicationContext);
    NativeModuleCallExceptionHandler handler = mNativeModuleCallExceptionHandler != null ? mNativeModuleCallExceptionHandler : mDevSupportManager;
    reactContext.setNativeModuleCallExceptionHandler(handler);
    NativeModuleRegistryBuilder builder = mCatalystInstanceDelegate != null
        ? mCatalystInstanceDelegate.createNativeModuleRegistryBuilder(reactContext, this) : new NativeModuleRegistryBuilder(reactContext, this);
    for (ReactPackage p : mPackages) builder.processPackage(p);
    NativeModuleRegistry registry = builder.build();
    CatalystInstance instance = mCatalystInstanceDelegate != null
        ? mCatalystInstanceDelegate.createCatalystInstance(handler, jsBundleLoader, registry)
        : new CatalystInstanceImpl.Builder().setRegistry(registry).setJSBundleLoader(jsBundleLoader).setNativeModuleCallExceptionHandler(handler).build();
    reactContext.initializeWithInstance(instance);
    instance.initialize();
    instance.runJSBundle();
    return reactContext;
  }

  public List<ViewManager> getOrCreateViewManagers(ReactApplicationContext catalystApplicationContext) {
    // The list is built anew on each call and nothing is cached, unlike React Native, which keeps
    // the view managers it has built.
    List<ViewManager> all = new ArrayList<>();
    for (ReactPackage p : mPackages) if (!(p instanceof CoreModulesPackage)) all.addAll(p.createViewManagers(catalystApplicationContext));
    return all;
  }

  public void attachRootView(ReactRootView rootView) {
    mAttachedRootViews.add(rootView);
    rootView.removeAllViews();
    if (mCurrentReactContext != null && mCurrentReactContext.hasActiveCatalystInstance()) attachRootViewToInstance(rootView);
  }

  public void detachRootView(ReactRootView rootView) {
    if (mAttachedRootViews.remove(rootView) && mCurrentReactContext != null && mCurrentReactContext.hasActiveCatalystInstance()) {
      UIManagerModule ui = mCurrentReactContext.getCatalystInstance().getNativeModule(UIManagerModule.class);
      if (ui != null && rootView.getRootViewTag() > 0) ui.removeRootView(rootView.getRootViewTag());
    }
  }

  private void attachRootViewToInstance(ReactRootView rootView) {
    UIManagerModule ui = mCurrentReactContext.getCatalystInstance().getNativeModule(UIManagerModule.class);
    // Null goes in for the initial properties and the initial UI template, where React Native
    // passes the root view's own values; with no UI manager, a generated view id is used as the
    // tag.
    int tag = ui != null ? ui.addRootView(rootView, null, null) : ViewUtil.generateViewId();
    rootView.setRootViewTag(tag);
    rootView.runApplication();
  }

  public void addReactInstanceEventListener(ReactInstanceEventListener listener) { mReactInstanceEventListeners.add(listener); }
  public void removeReactInstanceEventListener(ReactInstanceEventListener listener) { mReactInstanceEventListeners.remove(listener); }

  public void onBackPressed() {
    ReactContext context = mCurrentReactContext;
    DeviceEventManagerModule m = context == null || !context.hasActiveCatalystInstance() ? null : context.getNativeModule(DeviceEventManagerModule.class);
    if (m != null) m.emitHardwareBackPressed(); else invokeDefaultOnBackPressed();
  }

  private void invokeDefaultOnBackPressed() {
    UiThreadUtil.assertOnUiThread();
    if (mDefaultBackButtonImpl != null) mDefaultBackButtonImpl.invokeDefaultOnBackPressed();
  }

  public void onNewIntent(Intent intent) {
    ReactContext context = mCurrentReactContext;
    if (context != null && mCurrentActivity != null) context.onNewIntent(mCurrentActivity, intent);
  }

  public void onHostPause() {
    mDefaultBackButtonImpl = null;
    mLifecycleState = LifecycleState.BEFORE_RESUME;
    if (mCurrentReactContext != null) mCurrentReactContext.onHostPause();
  }
  /**
   * A different activity is silently ignored here, whereas React Native asserts that the paused
   * activity is the current one and throws if it is not.
   */
  public void onHostPause(Activity activity) { if (activity == mCurrentActivity) onHostPause(); }

  public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
    mDefaultBackButtonImpl = defaultBackButtonImpl;
    onHostResume(activity);
  }
  public void onHostResume(Activity activity) {
    mCurrentActivity = activity;
    mLifecycleState = LifecycleState.RESUMED;
    if (mCurrentReactContext != null) mCurrentReactContext.onHostResume(activity);
  }

  public void onHostDestroy() {
    mLifecycleState = LifecycleState.BEFORE_CREATE;
    if (mCurrentReactContext != null) mCurrentReactContext.onHostDestroy();
    mCurrentActivity = null;
  }
  public void onHostDestroy(Activity activity) { if (activity == mCurrentActivity) onHostDestroy(); }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    if (mCurrentReactContext != null) mCurrentReactContext.onActivityResult(activity, requestCode, resultCode, data);
  }

  public void showDevOptionsDialog() { mDevSupportManager.showDevOptionsDialog(); }

  public void destroy() {
    onHostDestroy();
    if (mCurrentReactContext != null) { mCurrentReactContext.destroy(); mCurrentReactContext = null; }
    mHasStartedCreatingInitialContext = false;
    mAttachedRootViews.clear();
  }
}
