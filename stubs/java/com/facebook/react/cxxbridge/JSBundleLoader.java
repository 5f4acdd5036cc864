// Stand-in for React Native 0.4x's C++-bridge bundle loader (com.facebook.react.cxxbridge), written from the
// tree's JSMishopBundleLoader; no JS engine runs here.
package com.facebook.react.cxxbridge;

/** Loads a bundle into the old bridge's instance. */
public abstract class JSBundleLoader {
  public abstract void loadScript(CatalystInstanceImpl instance);

  public abstract String getSourceUrl();
}
