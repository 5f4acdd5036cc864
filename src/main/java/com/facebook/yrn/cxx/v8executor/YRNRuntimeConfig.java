/*
 * Bundles what a V8 executor needs when it is created: the env, an optional holder for an existing
 * JS context, and an options map. A context holder requires options. Without a holder the pointer
 * reads as 0, and options may be null, in which case the getter returns an empty map.
 */
package com.facebook.yrn.cxx.v8executor;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaScriptContextHolder;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.yrn.manager.YRNOptionsConfig;

public class YRNRuntimeConfig{

  private final JavaScriptContextHolder javaScriptContextHolder;
  private final YRNV8Env yrnv8Env;
  private final YRNOptionsConfig yrnOptions;

  public YRNRuntimeConfig(YRNV8Env yrnv8Env,JavaScriptContextHolder javaScriptContextHolder,YRNOptionsConfig yrnOptionsConfig){
    this.javaScriptContextHolder = javaScriptContextHolder;
    this.yrnv8Env = yrnv8Env;
    // If you need a JavaScriptContextHolder, then yrnOptionsConfig cannot be empty.
    if(javaScriptContextHolder != null){
        Assertions.assertCondition(yrnOptionsConfig != null,"Biz bundle should not had empty yrn Options,or polyfill will not execute!");
    }
    this.yrnOptions = yrnOptionsConfig;
  }

  public long getJsContextNativePointer(){
      // 0 means no existing context; otherwise the holder's native pointer is read again on each
      // call.
      return javaScriptContextHolder == null ? 0 : this.javaScriptContextHolder.get();
  }

  public YRNV8Env getYRNV8Env(){
    return this.yrnv8Env;
  }

  public WritableNativeMap getYRNOptionsConfig(){
      // A new native map is built on every call, either empty or copied from the options' hash
      // map, so later changes to the options object do not alter a map already handed out.
      return yrnOptions == null ? (WritableNativeMap) Arguments.createMap() : cloneMap(yrnOptions);
  }

  private WritableNativeMap cloneMap(YRNOptionsConfig yrnOptionsConfig){
    return Arguments.makeNativeMap(yrnOptionsConfig.toHashMap());
  }

}
