/* Stand-in for the maker's voice assistant SDK (AIVS, not served), written from its callers in shop2.xiaoai: the engine is a device that is not here; it starts and takes events, but no audio reaches a server and nothing answers. */
package com.xiaomi.ai.android.core;

import android.content.Context;

import com.xiaomi.ai.android.capability.Capability;
import com.xiaomi.ai.api.Settings;
import com.xiaomi.ai.api.common.Event;
import com.xiaomi.ai.core.AivsConfig;

import java.util.ArrayList;
import java.util.List;

public class Engine {
    private final List<Capability> mCapabilities = new ArrayList<>();
    private boolean mStarted;

    public static Engine create(Context context, AivsConfig config, Settings.ClientInfo clientInfo, int engineType) {
        return new Engine();
    }

    public void registerCapability(Capability capability) {
        mCapabilities.add(capability);
    }

    public boolean start() {
        mStarted = true;
        return true;
    }

    public void interrupt() {
    }

    public boolean postEvent(Event event) {
        return mStarted && event != null;
    }

    /** No connection takes the audio. */
    public boolean postData(byte[] data, int offset, int length, boolean isFinal) {
        return false;
    }

    public void release() {
        mStarted = false;
        mCapabilities.clear();
    }
}
