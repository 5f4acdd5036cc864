/*
 * Process-wide cache of one WidgetData backed by shared preferences. The single instance is
 * created on the first getInstance and reads the JSON under PREF_KEY_WIDGET_DATA once; after that,
 * reads come from memory. updateWidgetData replaces the cached object and writes it back as JSON.
 * Passing null removes the key and empties the cache through clearData.
 */
package com.xiaomi.shop.appwidget.data;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.xiaomi.shop.appwidget.util.WidgetUtils;

import javax.annotation.Nullable;

public class WidgetModel_4_2 {

    private static final String PREF_KEY_WIDGET_DATA = "pref_key_widget_data_4_2";

    private Context context;

    private WidgetModel_4_2(Context context) {
        this.context = context;
        widgetData = getLocalWidgetData();
    }

    private static volatile WidgetModel_4_2 instance;

    private WidgetData widgetData;

    /**
     * Returns null when nothing is stored or the JSON cannot be parsed; the exception is printed
     * and swallowed.
     */
    private WidgetData getLocalWidgetData (){
        WidgetData localData = null;
        try {
            String localWidgetData = WidgetUtils.getSharedPreferences().getString(PREF_KEY_WIDGET_DATA, "");
            if (!TextUtils.isEmpty(localWidgetData)) {
                localData = new Gson().fromJson(localWidgetData, WidgetData.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localData;
    }

    @Nullable
    public WidgetData getWidgetData() {
        return widgetData;
    }

    /**
     * Double-checked locking on the volatile field; only the first caller's context is kept, and
     * later ones are ignored.
     */
    public static WidgetModel_4_2 getInstance(Context context) {
        if (instance == null) {
            synchronized (WidgetModel_4_2.class) {
                if (instance == null) {
                    instance = new WidgetModel_4_2(context);
                }
            }
        }
        return instance;
    }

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
                    PREF_KEY_WIDGET_DATA,
                    new Gson().toJson(widgetData)
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearData(Context context) {
        try {
            WidgetUtils.removePref(PREF_KEY_WIDGET_DATA);
            // Creates the instance if none exists yet, then drops its cached data.
            WidgetModel_4_2 instance = getInstance(context);
            instance.widgetData = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
