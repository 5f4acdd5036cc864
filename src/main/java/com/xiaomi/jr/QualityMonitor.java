package com.xiaomi.jr;

import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.http.MifiHttpManager;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reports a quality event (a failure or a slow call) of the app to the monitor log
 * (QualityApi.report): category, event and its key/value pairs as JSON. Fire and forget.
 */
public class QualityMonitor {
    private static final String TAG = "QualityMonitor";
    private static final int END_CLIENT = 1;

    public static void alert(String category, String event, String... keyValues) {
        JSONObject data = new JSONObject();
        try {
            for (int i = 0; keyValues != null && i + 1 < keyValues.length; i += 2) {
                data.put(keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            MifiLog.w(TAG, "alert data: " + e);
        }
        MifiLog.w(TAG, category + "/" + event + " " + data);
        MifiHttpManager.get().createApi(QualityApi.class)
                .report(END_CLIENT, false, category, event, data.toString(), System.currentTimeMillis())
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        MifiLog.w(TAG, "report failed: " + t);
                    }
                });
    }
}
