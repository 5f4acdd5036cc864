// Stand-in for the Baidu map SDK v2 (com.baidu.mapapi, not served): no map engine or tiles here; the manager
// only keeps whether it was started. Called members only.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    private boolean mStarted;

    public BMapManager(Context context) {
    }

    /** Sets the (absent) engine up; the key's permission answer would come later through the
     * general listener from Baidu's server, which is not here, so none comes. */
    public boolean init(String key, Object generalListener) {
        return true;
    }

    public boolean start() {
        mStarted = true;
        return true;
    }

    public boolean stop() {
        mStarted = false;
        return true;
    }

    public void destroy() {
        mStarted = false;
    }
}
