/*
 * Routes analytics events from JS to the stat services. handleEvent accepts two event names:
 * "generalCheckPoint" goes to handleGeneral, which picks a tracking call from the "method" field,
 * and the batch view event goes to handleVisibleData, which reports each entry of a "data" array.
 * convertToHashMap flattens React maps into string maps used as extra parameters. Several paths
 * rewrite an SPM code that starts with "0." by replacing that prefix with the home page's SPM B
 * segment before sending.
 */
package com.xiaomi.react.packages.modules.statics;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.mobilestats.YPDStatUtil;
import com.xiaomi.mobilestats.YPDTrackerSPM;
import com.xiaomi.mobilestats.bean.SpmStat;
import com.xiaomi.mobilestats.common.SpmStatManager;
import com.xiaomi.react.packages.modules.ReactBaseEventHandler;
import com.xiaomi.react.packages.modules.utils.ConvertUtils;
import com.xiaomi.react.packages.modules.utils.SafeReadableMap;
import com.xiaomi.shop2.action.HomeAction;
import com.xiaomi.shop2.service.StatService2;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

public class StatHandler extends ReactBaseEventHandler {
    //当method为这个时，认为这个是通用数据埋点
    private static final String METHOD_GENERAL = "generalCheckPoint";
    //方法
    private static final String REACT_PRE = "React.";
    private static final String ON_PAGE_VIEW = "onPageView";

    private static final String DATA_PAGE_START_CHECK_POINT = "pageStartCheckPoint";
    private static final String DATA_PAGE_END_CHECK_POINT = "pageEndCheckPoint";
    private static final String DATA_PAGE_START_CHECK_POINT_SPM = "pageStartCheckPointSpm";
    private static final String DATA_PAGE_END_CHECK_POINT_SPM = "pageEndCheckPointSpm";
    private static final String DATA_VIEW_CHECK_POINT = "viewCheckPoint";
    private static final String DATA_VIEW_CHECK_POINT_WITH_SPM_STAT = "viewCheckPointWithSpmStat";

    private static final String DATA_VIEW_VISIBLE_SPM_STAT = "batchViewCheckPointsWithSpmStat";
    private static final String DATA_LOG_CODE_CHECK_POINT = "logCodeCheckPoint";

