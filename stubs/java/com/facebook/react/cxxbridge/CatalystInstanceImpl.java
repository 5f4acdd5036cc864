// Stand-in for React Native 0.4x's C++-bridge instance (com.facebook.react.cxxbridge) with the shop fork's
// split-bundle loads, written from the tree's JSMishopBundleLoader; no JS engine runs here, so the scripts
// loaded are only recorded, in order.
package com.facebook.react.cxxbridge;

import java.util.ArrayList;
import java.util.List;

public class CatalystInstanceImpl {
  private final List<Object> mLoadedScripts = new ArrayList<>();

  /** the application (base) script the fork's unbundle holds */
  public void loadScriptMishopApplication() { mLoadedScripts.add("application"); }

  public void loadScriptFromMishopFile(String fileName) { mLoadedScripts.add(fileName); }

  public void loadScriptFromMishopMem(byte[] content) { mLoadedScripts.add(content); }
}
