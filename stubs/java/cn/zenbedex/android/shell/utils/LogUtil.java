// Stand-in for the FMAgent device-blackbox SDK (cn.zenbedex shell), which no registry serves: called members only.
package cn.zenbedex.android.shell.utils;

import android.util.Log;

public class LogUtil {
    public static void err(String message) {
        Log.e("FMAgent", String.valueOf(message));
    }
}
