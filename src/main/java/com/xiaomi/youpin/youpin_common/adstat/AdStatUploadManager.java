/*
 * Reports ad touch and visibility events to a collection endpoint and keeps failed reports for a
 * later batch retry. addAdStat reads fields from a JSON object and passes them to
 * addAdStatViewRecord, which stamps the time and hands a bean to the single-record upload. That
 * upload wraps the bean in a one-element JSON array and posts it through the shared HTTPS client.
 * A failed single upload adds the bean's JSON to a string set in a preference store.
 * adDataRetryUpload later sends that whole set as one array and, once the post succeeds, removes
 * only the entries it sent.
 */
package com.xiaomi.youpin.youpin_common.adstat;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.xiaomi.youpin.common.util.SPUtils;
import com.xiaomi.youpin.log.LogUtils;
import com.xiaomi.youpin.network.bean.NetError;
import com.xiaomi.youpin.network.bean.NetRequest;
import com.xiaomi.youpin.youpin_network.YouPinHttpsApi;
import com.xiaomi.youpin.youpin_network.callback.RequestAsyncCallback;
import com.xiaomi.youpin.youpin_network.callback.YouPinJsonParser;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONObject;

public class AdStatUploadManager {

    public static final String TAG = "AdStat";
    public static final String AD_STAT_URL = "/mtop/navi/collection/report";
    public static final String SP_ADFAIL_DATA = "SP_ADFAIL_DATA";
    public static final String SPKEY_ADDATA = "ad_data";

    /**
     * Volatile so that the double-checked read in getInstance sees a fully constructed instance
     * from other threads.
     */
    private static volatile AdStatUploadManager sManager = null;

    private SPUtils mSPUtils;

    private final Set<String> mFailAdData = new LinkedHashSet<>();
    private final Gson mGson;

    /**
     * Lazily creates the single shared instance; the second null check inside the lock stops two
     * threads that both saw null from each building one.
     */
    public static AdStatUploadManager getInstance() {
        if (sManager == null) {
            synchronized (AdStatUploadManager.class) {
                if (sManager == null) {
                    sManager = new AdStatUploadManager();
                }
            }
        }
        return sManager;
    }

    /**
     * Binds the store named by SP_ADFAIL_DATA, which holds failed records under SPKEY_ADDATA; the
     * field is always null on a fresh instance, so the store is always fetched here.
     */
    private AdStatUploadManager() {
        if (mSPUtils == null) {
            mSPUtils = SPUtils.getInstance(SP_ADFAIL_DATA);
        }
        mGson = new Gson();
    }

