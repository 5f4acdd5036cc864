/*
 * An Android started service that downloads the ad list once and passes it to the ad cache. A
 * start intent with command 1 fetches only on Wi-Fi, 3G or 4G; otherwise the service stops at
 * once. The request runs asynchronously, and both callbacks stop the service after the single
 * attempt.
 */
package com.xiaomi.jr.ad;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.xiaomi.jr.api.ApiFactory;
import com.xiaomi.jr.model.AdInfo;
import com.xiaomi.jr.model.MiFiResponse;
import com.xiaomi.jr.utils.Utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdUpdateService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A missing extra defaults to 0, which matches no case, so such starts neither fetch
            // nor stop the service.
            switch (intent.getIntExtra("command", 0)) {
                case 1:
                    // fetch ads on qualified network only
                    if (isFastNetwork(this)) {
                        fetchAds(this);
                    } else {
                        stopSelf();
                    }
                    break;
            }
        }

        return START_NOT_STICKY;
    }

    private static boolean isFastNetwork(Context context) {
        String networkClass = Utils.getNetworkClass(context);
        return TextUtils.equals(networkClass, "WIFI")
                || TextUtils.equals(networkClass, "3G")
                || TextUtils.equals(networkClass, "4G");
    }

    private void fetchAds(final Context context) {
        ApiFactory.getInstance().getApi().getAds().enqueue(new Callback<MiFiResponse<List<AdInfo>>>() {
            @Override
            public void onResponse(Call<MiFiResponse<List<AdInfo>>> call, Response<MiFiResponse<List<AdInfo>>> response) {
                MiFiResponse<List<AdInfo>> data = response.body();
                // The body can be null for an unsuccessful HTTP status, and only a response
                // flagged successful updates the cache.
                if (data != null && data.getSuccess()) {
                    AdCache.update(context, data.getValue());
                }
                stopSelf();
            }

            @Override
            public void onFailure(Call<MiFiResponse<List<AdInfo>>> call, Throwable t) {
                stopSelf();
            }
        });
    }
}
