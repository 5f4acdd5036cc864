// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.uimanager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ViewManagerRegistry {
  private final Map<String, ViewManager> mViewManagers = new HashMap<>();
  private final UIManagerModule.ViewManagerResolver mViewManagerResolver;

  public ViewManagerRegistry(UIManagerModule.ViewManagerResolver viewManagerResolver) { mViewManagerResolver = viewManagerResolver; }
  public ViewManagerRegistry(List<ViewManager> viewManagerList) {
    mViewManagerResolver = null;
    for (ViewManager vm : viewManagerList) mViewManagers.put(vm.getName(), vm);
  }
  public ViewManagerRegistry(Map<String, ViewManager> viewManagerMap) {
    mViewManagerResolver = null;
    if (viewManagerMap != null) mViewManagers.putAll(viewManagerMap);
  }

  public ViewManager get(String className) {
    ViewManager vm = mViewManagers.get(className);
    if (vm == null && mViewManagerResolver != null) {
      vm = mViewManagerResolver.getViewManager(className);
      if (vm != null) mViewManagers.put(className, vm);
    }
    if (vm == null) throw new IllegalViewOperationException("No ViewManager defined for class " + className);
    return vm;
  }
}
