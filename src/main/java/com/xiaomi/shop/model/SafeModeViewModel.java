/*
 * ViewModel that fetches plugin information from the server on demand and exposes it as LiveData.
 * requestPluginInfo posts to a trigger LiveData, and switchMap reacts by calling getPluginInfo.
 * That call starts a network request and returns a fresh LiveData, which receives the list on
 * success or null on error. switchMap only reacts while getPluginData has an active observer. A
 * trigger posted before anyone observes is handled once an observer arrives.
 */
package com.xiaomi.shop.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.plugin.lib.PluginInfo;
import com.xiaomi.shop2.plugin.provider.PluginDataManager;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SafeModeViewModel extends ViewModel {

    private LiveData<ArrayList<PluginInfo>> mPluginData;
    private final MutableLiveData<Void> mPluginLiveData = new MutableLiveData<>();

    public SafeModeViewModel() {
        // The trigger carries no data, so the lambda ignores the value. Every post, even of null,
        // counts as a new request, and switchMap then drops the previous request's LiveData.
        mPluginData = Transformations.switchMap(mPluginLiveData, ignored -> getPluginInfo());
    }

    /**
     * 对外暴露的插件信息数据，安全模式页面订阅此数据即可获取到最新的插件信息
     */
    public LiveData<ArrayList<PluginInfo>> getPluginData() {
        return mPluginData;
    }

    /**
     * 向服务器查询插件信息，结果通过 getPluginData 返回
     */
    public void requestPluginInfo() {
        // postValue lets this be called from any thread. Several calls made before the main thread
        // handles them may collapse into a single request.
        mPluginLiveData.postValue(null);
    }

    private LiveData<ArrayList<PluginInfo>> getPluginInfo() {
        final MutableLiveData<ArrayList<PluginInfo>> liveData = new MutableLiveData<>();
        HashMap<String, String> params = new HashMap<>();
        params.put("versionCode", Device.SHOP_VERSION + "");
        ShopJSONRequest request = ShopJSONRequest.builder()
                .setUrl(PluginDataManager.URL_APK_VERSION_PLUGIN)
                .addParams(params)
                .setTypeToken(new TypeReference<ArrayList<PluginInfo>>() {
                })
                .setShouldCache(false)
                .addHeader("App-Others", DeviceUtil.getDSid())
                .setListner(new Response.SimpleListener<ArrayList<PluginInfo>>() {
                    @Override
                    public void onSuccess(ArrayList<PluginInfo> data, boolean fromCache) {
                        liveData.postValue(data);
                    }
                    @Override
                    public void onError(VolleyError error) {
                        // On error observers receive null rather than an empty list, so the two
                        // cases stay distinguishable.
                        liveData.postValue(null);
                    }
                })
                .build();
        RequestQueueManager.getInstance().addRequest(request);
        return liveData;
    }
}
