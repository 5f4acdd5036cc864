/* Stand-in for the maker's voice assistant SDK (AIVS, not served), written from its callers in shop2.xiaoai: speech playback events. */
package com.xiaomi.ai.android.capability;

public abstract class SpeechSynthesizerCapability extends Capability {
    public void onPlayStart(int textLength) {
    }

    public void onPlayFinish() {
    }

    public void onPcmData(byte[] pcm) {
    }
}
