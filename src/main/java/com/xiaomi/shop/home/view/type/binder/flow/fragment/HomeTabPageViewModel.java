/*
 * Turns request parameter objects into network calls and exposes the results as LiveData for the
 * tab page. Calling requestData or requestSimilarRecommendData sets a trigger LiveData, and
 * switchMap then asks the stateless Repo for a fresh LiveData. Repo compares the URL with a fixed
 * container path. It either sends a plain parameter request or a MiOneRequest whose body is a JSON
 * array, queues it at high priority, and sets the result from the listener. Because of switchMap,
 * only the LiveData for the most recent trigger stays observed, so a late reply to an earlier
 * request is not delivered.
 */
package com.xiaomi.shop.home.view.type.binder.flow.fragment;

import android.text.TextUtils;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xiaomi.mobilestats.common.SpmStatManager;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.MiOneRequest;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.util.Coder;
import com.xiaomi.shop2.util.PreferenceUtil;
import com.dorleno.ypdbase.utils.LogUtils;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理HomeTabPageFragment页面数据的ViewModel
 * 负责网络请求
 */
public class HomeTabPageViewModel extends ViewModel {

    private static final String TAG = "HomeTabPageViewModel";

    /** 请求数据的参数封装 */
    public static class TabPageRequestParam {
        /**
         * Copied unchanged into TabPageResponseBean, so the observer can tell preloaded results
         * from live ones.
         */
        private boolean mIsPreload;
        private String mUrl;
        private HashMap<String, String> mParamMap;
        /**
         * Stays 0 when one of the constructors without an offset is used.
         */
        private int mOffset;

        public TabPageRequestParam(boolean isPreload, String url, HashMap<String, String> map) {
            this.mIsPreload = isPreload;
            this.mUrl = url;
            this.mParamMap = map;
        }

        public TabPageRequestParam(boolean isPreload, String url, HashMap<String, String> map, int offset) {
            this.mIsPreload = isPreload;
            this.mOffset = offset;
            this.mUrl = url;
            this.mParamMap = map;
        }

        /**
         * Shorthand for a non-preload request.
         */
        public TabPageRequestParam(String url, HashMap<String, String> paramMap) {
            this(false, url, paramMap);
        }

        public TabPageRequestParam(String url, HashMap<String, String> paramMap, int offset) {
            this(false, url, paramMap, offset);
        }
    }

    /** 相似推荐用的请求参数类 */
    public static class SimilarRequestParam {
        /**
         * Decides which endpoint Repo uses; it must match the container similarity URL exactly to
         * take the MiOneRequest path.
         */
        private String mUrl;
        /**
         * Sent to the server under the key "id".
         */
        private String mProductId;

        public SimilarRequestParam(String url, String productId) {
            this.mUrl = url;
            this.mProductId = productId;
        }
    }

    /** 首页返回数据的包装类 */
    public static class TabPageResponseBean {
        // 请求的网络数据
        public String mResponse;
        // 是否是预加载数据
        public boolean mIsPreload;
        // 请求失败时的错误
        public VolleyError error;

        /**
         * Repo's listeners fill either response or error and leave the other null.
         */
        public TabPageResponseBean(String response, boolean isPreload, VolleyError error) {
            this.mResponse = response;
            this.mIsPreload = isPreload;
            this.error = error;
        }
    }

    /**
     * Setting a value here is what starts a request, through the switchMap on mData.
     */
    private MutableLiveData<TabPageRequestParam> mRequestParamData = new MutableLiveData<>();
    private MutableLiveData<SimilarRequestParam> mRequestSimilarRecommendData = new MutableLiveData<>();
    /**
     * Repo keeps no fields, so one instance can serve every request of this ViewModel.
     */
    private Repo mRepo = new Repo();
    // 最终数据层LiveData
    public LiveData<TabPageResponseBean> mData = Transformations.switchMap(mRequestParamData, new Function<TabPageRequestParam, LiveData<TabPageResponseBean>>() {
        @Override
        public LiveData<TabPageResponseBean> apply(TabPageRequestParam input) {
            // switchMap runs this only while mData has an active observer; a trigger set earlier
            // is applied once an observer attaches. A null return removes the previous source
            // without emitting anything.
            return mRepo.getHomeTabPageData(input.mUrl, input.mParamMap, input.mIsPreload);
        }
    });

    public LiveData<TabPageFlowBean> mSimilarRecommendData = Transformations.switchMap(mRequestSimilarRecommendData, new Function<SimilarRequestParam, LiveData<TabPageFlowBean>>() {
        @Override
        public LiveData<TabPageFlowBean> apply(SimilarRequestParam  input) {
            // Each new SimilarRequestParam replaces the observed source, so only the newest
            // similar request can reach the helper's observer.
            return mRepo.getSimilarRecommendData(input);
        }
    });

