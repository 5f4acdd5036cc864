// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.bridge;

/** A Promise that hands its outcome to two callbacks, as the bridge does. */
public class PromiseImpl implements Promise {
  private Callback mResolve;
  private Callback mReject;

  public PromiseImpl(Callback resolve, Callback reject) { mResolve = resolve; mReject = reject; }

  @Override public void resolve(Object value) { if (mResolve != null) mResolve.invoke(value); mResolve = null; mReject = null; }
  @Override public void reject(String code, String message) { reject(code, message, null, null); }
  @Override public void reject(String code, Throwable throwable) { reject(code, null, throwable, null); }
  @Override public void reject(String code, String message, Throwable throwable) { reject(code, message, throwable, null); }
  @Override public void reject(Throwable throwable) { reject(null, null, throwable, null); }
  @Override public void reject(Throwable throwable, WritableMap userInfo) { reject(null, null, throwable, userInfo); }
  @Override public void reject(String code, WritableMap userInfo) { reject(code, null, null, userInfo); }
  @Override public void reject(String code, Throwable throwable, WritableMap userInfo) { reject(code, null, throwable, userInfo); }
  @Override public void reject(String code, String message, WritableMap userInfo) { reject(code, message, null, userInfo); }
  @Override public void reject(String message) { reject(null, message, null, null); }
  @Override public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {
    if (mReject == null) { mResolve = null; return; }
    // Unlike React Native's, the error map built here gets no native stack trace from the
    // throwable.
    WritableMap error = new WritableNativeMap();
    error.putString("code", code == null ? "EUNSPECIFIED" : code);
    error.putString("message", message != null ? message : throwable != null ? throwable.getMessage() : "Error not specified.");
    if (userInfo != null) error.putMap("userInfo", userInfo);
    mReject.invoke(error);
    mResolve = null;
    mReject = null;
  }
}
