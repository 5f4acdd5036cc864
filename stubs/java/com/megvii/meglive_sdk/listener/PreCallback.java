/* Stand-in for the megvii MegLive face-liveness SDK (not served by any registry): the preparation callback. */
package com.megvii.meglive_sdk.listener;

public interface PreCallback {
    void onPreStart();

    void onPreFinish(String token, int errorCode, String errorMessage);
}
