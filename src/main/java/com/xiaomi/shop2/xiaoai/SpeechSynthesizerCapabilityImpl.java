/*
 * Reports speech playback start, with the text length, and finish to the UI handler as
 * SPEECH_SYNTHESIZER_STATE_CHANGE strings. PCM chunks are only logged.
 */
package com.xiaomi.shop2.xiaoai;

import com.xiaomi.ai.android.capability.SpeechSynthesizerCapability;
import com.xiaomi.shop2.util.Log;

public class SpeechSynthesizerCapabilityImpl extends SpeechSynthesizerCapability {

    private static final String TAG = SpeechSynthesizerCapabilityImpl.class.getSimpleName();

    private UiHandler mUiHandler;

    public SpeechSynthesizerCapabilityImpl(UiHandler handler) {
       mUiHandler = handler;
    }

    @Override
    public void onPlayStart(final int textLength) {
        Log.d(TAG, "onPlayStart");
        // Example: a length of 12 sends "onPlayStart:12", so receivers tell start from finish by
        // the prefix.
        mUiHandler.obtainMessage(UiHandler.SPEECH_SYNTHESIZER_STATE_CHANGE,("onPlayStart:"+textLength)).sendToTarget();
    }

    @Override
    public void onPlayFinish() {
        Log.d(TAG, "onPlayFinish");
        mUiHandler.obtainMessage(UiHandler.SPEECH_SYNTHESIZER_STATE_CHANGE,"onPlayFinish").sendToTarget();
    }

    @Override
    public void onPcmData(byte[] pcm) {
        // The PCM bytes are neither played nor forwarded here.
        Log.d(TAG, "onPcmData");
    }
}
