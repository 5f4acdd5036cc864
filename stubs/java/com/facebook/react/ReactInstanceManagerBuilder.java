// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.uimanager.UIImplementationProvider;
import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManagerBuilder {
  private final List<ReactPackage> mPackages = new ArrayList<>();
  private String mJSBundleAssetUrl;
  private JSBundleLoader mJSBundleLoader;
  private String mJSMainModulePath;
  private Application mApplication;
  private boolean mUseDeveloperSupport;
  private LifecycleState mInitialLifecycleState;
  private UIImplementationProvider mUIImplementationProvider;
  private NativeModuleCallExceptionHandler mNativeModuleCallExceptionHandler;
  private Activity mCurrentActivity;
  /**
   * This builder has no setters for the UI implementation provider, the default back handler or
   * the minimum frame time, so they stay null, null and -1; React Native's builder offers a setter
   * for each.
   */
  private DefaultHardwareBackBtnHandler mDefaultHardwareBackBtnHandler;
  private int mMinTimeLeftInFrameForNonBatchedOperationMs = -1;

  ReactInstanceManagerBuilder() {}

  public ReactInstanceManagerBuilder setJSBundleFile(String jsBundleFile) {
    if (jsBundleFile.startsWith("assets://")) { mJSBundleAssetUrl = jsBundleFile; mJSBundleLoader = null; return this; }
    return setJSBundleLoader(JSBundleLoader.createFileLoader(jsBundleFile));
  }
  public ReactInstanceManagerBuilder setJSBundleLoader(JSBundleLoader jsBundleLoader) { mJSBundleLoader = jsBundleLoader; mJSBundleAssetUrl = null; return this; }
  public ReactInstanceManagerBuilder setJSMainModulePath(String jsMainModulePath) { mJSMainModulePath = jsMainModulePath; return this; }
  public ReactInstanceManagerBuilder addPackages(List<ReactPackage> reactPackages) { mPackages.addAll(reactPackages); return this; }
  public ReactInstanceManagerBuilder setApplication(Application application) { mApplication = application; return this; }
  public ReactInstanceManagerBuilder setCurrentActivity(Activity activity) { mCurrentActivity = activity; return this; }
  public ReactInstanceManagerBuilder setUseDeveloperSupport(boolean useDeveloperSupport) { mUseDeveloperSupport = useDeveloperSupport; return this; }
  public ReactInstanceManagerBuilder setInitialLifecycleState(LifecycleState initialLifecycleState) { mInitialLifecycleState = initialLifecycleState; return this; }
  public ReactInstanceManagerBuilder setNativeModuleCallExceptionHandler(NativeModuleCallExceptionHandler handler) { mNativeModuleCallExceptionHandler = handler; return this; }

  public ReactInstanceManager build() {
    if (mApplication == null) throw new IllegalStateException("Application property has not been set with this builder");
    if (mInitialLifecycleState == LifecycleState.RESUMED && mCurrentActivity == null) throw new IllegalStateException("Activity needs to be set if initial lifecycle state is resumed");
    if (!mUseDeveloperSupport && mJSBundleAssetUrl == null && mJSBundleLoader == null) throw new IllegalStateException("JS Bundle File or Asset URL has to be provided when dev support is disabled");
    if (mJSMainModulePath == null && mJSBundleAssetUrl == null && mJSBundleLoader == null) throw new IllegalStateException("Either MainModulePath or JS Bundle File needs to be provided");
    JSBundleLoader loader = mJSBundleLoader != null ? mJSBundleLoader
        : mJSBundleAssetUrl != null ? JSBundleLoader.createAssetLoader(mApplication, mJSBundleAssetUrl, false) : null;
    // Unlike React Native's build, no JavaScript executor factory is chosen and no native
    // libraries are loaded before the manager is made.
    return new ReactInstanceManager(mApplication, mCurrentActivity, mDefaultHardwareBackBtnHandler, loader, mJSMainModulePath, mPackages,
        mUseDeveloperSupport, mInitialLifecycleState == null ? LifecycleState.BEFORE_CREATE : mInitialLifecycleState,
        mUIImplementationProvider, mNativeModuleCallExceptionHandler, mMinTimeLeftInFrameForNonBatchedOperationMs);
  }
}
