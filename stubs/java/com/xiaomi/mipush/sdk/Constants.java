// Stand-in for the system push SDK's constants (com.xiaomi.mipush.sdk, not served): the retry
// delays of a vendor-channel registration, in milliseconds.
package com.xiaomi.mipush.sdk;

public class Constants {
    public static final int[] ASSEMBLE_PUSH_RETRY_DELAY = {2000, 4000, 8000};
}
