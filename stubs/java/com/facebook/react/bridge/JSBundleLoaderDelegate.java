// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.bridge;

import android.content.Context;

public interface JSBundleLoaderDelegate {
  void loadScriptFromAssets(android.content.res.AssetManager assetManager, String assetURL, boolean loadSynchronously);
  void loadScriptFromFile(String fileName, String sourceURL, boolean loadSynchronously);
  void setSourceURLs(String deviceURL, String remoteURL);
}
