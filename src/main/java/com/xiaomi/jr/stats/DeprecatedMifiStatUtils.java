/*
 * Sends count events to a fixed stat endpoint through a requester that callers install with
 * setHttpRequester. The static requester is shared by every caller, and until one is set
 * recordCountEvent builds the payload and then drops it.
 */
package com.xiaomi.jr.stats;

import android.content.Context;

import com.xiaomi.jr.common.utils.DeviceInfoHelper;
import com.xiaomi.jr.common.utils.MifiHostsUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * DeprecatedMifiStatUtils，使用 {@link DeprecatedHttpRequester} 上报数据，请不要再
 * 使用。
 */
@Deprecated
public class DeprecatedMifiStatUtils {

    /**
     * The GET target is the environment-specific base from MifiHostsUtils with "images/stat.gif"
     * appended, computed once when the class loads.
     */
    private static final String MIFI_STAT_URL = MifiHostsUtils.getEnvBaseUrl("https://api.stats.example/") + "images/stat.gif";
    private static DeprecatedHttpRequester sHttpRequester;

    /**
     * 设置 {@link DeprecatedHttpRequester} 接口实现类
     * @param httpRequester DeprecatedHttpRequester实现类
     */
    public static void setHttpRequester(DeprecatedHttpRequester httpRequester) {
        sHttpRequester = httpRequester;
    }

    /**
     * 获取 {@link DeprecatedHttpRequester} 接口实现类
     * @return DeprecatedHttpRequester实现类
     */
    public static DeprecatedHttpRequester getHttpRequester() {
        return sHttpRequester;
    }

    /**
     * 上报计数事件
     * @param context  上下文信息
     * @param product  产品名称
     * @param pageName 页面名称
     * @param params   其他的参数
     */
    public static void recordCountEvent(Context context, String product, String pageName, Map<String, String> params) {
        // Writes into the caller's map, so params must be non-null and mutable; device info goes
        // in first, so the fixed keys below replace any clashing device keys.
        params.putAll(DeviceInfoHelper.getDeviceInfo(context));
        params.put("productType", product);
        params.put("pageTitle", pageName);
        params.put("t", String.valueOf(System.currentTimeMillis()));

        // All fields travel as one JSON string in the single "data" query parameter.
        JSONObject passportJo = new JSONObject(params);
        Map<String, String> query = new HashMap<>();
        query.put("data", passportJo.toString());
        if (sHttpRequester != null) {
            sHttpRequester.get(MIFI_STAT_URL, query);
        }
    }
}
