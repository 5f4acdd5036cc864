/* Stand-in for the megvii MegLive face-liveness SDK (not served by any registry): the detection callback with the recorded file. */
package com.megvii.meglive_sdk.listener;

public interface DetectCallbackWithFile {
    void onDetectFinish(String token, int errorCode, String errorMessage, String data, MegliveLocalFileInfo localFileInfo);
}
