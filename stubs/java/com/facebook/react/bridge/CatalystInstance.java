// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.bridge;

import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import java.util.Collection;

public interface CatalystInstance extends JSBundleLoaderDelegate {
  void runJSBundle();
  boolean hasRunJSBundle();
  String getSourceURL();
  void invokeCallback(int callbackID, NativeArray arguments);
  void callFunction(String module, String method, NativeArray arguments);
  void destroy();
  boolean isDestroyed();
  void initialize();
  ReactQueueConfiguration getReactQueueConfiguration();
  <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface);
  <T extends NativeModule> boolean hasNativeModule(Class<T> nativeModuleInterface);
  <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface);
  NativeModule getNativeModule(String moduleName);
  Collection<NativeModule> getNativeModules();
  void extendNativeModules(NativeModuleRegistry modules);
  void setGlobalVariable(String propName, String jsonValue);
  JavaScriptContextHolder getJavaScriptContextHolder();
  /**
   * React Native types this parameter as a list of JSIModuleSpec; here it accepts any list.
   */
  void addJSIModules(java.util.List<?> jsiModules);
}
