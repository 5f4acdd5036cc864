/* Stand-in for the megvii MegLive face-liveness SDK (not served by any registry): receives the best face image (base64). */
package com.megvii.meglive_sdk.listener;

public interface ImageCallBack {
    void onImage(String image);
}
