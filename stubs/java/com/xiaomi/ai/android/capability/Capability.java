/* Stand-in for the maker's voice assistant SDK (AIVS, not served), written from its callers in shop2.xiaoai: what an app registers with the engine. */
package com.xiaomi.ai.android.capability;

public abstract class Capability {
}
