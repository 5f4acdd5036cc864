// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.shell;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.fresco.FrescoModule;
import com.facebook.react.modules.network.NetworkingModule;
import com.facebook.react.uimanager.ViewManager;
import java.util.ArrayList;
import java.util.List;

/** The stock modules the code reaches from Java: networking and the Fresco set-up. */
public class MainReactPackage implements ReactPackage {
  private final MainPackageConfig mConfig;

  public MainReactPackage() { this(null); }
  public MainReactPackage(MainPackageConfig config) { mConfig = config; }

  @Override public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    List<NativeModule> modules = new ArrayList<>();
    modules.add(new FrescoModule(reactContext, true, mConfig != null ? mConfig.getFrescoConfig() : null));
    modules.add(new NetworkingModule(reactContext));
    return modules;
  }

  @Override public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) { return new ArrayList<>(); }
}
