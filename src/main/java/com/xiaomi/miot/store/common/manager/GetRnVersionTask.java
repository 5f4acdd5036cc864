/*
 * Reads the React Native version from a bundle on an AsyncTask background thread and records it in
 * UserAgent, logging how many milliseconds the read took.
 */
package com.xiaomi.miot.store.common.manager;

import android.app.Application;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.xiaomi.miot.store.utils.Utils;
import com.xiaomi.youpin.common.util.AppInfo;
import com.xiaomi.youpin.log.LogUtils;
import com.xiaomi.youpin.youpin_common.UserAgent;

public class GetRnVersionTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "RNAppStoreApiManager";
    private String bundlePath;

    public GetRnVersionTask(String bundlePath) {
        this.bundlePath = bundlePath;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        long time = System.currentTimeMillis();
        Application context = AppInfo.getContext();
        // Without an application context nothing is read or logged.
        if (context == null) {
            return null;
        }
        String rnVersion = Utils.getRNVersionFromBundle(context, this.bundlePath);
        // An empty or null version leaves the value already in UserAgent untouched.
        if (!TextUtils.isEmpty(rnVersion)) {
            UserAgent.setRNVersion(rnVersion);
        }
        LogUtils.d(TAG, "GetRnVersionTask time:" + (System.currentTimeMillis() - time) + " " + rnVersion);
        return null;
    }
}
