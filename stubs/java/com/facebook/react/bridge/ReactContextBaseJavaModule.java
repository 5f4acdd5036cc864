// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.bridge;

import android.app.Activity;

public abstract class ReactContextBaseJavaModule extends BaseJavaModule {
  private final ReactApplicationContext mReactApplicationContext;

  public ReactContextBaseJavaModule() { this(null); }
  public ReactContextBaseJavaModule(ReactApplicationContext reactContext) { mReactApplicationContext = reactContext; }

  protected final ReactApplicationContext getReactApplicationContext() { return mReactApplicationContext; }

  protected final Activity getCurrentActivity() { return mReactApplicationContext == null ? null : mReactApplicationContext.getCurrentActivity(); }
}
