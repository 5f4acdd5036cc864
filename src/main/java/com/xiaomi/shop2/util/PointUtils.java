/*
 * Holds per-plugin counter entries keyed by plugin id in a shared map and passes the latest
 * counter info to an observable that observers register with. updatePointInfo refreshes the map
 * from a server response. updatePointDisplay reports a plugin click to the server and asks the app
 * to update its shopping count on success. notifyCommodityChanged triggers the observable.
 */
package com.xiaomi.shop2.util;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xiaomi.shop2.Listener.PointObservable;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.model.BaseUserCentralCounterInfo;
import com.xiaomi.shop2.model.PluginCounter;

import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class PointUtils {
    private static PointUtils mPointUtils = null;
    /**
     * Static, so every PointUtils instance shares this map; being concurrent, it can be read while
     * it is being refreshed.
     */
    private static final ConcurrentHashMap<String, PluginCounter> mTipMap = new ConcurrentHashMap<String, PluginCounter>(
            3);

    PointObservable mPointObservable = new PointObservable();

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static PointUtils getInstance() {
        if (mPointUtils == null) {
            mPointUtils = new PointUtils();
        }
        return mPointUtils;
    }

    PointUtils() {
    }

    public ConcurrentHashMap<String, PluginCounter> getTipMap() {
        return mTipMap;
    }

    public void updatePointInfo(BaseUserCentralCounterInfo response) {
        // A null response, or one without a plugin list, empties the map. A list only adds or
        // replaces entries, so ids missing from it stay, and a repeated id keeps the last entry.
        if (response == null) {
            mTipMap.clear();
        } else if (response.mCountPluginInfo != null) {
            for (int i = 0; i < response.mCountPluginInfo.size(); i++) {
                mTipMap.put(response.mCountPluginInfo.get(i).mPluginId,
                        response.mCountPluginInfo.get(i));
            }
        } else {
            mTipMap.clear();
        }
        // Passed on in every case, null included.
        mPointObservable.setCounterInfo(response);
    }

    public void updatePointDisplay(String id) {
        // Sends the plugin id uncached at high priority; errors are ignored.
        Request request = ShopJSONRequest
                .builder()
                .setUrl(HostManager.FORMAL_DOMAIN_APP_SHOPAPI + "user/click")
                .addParams("plugin_id", id).setClass(JSONObject.class)
                .setListner(new Response.Listener<JSONObject>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(JSONObject response,
                            boolean isResponseFromCache) {
                        if (response != null) {
                            // Only a true result field triggers the shopping count update; a
                            // missing field reads as false.
                            boolean result = response.optBoolean("result");
                            if (result) {
                                ShopApp.instance.updateShopingCount();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {

                    }

                    @Override
                    public void onFinish() {
                    }

                }).setShouldCache(false).setPriority(Request.Priority.HIGH).build();

        RequestQueueManager.getInstance().addRequest(request);
    }

    public void addPonitObserver(Observer observer) {
        if (observer != null) {
            mPointObservable.addObserver(observer);
        }
    }

    public void unRegisterPonitObserver(Observer observer) {
        if (observer != null) {
            mPointObservable.deleteObserver(observer);
        }
    }

    public void notifyCommodityChanged() {
        mPointObservable.notifyChanged();
    }

    public BaseUserCentralCounterInfo getCounterInfo() {
        return mPointObservable.getCounterInfo();
    }
}
