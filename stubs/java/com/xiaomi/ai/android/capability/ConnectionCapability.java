/* Stand-in for the maker's voice assistant SDK (AIVS, not served), written from its callers in shop2.xiaoai: the connection's hooks; the defaults serve. */
package com.xiaomi.ai.android.capability;

public abstract class ConnectionCapability extends Capability {
}
