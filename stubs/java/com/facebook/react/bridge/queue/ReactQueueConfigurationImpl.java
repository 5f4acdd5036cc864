// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.bridge.queue;

import com.facebook.react.bridge.UiThreadUtil;

/** Every queue runs on the main looper here. */
public class ReactQueueConfigurationImpl implements ReactQueueConfiguration {
  private final MessageQueueThread mThread = new MessageQueueThread() {
    @Override public void runOnQueue(Runnable runnable) { UiThreadUtil.runOnUiThread(runnable); }
    @Override public boolean isOnThread() { return UiThreadUtil.isOnUiThread(); }
    @Override public void assertIsOnThread() { UiThreadUtil.assertOnUiThread(); }
    @Override public void quitSynchronous() {}
  };

  public static ReactQueueConfigurationImpl create(ReactQueueConfigurationSpec spec, QueueThreadExceptionHandler exceptionHandler) {
    return new ReactQueueConfigurationImpl();
  }

  @Override public MessageQueueThread getUIQueueThread() { return mThread; }
  @Override public MessageQueueThread getNativeModulesQueueThread() { return mThread; }
  @Override public MessageQueueThread getJSQueueThread() { return mThread; }
  @Override public void destroy() {}
}
