/*
 * JavaScriptExecutor whose native part is created from a YRNRuntimeConfig. The static block loads
 * its native library, and the constructor passes the config's env, context pointer and options map
 * to initHybrid. The base class then holds the returned HybridData.
 */
package com.facebook.yrn.cxx.v8executor;

import com.facebook.jni.HybridData;
import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.JavaScriptExecutor;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.soloader.SoLoader;

@DoNotStrip
public class YRNV8Executor extends JavaScriptExecutor {

  static {
    SoLoader.loadLibrary("yrnv8executor");
  }

  /* package */
  YRNV8Executor(YRNRuntimeConfig YRNRuntimeConfig) {
    super(
        initHybrid(YRNRuntimeConfig.getYRNV8Env(), YRNRuntimeConfig.getJsContextNativePointer(),YRNRuntimeConfig.getYRNOptionsConfig()));
  }

  @Override
  public String getName() {
    return "YRNV8Executor";
  }

  private static native HybridData initHybrid(YRNV8Env yrnv8Env,long jContextNativePointer, WritableNativeMap yrnBundleConfig);
}