    /**
     * 上报单条广告数据，失败时存储到本地
     */
    private void statEventUpload(AdStatBean adHook) {
        // The endpoint is sent an array, so even one record goes as a one-element array, the same
        // shape adDataRetryUpload sends.
        JsonArray adDataJsonArray = new JsonArray();
        JsonElement adJsonElement = mGson.toJsonTree(adHook);
        adDataJsonArray.add(adJsonElement);

        String jsonRequestBody = adDataJsonArray.toString();
        LogUtils.d(TAG, "商业广告打点数据   :   " + jsonRequestBody);
        statEventUpload(jsonRequestBody, new OnAdUploadListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail() {
                if (mSPUtils != null && adHook != null) {
                    // Builds a new set holding every stored entry plus this one and writes the
                    // whole set back; identical records serialize to the same string and so are
                    // kept only once.
                    Set<String> stringSet = new HashSet<>();
                    stringSet.addAll(mSPUtils.getStringSet(SPKEY_ADDATA));
                    String json = mGson.toJson(adHook);
                    stringSet.add(json);
                    mSPUtils.put(SPKEY_ADDATA, stringSet);
                    LogUtils.d(TAG, "失败了存储数据   :   " + json);
                }
            }
        });
    }

    /**
     * 上报广告数据；没有listener时成功后清空本地存储
     */
    private void statEventUpload(final String jsonData, final OnAdUploadListener listener) {
        // Posts jsonData as the raw body to AD_STAT_URL; the numeric builder arguments are passed
        // as they stand.
        NetRequest netRequest = new NetRequest.Builder()
                .method(1)
                .addBusinessType(1)
                .setRequestBodyContent(jsonData)
                .setIsPathStartWithApp(false)
                .path(AD_STAT_URL)
                .build();
        YouPinHttpsApi.getInstance().sendAsyncRequest(null, netRequest, false, new YouPinJsonParser<String>() {
            @Override
            public String parse(JsonElement jsonElement) {
                // The callbacks never use the response content; a null element becomes an empty
                // string rather than null.
                return jsonElement != null ? jsonElement.toString() : "";
            }
        }, new RequestAsyncCallback<String, NetError>() {
            @Override
            public void onSuccess(String response, boolean isCache) {
                LogUtils.d(TAG, "上传成功了");
                // With a listener, success is only reported to it; with no listener, success calls
                // clear on the whole failure store instead of removing one key.
                if (listener != null) {
                    listener.onSuccess();
                } else {
                    if (mSPUtils != null) {
                        mSPUtils.clear();
                    }
                }
            }

            @Override
            public void onFailure(NetError throwable) {
                LogUtils.d(TAG, "上传失败了");
                // A failure with no listener is only logged, so nothing is stored.
                if (listener != null) {
                    listener.onFail();
                }
            }
        });
    }

    /**
     * 上报广告事件
     */
    public void addAdStatViewRecord(String event, String cmId, String iid, String spm, String scm) {
        // Records without a cm id are dropped before any request is made.
        if (TextUtils.isEmpty(cmId)) {
            return;
        }
        LogUtils.d(TAG, "cmID  : " + cmId);
        // The timestamp is whole seconds sent as a string: 1234567 ms gives 1234 s, sent as
        // "1234".
        long currentTimeSeconds = System.currentTimeMillis() / 1000;
        AdStatBean adStatBean = new AdStatBean(event, cmId, iid, currentTimeSeconds + "", spm, scm);
        statEventUpload(adStatBean);
    }

    /**
     * 上传广告失败后的store数据
     */
    public void adDataRetryUpload() {
        if (mSPUtils != null) {
            Set<String> stringSet = mSPUtils.getStringSet(SPKEY_ADDATA);
            // A missing or empty set makes no request.
            if (stringSet != null && stringSet.size() > 0) {
                JsonArray adDataJsonArray = new JsonArray();
                for (String str : stringSet) {
                    // Each stored string is parsed back into a bean and re-serialized; strings
                    // that parse to null are left out of the request body.
                    AdStatBean adStatBean = mGson.fromJson(str, AdStatBean.class);
                    if (adStatBean != null) {
                        JsonElement adJsonElement = mGson.toJsonTree(adStatBean);
                        adDataJsonArray.add(adJsonElement);
                    }
                }
                LogUtils.d(TAG, "开始批量上传   :   " + adDataJsonArray.toString());
                // Snapshot of what this batch covers, taken before the asynchronous post so
                // entries added to the store later are not counted as sent.
                final Set<String> sentSet = new HashSet<>(stringSet);
                statEventUpload(adDataJsonArray.toString(), new OnAdUploadListener() {
                    @Override
                    public void onSuccess() {
                        // Only the entries that were in this batch are removed from the store.
                        Set<String> remaining = new HashSet<>();
                        // Re-reads the store on completion, so records that a failed single upload
                        // added while this batch was in flight are kept; strings skipped as null
                        // beans are still in sentSet and are removed as well.
                        remaining.addAll(mSPUtils.getStringSet(SPKEY_ADDATA));
                        remaining.removeAll(sentSet);
                        mSPUtils.put(SPKEY_ADDATA, remaining);
                    }

                    @Override
                    public void onFail() {
                    }
                });
            }
        }
    }

    /**
     * 解析广告打点信息并上报
     */
    public void addAdStat(String type, JSONObject jsonData) {
        // A null object, an empty cm_id or a type other than TOUCH or VISIBLE leads to no upload;
        // type must be non-null, since a switch on a null String throws.
        if (jsonData != null) {
            // Missing keys default to empty strings, so spm, scm and iid are sent as empty strings
            // rather than null.
            String spm = jsonData.optString("spm", "");
            String scm = jsonData.optString("scm", "");
            String cmId = jsonData.optString("cm_id", "");
            String iid = jsonData.optString("iid", "");
            if (!TextUtils.isEmpty(cmId)) {
                switch (type) {
                    case "TOUCH":
                        AdStatUploadManager.getInstance().addAdStatViewRecord("TOUCH", cmId, iid, spm, scm);
                        break;
                    case "VISIBLE":
                        AdStatUploadManager.getInstance().addAdStatViewRecord("VISIBLE", cmId, iid, spm, scm);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Callback for one upload; the single-record path acts only on onFail and the retry path only
     * on onSuccess.
     */
    public interface OnAdUploadListener {
        void onSuccess();

        void onFail();
    }
}
