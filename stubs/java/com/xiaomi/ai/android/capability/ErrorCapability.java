/* Stand-in for the maker's voice assistant SDK (AIVS, not served), written from its callers in shop2.xiaoai: receives the engine's errors. */
package com.xiaomi.ai.android.capability;

import com.xiaomi.ai.error.AivsError;

public abstract class ErrorCapability extends Capability {
    public abstract void onError(AivsError error);
}