    public StatHandler(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public void handleEvent(String subPath, String eventName, SafeReadableMap params, Callback callback) {
        // Any other event name is ignored, and this handler never invokes the callback.
        if (METHOD_GENERAL.equals(eventName)) {
            handleGeneral(params);
        } else if (DATA_VIEW_VISIBLE_SPM_STAT.equals(eventName)) {
            handleVisibleData(params);
        }
    }

    /**
     * 获取展示可见的数据
     *
     * @param params
     */
    private void handleVisibleData(SafeReadableMap params) {
        // The array goes through JSON so that each entry can be parsed into a HomeAction object.
        org.json.JSONArray jsonArray = ConvertUtils.convertArrayToJson(params.getArray("data"));
        List<HomeAction> actionList = ConvertUtils.parseJSONArray(jsonArray, HomeAction.class);
        for (HomeAction action : actionList) {
            HashMap<String, String> map = null;
            // map stays null when the action has no extra JSON.
            if (!TextUtils.isEmpty(action.mExtra)) {
                map = ConvertUtils.convertJsonObjectToMap(action.mExtra);
            }
            if (!TextUtils.isEmpty(action.mLogCode)) {
                // The log-code view is sent only when a log code exists, while onVisible below is
                // sent for every action, with an empty extra map.
                StatService.onPostView(action.mLogCode, "", map);
            }
            StatService.onVisible(action.mSpmStat, new HashMap<String, String>());
        }
    }

    /**
     * 处理通用数据,主要是根据method的不同,走不同的通道
     *
     * @param params
     */
    private void handleGeneral(SafeReadableMap params) {
        String method = params.getString("method");
        // Built from the whole original map, so keys such as method and log_code travel with the
        // event, and nested maps are flattened in.
        HashMap<String, String> extraParam = convertToHashMap(params.getOriginalMap());
        String logCode;
        String spmPageId;
        String uniPageId;
        boolean isBack;
        HashMap<String, String> spmParams;
        // A page view is sent as an SPM record with B set to the page id, C to "0" and D to "1",
        // and only when page_id is non-empty.
        if (ON_PAGE_VIEW.equals(method)) {
            String pageId = params.getString("page_id");
            spmParams = convertToHashMap(params.getMap("spm_params"));
            if (!TextUtils.isEmpty(pageId)) {
                YPDStatUtil.stat("VIEW",
                        new YPDTrackerSPM.SPMBuilder()
                                .type("VIEW")
                                .SPM_B(pageId)
                                .SPM_C("0")
                                .SPM_D("1")
                                .paramsMap(spmParams)
                                .build(),
                        "");
            }
        } else if (TextUtils.equals(method, DATA_PAGE_START_CHECK_POINT)) {
            logCode = params.getString("log_code");
            if (!TextUtils.isEmpty(logCode)) {
                StatService2.onPageStart(logCode, logCode, extraParam);
            }
        } else if (TextUtils.equals(method, DATA_PAGE_END_CHECK_POINT)) {
            logCode = params.getString("log_code");
            if (!TextUtils.isEmpty(logCode)) {
                StatService2.onPageEnd(logCode, logCode, extraParam);
            }
        } else if (TextUtils.equals(method, DATA_PAGE_START_CHECK_POINT_SPM)) {
            spmPageId = params.getString("spm_page_id");
            uniPageId = params.getString("uni_page_id");
            // Both ids must be non-empty, otherwise nothing is sent.
            if (!TextUtils.isEmpty(spmPageId) && !TextUtils.isEmpty(uniPageId)) {
                StatService.onFragmentResume("", spmPageId, uniPageId, null, null);
            }
        } else if (TextUtils.equals(method, DATA_PAGE_END_CHECK_POINT_SPM)) {
            spmPageId = params.getString("spm_page_id");
            uniPageId = params.getString("uni_page_id");
            // Unlike the start checkpoint, the end checkpoint also passes the is_back flag and
            // spm_params.
            isBack = params.getBoolean("is_back");
            spmParams = convertToHashMap(params.getMap("spm_params"));
            if (!TextUtils.isEmpty(spmPageId) && !TextUtils.isEmpty(uniPageId)) {
                StatService.onFragmentPause("", spmPageId, uniPageId, isBack, null, spmParams);
            }
        } else if (TextUtils.equals(method, DATA_VIEW_CHECK_POINT)) {
            String logCodeParam = params.getString("log_code");
            // The label defaults to "" when missing, and log_code is sent even when empty, unlike
            // the page checkpoints above.
            String labelParam = params.getString("label", "");
            StatService2.onView(logCodeParam, labelParam, extraParam);
        } else if (TextUtils.equals(method, DATA_VIEW_CHECK_POINT_WITH_SPM_STAT)) {
            ReadableMap spmObject = params.getMap("spm_stat");
            if (spmObject == null) {
                return;
            }
            JSONObject spmJsonObject = ConvertUtils.convertMapToJson(spmObject);
            SpmStat spmStat = JSON.parseObject(spmJsonObject.toString(), SpmStat.class);
            if (spmStat == null) {
                return;
            }
            // The SPM code is rewritten only when scm is also present. For example, with the home
            // B segment "abc", "0.12.3" becomes "abc.12.3"; replaceFirst treats "0." as a regex,
            // but the startsWith guard makes the first match the prefix.
            if (!TextUtils.isEmpty(spmStat.mScm) && !TextUtils.isEmpty(spmStat.mSpmCode)) {
                String oldSpmCode = spmStat.mSpmCode;
                String finalSpmCode = oldSpmCode.startsWith("0.") ? oldSpmCode.replaceFirst("0.", SpmStatManager.getInstance().getSpmB("home") + ".") : oldSpmCode;
                spmStat.setSpmCode(finalSpmCode);
            }
            StatService.onVisible(spmStat, new HashMap<String, String>());
        } else {
            // Every method not matched above is treated as a click: onEvent is always sent, and a
            // touch with spm_stat follows only if spm_stat parses.
            logCode = params.getString("log_code");
            String labelParam = params.getString("label", "");
            StatService2.onEvent(logCode, labelParam, extraParam);
            ReadableMap spmObject = params.getMap("spm_stat");
            if (spmObject == null) {
                return;
            }
            JSONObject spmJsonObject = ConvertUtils.convertMapToJson(spmObject);
            SpmStat spmStat = JSON.parseObject(spmJsonObject.toString(), SpmStat.class);

            if (spmStat == null) {
                return;
            }
            if (!TextUtils.isEmpty(spmStat.mScm)) {
                if (!TextUtils.isEmpty(spmStat.mSpmCode)) {
                    String oldSpmCode = spmStat.mSpmCode;
                    String finalSpmCode = oldSpmCode.startsWith("0.") ? oldSpmCode.replaceFirst("0.", SpmStatManager.getInstance().getSpmB("home") + ".") : oldSpmCode;
                    spmStat.setSpmCode(finalSpmCode);
                } else if (!TextUtils.isEmpty(logCode)) {
                    String spmCD = SpmStatManager.getInstance().getSpmCDFromLogCode(logCode);
                    spmStat.setSpmCode(SpmStatManager.getInstance().getSpmB("home") + "." + spmCD);
                }
            }
            StatService.onTouch(spmStat, new HashMap<String, String>());

        }
    }


    /**
     * Returns null for null input. Booleans become "true" or "false", and numbers are read as
     * doubles, so 3 becomes "3.0". Arrays and null values are skipped.
     */
    private HashMap<String, String> convertToHashMap(ReadableMap readableMap) {
        if (readableMap == null) return null;

        HashMap<String, String> map = new HashMap<>();
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            ReadableType readableType = readableMap.getType(key);
            switch (readableType) {
                case Boolean:
                    map.put(key, String.valueOf(readableMap.getBoolean(key)));
                    break;
                case Number:
                    map.put(key, String.valueOf(readableMap.getDouble(key)));
                    break;
                case String:
                    map.put(key, readableMap.getString(key));
                    break;
                case Map:
                    // Nested map entries are merged into the top level, so a nested key overwrites
                    // an outer key of the same name if it is read later.
                    map.putAll(convertToHashMap(readableMap.getMap(key)));
                    break;
                default:
                    break;
            }
        }
        return map;
    }
}
