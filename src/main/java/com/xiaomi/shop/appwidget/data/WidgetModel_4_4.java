/*
 * Shared-preferences cache of a WidgetData under a key separate from the other models, with the
 * same load-once, write-through pattern. getInstance lazily builds one shared instance, which
 * parses the stored JSON when it is constructed. updateWidgetData replaces the cached data and
 * saves it; passing null removes the stored key instead.
 */
package com.xiaomi.shop.appwidget.data;

import android.content.Context;

import com.google.gson.Gson;
import com.xiaomi.shop.appwidget.util.WidgetUtils;
import com.xiaomi.shop2.utils.StringUtils;

// 4*4
public class WidgetModel_4_4 {

    private static final String PREF_KEY_WIDGET_DATA_NEW = "pref_key_widget_data_4_4";
    private Context context;
    private WidgetData widgetData;
    private static volatile WidgetModel_4_4 instance;

    /**
     * This constructor is public, so code can build instances outside getInstance; each such
     * instance keeps its own cache, which clearData does not reset.
     */
    public WidgetModel_4_4(Context context) {
        this.context = context;
        widgetData = getLocalWidgetData();
    }

    /**
     * Yields null for an absent value or for JSON that Gson fails to parse.
     */
    private WidgetData getLocalWidgetData() {
        WidgetData localData = null;
        try {
            String localWidgetData = WidgetUtils.getSharedPreferences().getString(PREF_KEY_WIDGET_DATA_NEW, "");
            if (!StringUtils.isEmpty(localWidgetData)) {
                localData = new Gson().fromJson(localWidgetData, WidgetData.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localData;
    }

    public WidgetData getWidgetData() {
        return widgetData;
    }

    public static WidgetModel_4_4 getInstance(Context context) {
        if (instance == null) {
            synchronized (WidgetModel_4_4.class) {
                if (instance == null) {
                    instance = new WidgetModel_4_4(context);
                }
            }
        }
        return instance;
    }

    /**
     * The cache changes before the write, so a failed save leaves memory and storage different
     * until the next load.
     */
    public void updateWidgetData(WidgetData widgetData) {
        this.widgetData = widgetData;
        asyncSaveData(widgetData);
    }

    private void asyncSaveData(WidgetData widgetData) {
        if (widgetData == null) {
            clearData(context);
            return;
        }
        try {
            WidgetUtils.setStringPref(
                    PREF_KEY_WIDGET_DATA_NEW,
                    new Gson().toJson(widgetData)
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearData(Context context) {
        try {
            WidgetUtils.removePref(PREF_KEY_WIDGET_DATA_NEW);
            WidgetModel_4_4 instance = getInstance(context);
            instance.widgetData = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
