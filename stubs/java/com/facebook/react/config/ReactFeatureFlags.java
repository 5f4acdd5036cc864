// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.config;

public class ReactFeatureFlags {
  public static volatile boolean useTurboModules = false;
}
