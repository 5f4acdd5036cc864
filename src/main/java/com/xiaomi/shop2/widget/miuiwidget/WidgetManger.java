/*
 * Holds one process-wide widget support implementation and answers string commands against it,
 * returning a JSON string. A caller first registers an implementation with setSupport.
 * operateMiuiWidget then parses the params JSON for a single widgetId and a widgetIdList,
 * dispatches on the event name, and fills operateCode (0 success, -1 failure), codeMessage and one
 * event-specific field. Exceptions from parsing and building the JSON are printed and swallowed,
 * so callers get a result string rather than an exception.
 */
package com.xiaomi.shop2.widget.miuiwidget;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WidgetManger {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    volatile static WidgetManger instance;
    /**
     * Stays null until setSupport is called; until then operateMiuiWidget answers only with code
     * -1.
     */
    IMIUIWidgetSupport mSupport;

    private WidgetManger() {}

    public static WidgetManger getInstance() {
        if (instance == null) {
            synchronized (WidgetManger.class) {
                if (instance == null) {
                    instance = new WidgetManger();
                }
            }
        }
        return instance;
    }

    public void setSupport(IMIUIWidgetSupport support) {
        this.mSupport = support;
    }

    public IMIUIWidgetSupport getSupport() {
        return mSupport;
    }

    public static String operateMiuiWidget(String eventName, String params) {
        JSONObject resultObj = new JSONObject();
        // Without a registered support object the reply carries code -1 and the not-initialized
        // message, and params is never parsed.
        if (getInstance() == null || getInstance().getSupport() == null) {
            try {
                resultObj.put("operateCode", -1);
                resultObj.put("codeMessage", "小部件未初始化");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultObj.toString();
        }
        IMIUIWidgetSupport support = getInstance().getSupport();
        // Both helpers parse params independently; a missing field yields an empty id or an empty
        // list, never null.
        String widgetId = getWidgetId(params);
        List<String> widgetIdList = getWidgetIdList(params);
        try {
            if (!TextUtils.isEmpty(eventName)) {
                // Success is the default. The cases below overwrite the code and message when they
                // find an invalid id, and an unknown event name keeps the default with no extra
                // field.
                resultObj.put("operateCode", 0);
                resultObj.put("codeMessage", "成功");
                switch (eventName) {
                    case "start_add_miui_widget":
                        if(!support.isWidgetIdAvailable(widgetId)){
                            resultObj.put("operateCode", -1);
                            resultObj.put("codeMessage", "widgetId不合法");
                        }
                        boolean ret = support.openWidgetMenu(widgetId);
                        resultObj.put("isOpenMiuiWidget", ret);
                        break;
                    // Counts the listed ids whose hasWidgetInstalled returns 1, and
                    // isMiuiWidgetAdd is true if at least one does. For example, ids with states 0
                    // and 1 give true, while an empty or missing list gives false.
                    case "get_miui_widget_installed":
                        int result = 0;
                        for (String s : widgetIdList) {
                            if (!support.isWidgetIdAvailable(s)) {
                                resultObj.put("operateCode", -1);
                                resultObj.put("codeMessage", "widgetId不合法");
                            }
                            if (support.hasWidgetInstalled(s) == 1) {
                                result++;
                            }
                        }
                        resultObj.put("isMiuiWidgetAdd", result > 0 ? true : false);
                        break;
                    case "get_miui_widget_supported":
                        resultObj.put("isMiuiWidgetSupported", support.isMiuiWidgetSupported());
                        break;
                    default:
                        break;
                }
            } else {
                // A null or empty eventName is rejected before any dispatch.
                resultObj.put("operateCode", -1);
                resultObj.put("codeMessage", "eventName不合法");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultObj.toString();
    }

    /**
     * Returns the widgetId value from params, or an empty string when params is empty, fails to
     * parse, lacks the key or holds an empty value.
     */
    private static String getWidgetId(String params) {
        String widgetId = "";
        if (!TextUtils.isEmpty(params)) {
            try {
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(params);
                String fromJson = jsonObject.getString("widgetId");
                if (!TextUtils.isEmpty(fromJson)) {
                    widgetId = fromJson;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return widgetId;
    }

    /**
     * Keeps only the String elements of widgetIdList, so other element types are dropped; for
     * example, ["a",1,"b"] yields [a, b]. Empty or unparsable params give an empty list.
     */
    private static List<String> getWidgetIdList(String params) {
        List<String> result = new ArrayList<>();
        if (!TextUtils.isEmpty(params)) {
            try {
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(params);
                JSONArray fromJson = jsonObject.getJSONArray("widgetIdList");
                if (fromJson != null && fromJson.size() > 0) {
                    for (Object o : fromJson.toArray()) {
                        if (o instanceof String) {
                            result.add((String) o);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
