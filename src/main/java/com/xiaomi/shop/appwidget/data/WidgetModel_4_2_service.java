/*
 * Process-wide cache of one WidgetServiceData, stored as JSON in shared preferences under its own
 * key, apart from the WidgetData models. getInstance builds the only instance, which loads the
 * stored JSON once through GsonUtils; after that, reads come from memory. updateWidgetData swaps
 * the cached object and writes it back. Passing null removes the key and clears the cache instead.
 */
package com.xiaomi.shop.appwidget.data;

import android.content.Context;

import com.xiaomi.react.packages.modules.utils.GsonUtils;
import com.xiaomi.shop.appwidget.util.WidgetUtils;
import com.xiaomi.shop2.utils.StringUtils;

import javax.annotation.Nullable;

public class WidgetModel_4_2_service {

    private static final String PREF_KEY_WIDGET_DATA = "pref_key_widget_data_4_2_service";

    private Context context;

    private WidgetModel_4_2_service(Context context) {
        this.context = context;
        widgetData = getLocalWidgetData();
    }

    private static volatile WidgetModel_4_2_service instance;

    private WidgetServiceData widgetData;

    /**
     * An empty or missing value gives null; malformed JSON is printed and also gives null.
     */
    private WidgetServiceData getLocalWidgetData (){
        WidgetServiceData localData = null;
        try {
            String localWidgetData = WidgetUtils.getSharedPreferences().getString(PREF_KEY_WIDGET_DATA, "");
            if (!StringUtils.isEmpty(localWidgetData)) {
                localData = GsonUtils.getInstance().fromJson(localWidgetData, WidgetServiceData.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localData;
    }

    @Nullable
    public WidgetServiceData getWidgetData() {
        return widgetData;
    }

    /**
     * Double-checked locking on the volatile field; the context of the first caller is the one
     * retained.
     */
    public static WidgetModel_4_2_service getInstance(Context context) {
        if (instance == null) {
            synchronized (WidgetModel_4_2_service.class) {
                if (instance == null) {
                    instance = new WidgetModel_4_2_service(context);
                }
            }
        }
        return instance;
    }

    public void updateWidgetData(WidgetServiceData widgetData) {
        this.widgetData = widgetData;
        asyncSaveData(widgetData);
    }

    /**
     * Null is routed to clearData, which reaches this same instance through getInstance.
     */
    private void asyncSaveData(WidgetServiceData widgetData) {
        if (widgetData == null) {
            clearData(context);
            return;
        }
        try {
            WidgetUtils.setStringPref(
                    PREF_KEY_WIDGET_DATA,
                    GsonUtils.getInstance().toJson(widgetData)
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearData(Context context) {
        try {
            WidgetUtils.removePref(PREF_KEY_WIDGET_DATA);
            // Builds the instance if needed so that its cache can be cleared.
            WidgetModel_4_2_service instance = getInstance(context);
            instance.widgetData = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