    public HomeTabPageViewModel() {

    }

    /**
     * 获取相似推荐数据
     */
    public void requestSimilarRecommendData(SimilarRequestParam param) {
        // MutableLiveData.setValue must be called on the main thread.
        mRequestSimilarRecommendData.setValue(param);
    }

    /**
     *  获取Tab下的数据
     * @param param 请求数据的参数
     */
    public void requestData(TabPageRequestParam param) {
        // 执行getHomeTabPageData方法
        mRequestParamData.setValue(param);
    }

    private static class Repo {

        /**
         * 对外提供ViewModel数据层的方法
         */
        LiveData<TabPageResponseBean> getHomeTabPageData(String url, HashMap<String, String> paramMap, boolean isPreload) {
            // A null or empty map gives null, so mData emits nothing for this trigger and no
            // request is sent.
            if (paramMap == null || paramMap.keySet() == null || paramMap.keySet().size() == 0) {
                return null;
            } else {
                MutableLiveData<TabPageResponseBean> liveData = new MutableLiveData<>();
                // Routing depends on exact string equality with the container feed URL; any other
                // URL, including the same path with extra query text, takes the plain request
                // path.
                if (urlIsHomeFeed(url)) {
                    sendHomeFeedRequest(liveData, url, paramMap, isPreload);
                } else {
                    sendNotHomeFeedRequest(liveData, url, paramMap, isPreload);
                }
                return liveData;
            }
        }

        LiveData<TabPageFlowBean> getSimilarRecommendData(SimilarRequestParam param) {
            boolean isHomeSimilar = urlIsHomeSimilarity(param.mUrl);
            MutableLiveData<TabPageFlowBean> liveData = new MutableLiveData<>();

            if (isHomeSimilar) {
                sendHomeSimilarRequest(param.mProductId, param.mUrl, liveData);
            } else {
                sendNotHomeSimilarRequest(param.mProductId, param.mUrl, liveData);
            }
           return liveData;
        }

        // 第一种Url不走mioneContainer
        private void sendNotHomeFeedRequest(MutableLiveData<TabPageResponseBean> liveData, String url, HashMap<String, String> paramMap, boolean isPreload) {
            // The map is sent as ordinary request parameters, and caching is off, so every trigger
            // reaches the network.
            ShopJSONRequest.Builder editor = ShopJSONRequest.<String>builder()
                    .setUrl(url)
                    .setClass(String.class)
                    .addParams(paramMap)
                    .setShouldCache(false)
                    .setListner(new Response.SimpleListener<String>() {
                        @Override
                        public void onSuccess(String response, boolean isCache) {
                            super.onSuccess(response, isCache);
                            // The preload flag comes from the trigger parameter, not from the
                            // response.
                            liveData.setValue(new TabPageResponseBean(response, isPreload, null));
                        }

                        @Override
                        public void onError(VolleyError error) {
                            super.onError(error);
                            // A failure still emits a bean, with a null response and the error, so
                            // the observer must check error first.
                            liveData.setValue(new TabPageResponseBean(null, isPreload, error));
                        }
                    })
                    .setPriority(Request.Priority.HIGH);
            RequestQueueManager.getInstance().addRequest(editor.build());
        }

