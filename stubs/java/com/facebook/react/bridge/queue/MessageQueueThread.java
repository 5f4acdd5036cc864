// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.bridge.queue;

public interface MessageQueueThread {
  void runOnQueue(Runnable runnable);
  boolean isOnThread();
  void assertIsOnThread();
  void quitSynchronous();
}
