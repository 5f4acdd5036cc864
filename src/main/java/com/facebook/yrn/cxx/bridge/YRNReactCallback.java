/*
 * Callbacks that count pending JS calls up and down and signal a completed batch.
 */
package com.facebook.yrn.cxx.bridge;

import com.facebook.proguard.annotations.DoNotStrip;

@DoNotStrip
/* package */ interface YRNReactCallback {
  @DoNotStrip
  void decrementPendingJSCalls();

  @DoNotStrip
  void incrementPendingJSCalls();

  @DoNotStrip
  void onBatchComplete();
}