        // 走MioneContainer请求
        private void sendHomeFeedRequest(MutableLiveData<TabPageResponseBean> liveData, String url, HashMap<String, String> paramMap, boolean isPreload) {
            //构造MiOneRequest的json
            JSONArray arr = new JSONArray();
            // The body is a two-element array: an empty object, then the parameters as string
            // fields. For example, {"page":"2"} becomes [{},{"page":"2"}].
            JSONObject emptyJson = new JSONObject();
            arr.put(emptyJson);
            JSONObject contentJson = new JSONObject();
            try {
                Set<String> keySet = paramMap.keySet();
                for (String key : keySet) {
                    contentJson.put(key, paramMap.get(key));
                }
                arr.put(contentJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Logs the fixed container host path, not the url actually requested.
            LogUtils.d(TAG, "feed url "+HostManager.getMioneHost() + HostManager.HOME_HTTP);
            // Unlike the plain path, the parameters travel only inside the JSON body set here.
            MiOneRequest request = MiOneRequest.<String>builder()
                    .setMiOneRequestJson(arr.toString())
                    .setUrl(url)
                    .setClass(String.class)
                    .setShouldCache(false)
                    .setListner(new Response.SimpleListener<String>() {
                        @Override
                        public void onSuccess(String response, boolean isCache) {
                            super.onSuccess(response, isCache);
                            LogUtils.d(TAG, "response");
                            liveData.setValue(new TabPageResponseBean(response, isPreload, null));
                        }

                        @Override
                        public void onError(VolleyError error) {
                            super.onError(error);
                            liveData.setValue(new TabPageResponseBean(null, isPreload, error));
                        }
                    })
                    .setPriority(Request.Priority.HIGH)
                    .build();
            RequestQueueManager.getInstance().addRequest(request);
        }

        /**
         * Always asks for four items from a fixed endpoint, with source "home" and the spm_b value
         * for "home".
         */
        private void sendNotHomeSimilarRequest(String productId, String url, MutableLiveData<TabPageFlowBean> liveData) {
            HashMap<String, String> params = new HashMap<>();
            params.put("id", productId);
            params.put("count", "4");
            params.put("source", "home");
            params.put("spm_b", SpmStatManager.getInstance().getSpmB("home"));
            ShopJSONRequest.Builder editor = ShopJSONRequest.<TabPageFlowBean>builder()
                    .setUrl(HostManager.FORMAL_DOMAIN_APP_SHOPAPI_HTTPS.concat("home/similarity"))
                    .setClass(TabPageFlowBean.class)
                    .addParams(params)
                    .setShouldCache(false)
                    .setListner(new Response.SimpleListener<TabPageFlowBean>() {
                        @Override
                        public void onSuccess(TabPageFlowBean response, boolean isCache) {
                            super.onSuccess(response, isCache);
                            liveData.setValue(response);
                        }

                        @Override
                        public void onError(VolleyError error) {
                            // A failure posts nothing, so the observer gets no callback and the
                            // tapped card stays unchanged.
                            super.onError(error);
                        }
                    })
                    .setPriority(Request.Priority.HIGH);
            RequestQueueManager.getInstance().addRequest(editor.build());
        }

        private void sendHomeSimilarRequest(String productId, String url, MutableLiveData<TabPageFlowBean> liveData) {
            //构造json
            JSONArray arr = new JSONArray();
            JSONObject emptyJson = new JSONObject();
            arr.put(emptyJson);
            JSONObject contentJson = new JSONObject();
            try {
                // The stored value is added here as seconds. For example, with a current time of
                // 1,000,000 ms and a stored value of 5, the timestamp is 1,005,000.
                long currentTimeMillis = System.currentTimeMillis();
                long mobileShopTime = PreferenceUtil.getLongPref(ShopApp.instance, "pref_key_splash_service_during_times", 0L);
                // A 10-character random string, so each request hashes a different input.
                String nonce = Coder.getRandomString(10);

                contentJson.put("count", "4");
                contentJson.put("spm_b", SpmStatManager.getInstance().getSpmB("home"));
                contentJson.put("id", productId);
                contentJson.put("source", "home");
                contentJson.put("timestamp_mishop_client", String.valueOf(currentTimeMillis+mobileShopTime*1000L));
                // The hash input adds the stored value without scaling. With the numbers above and
                // nonce "abcdefghij", the MD5 input is "1000005_abcdefghij".
                contentJson.put("nonce_mishop_client", Coder.encodeMD5(String.valueOf(currentTimeMillis+mobileShopTime)+"_"+nonce));
                arr.put(contentJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Builds the same container similarity URL that urlIsHomeSimilarity matches, using the
            // fixed host rather than the url argument.
            MiOneRequest request = MiOneRequest.<TabPageFlowBean>builder()
                    .setUrl(HostManager.getMioneHost() + HostManager.HOME_HTTP + "/mtop/mf/home/v1/similarity")
                    .setMiOneRequestJson(arr.toString())
                    .setClass(TabPageFlowBean.class)
                    .setShouldCache(false)
                    .setListner(new Response.SimpleListener<TabPageFlowBean>() {
                        @Override
                        public void onSuccess(TabPageFlowBean response, boolean isCache) {
                            super.onSuccess(response, isCache);
                            liveData.setValue(response);
                        }

                        @Override
                        public void onError(VolleyError error) {
                            // As on the plain path, failures leave liveData without a value.
                            super.onError(error);
                        }
                    })
                    .setPriority(Request.Priority.HIGH)
                    .build();
            RequestQueueManager.getInstance().addRequest(request);
        }

        /**
         * 判断接口是不是走的首页mionecontainer中的feed接口
         */
        private boolean urlIsHomeFeed(String url) {
            // Both checks rebuild the expected URL on every call from HostManager, so they follow
            // its current host value.
            return !TextUtils.isEmpty(url) && url.equals(HostManager.getMioneHost() + HostManager.HOME_HTTP +"/mtop/mf/home/recommend");
        }

        private boolean urlIsHomeSimilarity(String url) {
            return !TextUtils.isEmpty(url) && url.equals(HostManager.getMioneHost() + HostManager.HOME_HTTP +"/mtop/mf/home/v1/similarity");
        }
    }
}
