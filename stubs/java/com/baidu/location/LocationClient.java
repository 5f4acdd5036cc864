/* Stand-in for the Baidu location SDK (no registry serves it): no location service here; a request
 * answers with type 167 (server failure), which the callers treat as no fix. Called members only. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private boolean mStarted;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) { }

    public void registerLocationListener(BDLocationListener listener) {
        if (!mListeners.contains(listener)) mListeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) { mListeners.remove(listener); }

    public void start() { mStarted = true; }

    public void stop() { mStarted = false; }

    public boolean isStarted() { return mStarted; }

    public int requestLocation() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener l : new ArrayList<BDLocationListener>(mListeners)) {
                    l.onReceiveLocation(new BDLocation());
                }
            }
        });
        return 0;
    }
}
