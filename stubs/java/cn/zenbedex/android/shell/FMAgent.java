// Stand-in for the FMAgent device-blackbox SDK (anti-fraud), which no registry serves: it gathers
// nothing and gives no blackbox.
package cn.zenbedex.android.shell;

import android.content.Context;

public class FMAgent {
    public static final String ENV_SANDBOX = "sandbox";
    public static final String ENV_PRODUCTION = "production";

    public static void init(Context context, String env) {
    }

    public static String onEvent(Context context) {
        return null;
    }
}
