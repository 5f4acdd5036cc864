/*
 * Native side of the hybrid bridge: it sends events with an optional Callback and returns
 * attributes by key.
 */
package com.xiaomi.jr.hybrid;

public interface NativeInterface {
    void sendEvent(int messageId, Object message, Callback callback);

    Object getAttribute(int key);

    class Callback {
        private int mId = -1;

        public void onResult(Object... result) {
            HybridCallbackManager.removeCallback(this);
        }

        /**
         * The id is generated on the first call, so -1 means none yet; onResult unregisters the
         * callback.
         */
        public int id() {
            if (mId < 0) {
                mId = HybridCallbackManager.generateCallbackId(this);
            }
            return mId;
        }
    }
}
