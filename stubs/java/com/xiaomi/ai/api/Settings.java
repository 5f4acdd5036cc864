/* Stand-in for the maker's voice assistant SDK (AIVS, not served), written from its callers in shop2.xiaoai: the client's description. */
package com.xiaomi.ai.api;

public class Settings {
    public static class ClientInfo {
    }
}
