// Stand-in for the Baidu map SDK v2 (com.baidu.platform.comapi, not served): whether the map
// platform hands results to the app; on by default, as no engine runs here.
package com.baidu.platform.comapi;

public class PlatformState {
    public static boolean enabled = true;
}
