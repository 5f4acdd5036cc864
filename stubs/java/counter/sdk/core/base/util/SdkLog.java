// Stand-in for the pay counter SDK core (counter.sdk.core), which no registry serves: called members only.
package counter.sdk.core.base.util;

import android.util.Log;

public enum SdkLog {
    PROXY;

    public void log(String tag, String message) {
        Log.d(tag, message);
    }

    /** Details (such as orders) are not logged by the stand-in. */
    public void logDetail(String tag, String message) {
    }
}
