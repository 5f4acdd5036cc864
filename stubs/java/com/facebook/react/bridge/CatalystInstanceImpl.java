// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.bridge;

import android.content.res.AssetManager;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A React instance without a JS engine: native modules are real; calls into JS modules are kept
 * in {@link #getJSCalls()} (module, method, arguments), and the bundle is only recorded as loaded.
 */
public class CatalystInstanceImpl implements CatalystInstance {
  private final NativeModuleRegistry mNativeModuleRegistry;
  private final JSBundleLoader mJSBundleLoader;
  private final ReactQueueConfiguration mReactQueueConfiguration;
  private final NativeModuleCallExceptionHandler mNativeModuleCallExceptionHandler;
  private final JavaScriptExecutor mJavaScriptExecutor;
  private final Map<Class<?>, Object> mJSModules = new HashMap<>();
  private final List<Object[]> mJSCalls = Collections.synchronizedList(new ArrayList<Object[]>());
  private final Map<String, String> mGlobalVariables = new HashMap<>();
  private volatile boolean mDestroyed;
  private boolean mJSBundleHasLoaded;
  private String mSourceURL;

  protected CatalystInstanceImpl(ReactQueueConfiguration queueConfiguration, JavaScriptExecutor jsExecutor, NativeModuleRegistry registry,
      JSBundleLoader jsBundleLoader, NativeModuleCallExceptionHandler nativeModuleCallExceptionHandler) {
    // React Native creates the queue threads from a ReactQueueConfigurationSpec; this stub's
    // Builder has no setter for one, so build() always passes null here and a default
    // ReactQueueConfigurationImpl is used.
    mReactQueueConfiguration = queueConfiguration != null ? queueConfiguration : new ReactQueueConfigurationImpl();
    mJavaScriptExecutor = jsExecutor;
    mNativeModuleRegistry = registry;
    mJSBundleLoader = jsBundleLoader;
    mNativeModuleCallExceptionHandler = nativeModuleCallExceptionHandler;
  }

  public static class Builder {
    private ReactQueueConfiguration mReactQueueConfiguration;
    private JSBundleLoader mJSBundleLoader;
    private NativeModuleRegistry mRegistry;
    private JavaScriptExecutor mJSExecutor;
    private NativeModuleCallExceptionHandler mNativeModuleCallExceptionHandler;

    public Builder setRegistry(NativeModuleRegistry registry) { mRegistry = registry; return this; }
    public Builder setJSBundleLoader(JSBundleLoader loader) { mJSBundleLoader = loader; return this; }
    public Builder setJSExecutor(JavaScriptExecutor jsExecutor) { mJSExecutor = jsExecutor; return this; }
    public Builder setNativeModuleCallExceptionHandler(NativeModuleCallExceptionHandler handler) { mNativeModuleCallExceptionHandler = handler; return this; }
    /**
     * React Native's Builder asserts that each part is set; this build() accepts nulls, and the
     * null checks in the methods below cover a missing registry, loader or executor.
     */
    public CatalystInstanceImpl build() { return new CatalystInstanceImpl(mReactQueueConfiguration, mJSExecutor, mRegistry, mJSBundleLoader, mNativeModuleCallExceptionHandler); }
  }

  /** Calls made into JS modules, oldest first: {module simple name, method name, Object[] args}. */
  public List<Object[]> getJSCalls() { return mJSCalls; }

  /**
   * React Native asserts that the bundle has not been loaded yet and then executes it; this stub
   * allows repeated runs and only records the URL the loader returns.
   */
  @Override public void runJSBundle() {
    if (mJSBundleLoader != null) mSourceURL = mJSBundleLoader.loadScript(this);
    mJSBundleHasLoaded = true;
  }
  @Override public boolean hasRunJSBundle() { return mJSBundleHasLoaded; }
  @Override public String getSourceURL() { return mSourceURL; }
  @Override public void loadScriptFromAssets(AssetManager assetManager, String assetURL, boolean loadSynchronously) { mSourceURL = assetURL; }
  @Override public void loadScriptFromFile(String fileName, String sourceURL, boolean loadSynchronously) { mSourceURL = sourceURL; }
  @Override public void setSourceURLs(String deviceURL, String remoteURL) { mSourceURL = deviceURL; }
  @Override public void invokeCallback(int callbackID, NativeArray arguments) { mJSCalls.add(new Object[] {"callback", String.valueOf(callbackID), new Object[] {arguments}}); }
  @Override public void callFunction(String module, String method, NativeArray arguments) { mJSCalls.add(new Object[] {module, method, new Object[] {arguments}}); }

  @Override public void destroy() {
    if (mDestroyed) return;
    mDestroyed = true;
    if (mNativeModuleRegistry != null) mNativeModuleRegistry.notifyJSInstanceDestroy();
    if (mJavaScriptExecutor != null) mJavaScriptExecutor.close();
  }
  @Override public boolean isDestroyed() { return mDestroyed; }
  @Override public void initialize() { if (mNativeModuleRegistry != null) mNativeModuleRegistry.notifyJSInstanceInitialized(); }
  @Override public ReactQueueConfiguration getReactQueueConfiguration() { return mReactQueueConfiguration; }

  @Override public synchronized <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
    Object module = mJSModules.get(jsInterface);
    if (module == null) {
      module = Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] {jsInterface}, new InvocationHandler() {
        @Override public Object invoke(Object proxy, Method method, Object[] args) {
          if (method.getDeclaringClass() == Object.class) {
            if (method.getName().equals("equals")) return proxy == args[0];
            if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
            return jsInterface.getSimpleName();
          }
          mJSCalls.add(new Object[] {jsInterface.getSimpleName(), method.getName(), args == null ? new Object[0] : args});
          return null;
        }
      });
      mJSModules.put(jsInterface, module);
    }
    return jsInterface.cast(module);
  }

  @Override public <T extends NativeModule> boolean hasNativeModule(Class<T> nativeModuleInterface) { return mNativeModuleRegistry != null && mNativeModuleRegistry.hasModule(nativeModuleInterface); }
  @Override public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) { return mNativeModuleRegistry == null ? null : mNativeModuleRegistry.getModule(nativeModuleInterface); }
  @Override public NativeModule getNativeModule(String moduleName) { return mNativeModuleRegistry == null ? null : mNativeModuleRegistry.getModule(moduleName); }
  @Override public Collection<NativeModule> getNativeModules() { return mNativeModuleRegistry == null ? new ArrayList<NativeModule>() : mNativeModuleRegistry.getAllModules(); }
  @Override public void extendNativeModules(NativeModuleRegistry modules) { if (mNativeModuleRegistry != null) mNativeModuleRegistry.registerModules(modules); }
  @Override public void setGlobalVariable(String propName, String jsonValue) { mGlobalVariables.put(propName, jsonValue); }
  /**
   * Each call returns a new holder wrapping 0 rather than a pointer to a JS runtime.
   */
  @Override public JavaScriptContextHolder getJavaScriptContextHolder() { return new JavaScriptContextHolder(0); }
  @Override public void addJSIModules(List<?> jsiModules) {}
  public NativeModuleRegistry getNativeModuleRegistry() { return mNativeModuleRegistry; }
}
