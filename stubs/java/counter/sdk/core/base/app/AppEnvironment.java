// Stand-in for the pay counter SDK core (counter.sdk.core), which no registry serves: called members only.
package counter.sdk.core.base.app;

import android.content.Context;

public class AppEnvironment {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
