// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.WritableArray;

public interface JSTimers extends JavaScriptModule {
  void callTimers(WritableArray timerIDs);
  void callIdleCallbacks(double frameTime);
  void emitTimeDriftWarning(String warningMessage);
}
