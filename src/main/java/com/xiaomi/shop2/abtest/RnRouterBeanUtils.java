/*
 * Builds an RnRouterBean whose grayscaleConfig lists, per plugin id, the actions to apply, and
 * checks JSON route parameters against match rules. getRNRouterBean takes the remote
 * "mishop.android.action2url.abconfig" entries grouped by getAction2UrlBean. Only when that gives
 * null does it fall back to JSON cached in MMKV under ROUTER_CONFIG_LOCAL, and it then adds
 * entries from the builtinPluginMap.json asset through getRHRNRouterBean. Both JSON sources go
 * through parseRnRouterBean, which rebuilds the plugin-keyed grayscaleConfig object as a list.
 * cantMatch and mustMatch share one rule loop and differ only when no rules are given.
 */
package com.xiaomi.shop2.abtest;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;
import com.xiaomi.shop.entity.Action2UrlBean;
import com.xiaomi.shop.entity.RnRouterBean;
import com.xiaomi.shop2.util.JSONUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RnRouterBeanUtils {

    /**
     * 获取路由合并后的配置
     */
    public static RnRouterBean getRNRouterBean(Context context) {
        // getAction2UrlBean returns null only for a null or empty list, so a non-empty list whose
        // entries are all skipped still bypasses the MMKV cache.
        RnRouterBean skyWheelBean = getAction2UrlBean(SkyWheelManager.instance()
                .getConfig("mishop.android.action2url.abconfig", Action2UrlBean.class));

        // 下发数据，优先采用下发的
        if (skyWheelBean == null) {
            // 读取缓存中是否有MMKV
            String router_config = MMKV.defaultMMKV().decodeString("ROUTER_CONFIG_LOCAL");
            try {
                if (!TextUtils.isEmpty(router_config)) {
                    // A malformed cached string is caught here and leaves skyWheelBean null, so
                    // only the built-in table is returned.
                    skyWheelBean = parseRnRouterBean(new JSONObject(router_config));
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        // 获取后续要添加的路由表
        RnRouterBean builtinPluginMap = getBuiltinPluginMapToRnRouterBean(context);

        // 合并下发配置和内置路由表
        return getRHRNRouterBean(skyWheelBean, builtinPluginMap);

    }

    /**
     * The plain parse cannot map the grayscaleConfig object, whose keys are plugin ids, so it is
     * rebuilt by hand: each key with an array value becomes one Data entry, and keys holding
     * non-arrays are dropped. The parsed bean's grayscaleConfig is always replaced, and has no
     * dataList when the JSON has no grayscaleConfig object.
     */
    private static RnRouterBean parseRnRouterBean(JSONObject json){
        RnRouterBean skyWheelBean = null;
        if (json != null) {
            skyWheelBean = JSONUtil.parse(json.toString(), RnRouterBean.class);

            if (skyWheelBean == null) {
                return null;
            }

            RnRouterBean.GrayscaleConfig grayscaleConfig = new RnRouterBean.GrayscaleConfig();


            JSONObject jsonObject = json.optJSONObject("grayscaleConfig");
            if (jsonObject != null) {
                List<RnRouterBean.GrayscaleConfig.Data> list = new ArrayList<>();
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String pluginId = keys.next();
                    // 数组进行转换
                    JSONArray array = jsonObject.optJSONArray(pluginId);
                    if (array != null) {
                        RnRouterBean.GrayscaleConfig.Data data = new RnRouterBean.GrayscaleConfig.Data();
                        data.actionList = JSONUtil.parseList(array.toString(), RnRouterBean.GrayscaleConfig.Data.Action.class);
                        data.pluginId = pluginId;
                        list.add(data);
                    }
                }
                grayscaleConfig.dataList = list;
            }

            skyWheelBean.grayscaleConfig = grayscaleConfig;
        }

        return skyWheelBean;
    }

    /**
     * 合并yous和builtins的数据结果
     */
    private static RnRouterBean getRHRNRouterBean(RnRouterBean yousBean, RnRouterBean builtinsBean) {
        // 由于要合并yousBean和builtinsBean,因此，只要builtinsBean为空，就返回yousBean
        if (builtinsBean == null || builtinsBean.grayscaleConfig == null || builtinsBean.grayscaleConfig.dataList == null || builtinsBean.grayscaleConfig.dataList.isEmpty()) {
            return yousBean;
        }

        // 只要yous的数据为空或者list为空，则直接返回本地数据
        if (yousBean == null || yousBean.grayscaleConfig == null || yousBean.grayscaleConfig.dataList == null || yousBean.grayscaleConfig.dataList.isEmpty()) {
            return builtinsBean;
        }


        // Base ids of the remote plugins; a built-in plugin is appended only if its base id is not
        // here, e.g. remote [cart-2] and built-in [cart, home] add only home.
        List<String> plugIds = new ArrayList<>();

        List<RnRouterBean.GrayscaleConfig.Data> youList = yousBean.grayscaleConfig.dataList;
        for (RnRouterBean.GrayscaleConfig.Data data : youList) {
            plugIds.add(getRealPluginId(data.pluginId));
        }

        List<RnRouterBean.GrayscaleConfig.Data> dataList = builtinsBean.grayscaleConfig.dataList;
        for (RnRouterBean.GrayscaleConfig.Data data : dataList) {
            if (!plugIds.contains(getRealPluginId(data.pluginId))) {
                // Extends the remote bean's own list in place, so the returned bean is the same
                // object that was passed in.
                yousBean.grayscaleConfig.dataList.add(data);
            }
        }

        return yousBean;

    }

    // 获取原有的id
    private static String getRealPluginId(String pluginId) {
        // Strips one suffix: "cart-2" gives "cart" and "cart" stays as it is. "a-b-c" and "a-"
        // (split drops the trailing empty part) give null, while "-b" gives the empty string.
        if (TextUtils.isEmpty(pluginId)) {
            return pluginId;
        }

        if (!pluginId.contains("-")) {
            return pluginId;
        }

        // 获取原有的id
        String[] split = pluginId.split("-");
        if (split == null || split.length != 2) {
            return null;
        }

        return split[0];
    }


    /**
     * 读取内置的 builtinPluginMap.json 路由表
     */
    private static RnRouterBean getBuiltinPluginMapToRnRouterBean(Context context) {
        // Lines are joined without separators, which JSON parsing tolerates; a missing asset or
        // bad JSON is caught and gives null, which makes the merge return the remote bean
        // unchanged.
        try (InputStream inputStream = context.getAssets().open("builtinPluginMap.json");
             InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
             BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {

            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }

            String jsonString = stringBuilder.toString();
            JSONObject jsonObject = new JSONObject(jsonString);
            return parseRnRouterBean(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true as soon as one RouterMatch group hits. An or group hits when any rule key
     * matches, and an and group hits only when every rule key is present and matches, so an and
     * group with no keys hits. Any other ruleType never hits, because its flag starts false and
     * the shared branch only sets false. An empty rule list or empty parameters give false.
     */
    public static boolean cantMatch(String routerParams, List<RnRouterBean.GrayscaleConfig.Data.Action.CustomInfo.RouterMatch> customInfo) {
        if (customInfo == null || customInfo.size() == 0) {
            return false;
        }
        if (TextUtils.isEmpty(routerParams)) {
            return false;
        }

        boolean cantMatch = false;
        com.alibaba.fastjson.JSONObject customJson = com.alibaba.fastjson.JSONObject.parseObject(routerParams);//传进来的路由参数json
        for (RnRouterBean.GrayscaleConfig.Data.Action.CustomInfo.RouterMatch routerMatch : customInfo) {
            com.alibaba.fastjson.JSONObject rule = routerMatch.rule;//解析出来的customJson
            String type = routerMatch.ruleType;//解析出来的类型
            cantMatch = "and".equals(type);
            for (String key : rule.keySet()) {
                if ("or".equals(type)) {
                    if (isMatch(customJson.get(key), rule.get(key))) {
                        cantMatch = true;
                        break;
                    }
                } else {
                    if (!customJson.containsKey(key)) {
                        cantMatch = false;
                        break;
                    }
                    if (!isMatch(customJson.get(key), rule.get(key))) {
                        cantMatch = false;
                        break;
                    }
                }
            }
            if (cantMatch) {
                // 只要有一组命中了 就可以返回
                return true;
            }
        }
        return false;
    }

    /**
     * Same loop as cantMatch, but no rule list means nothing is required, so it returns true; with
     * rules present, empty parameters give false.
     */
    public static boolean mustMatch(String routerParams, List<RnRouterBean.GrayscaleConfig.Data.Action.CustomInfo.RouterMatch> customInfo) {
        if (customInfo == null || customInfo.size() == 0) {
            return true;
        }
        if (TextUtils.isEmpty(routerParams)) {
            return false;
        }
        boolean mustMatch = false;
        com.alibaba.fastjson.JSONObject customJson = com.alibaba.fastjson.JSONObject.parseObject(routerParams);//传进来的路由参数json
        for (RnRouterBean.GrayscaleConfig.Data.Action.CustomInfo.RouterMatch routerMatch : customInfo) {
            com.alibaba.fastjson.JSONObject rule = routerMatch.rule;//解析出来的customJson
            String type = routerMatch.ruleType;//解析出来的类型
            // An and group starts true and is set to false by the first missing or unequal key,
            // e.g. rule {a:1, b:*} passes for {"a":"1","b":5} but not for {"a":1}.
            mustMatch = "and".equals(type);
            for (String key : rule.keySet()) {
                if ("or".equals(type)) {
                    if (isMatch(customJson.get(key), rule.get(key))) {
                        mustMatch = true;
                        break;
                    }
                } else {
                    if (!customJson.containsKey(key)) {
                        mustMatch = false;
                        break;
                    }
                    if (!isMatch(customJson.get(key), rule.get(key))) {
                        mustMatch = false;
                        break;
                    }
                }
            }
            if (mustMatch) {
                // 只要有一组命中了 就可以返回
                return true;
            }
        }
        return false;
    }

    /**
     * A missing key or null value never matches, even against "*"; otherwise the values are
     * compared as strings, so the number 1 and the string "1" are equal.
     */
    private static boolean isMatch(Object json, Object jsonRule) {
        if (json == null || jsonRule == null) {
            return false;
        }

        if ("*".equals(jsonRule)) {
            return true;
        }

        return json.toString().equals(jsonRule.toString());
    }

    /**
     * 获取原始 Action2UrlBean 的 天线配置
     */
    private static RnRouterBean getAction2UrlBean(List<Action2UrlBean> configs) {
        // Entries with the same name are collected into one Data whose actionList holds their
        // values in input order, and entries with no name or a null value are skipped. The order
        // of the Data entries follows HashMap iteration, not the input.
        if (configs == null || configs.size() <= 0) {
            return null;
        }
        RnRouterBean bean = new RnRouterBean();
        bean.grayscaleConfig = new RnRouterBean.GrayscaleConfig();
        Map<String, List> map = new HashMap<>();
        for (Action2UrlBean action2UrlBean : configs) {
            if (action2UrlBean == null || TextUtils.isEmpty(action2UrlBean.name) || action2UrlBean.value == null) {
                continue;
            }
            String name = action2UrlBean.name;
            List value = map.get(name);
            if (value == null) {
                value = new ArrayList<>();
            }
            value.add(action2UrlBean.value);
            map.put(name, value);
        }
        List<RnRouterBean.GrayscaleConfig.Data> dataList = new ArrayList<>();
        for (Map.Entry<String, List> entry : map.entrySet()) {
            RnRouterBean.GrayscaleConfig.Data data = new RnRouterBean.GrayscaleConfig.Data();
            data.pluginId = entry.getKey();
            data.actionList = entry.getValue();
            dataList.add(data);
        }
        bean.grayscaleConfig.dataList = dataList;
        return bean;
    }

}
