/*
 * Drives the 4×2 coin widget with the same request-store-update pattern as the 4×4 one, but with
 * its own endpoint, presenter and layout. bindRemoteViews passes the WidgetData cached in
 * WidgetModel_4_2 to MiShopWidgetPresenter4_2 under this class's component name.
 * requestAndUpdateData posts the MIUI version to miCoinWidget2. When the response carries data, it
 * stores that data in the model before calling updateRemoteViews, so the bind reads the fresh
 * data.
 */
package com.xiaomi.shop.appwidget;

import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import com.xiaomi.shop.R;
import com.xiaomi.shop.appwidget.base.BaseAppWidgetProvider;
import com.xiaomi.shop.appwidget.data.WidgetData;
import com.xiaomi.shop.appwidget.data.WidgetDataResponse;
import com.xiaomi.shop.appwidget.data.WidgetModel_4_2;
import com.xiaomi.shop.appwidget.util.WidgetUtils;

import java.util.HashMap;
import java.util.Map;

public class MiShopAppWidgetProvider4_2 extends BaseAppWidgetProvider {

    @Override
    public void bindRemoteViews(Context context, RemoteViews mRemoteView) {
        // Any exception during the bind is printed and swallowed rather than thrown to the widget
        // framework.
        try {
            WidgetUtils.loge("  小部件 MiShopAppWidgetProvider4_2  bindRemoteViews 布局绑定新数据");
            WidgetModel_4_2 mWidgetModel = WidgetModel_4_2.getInstance(context);
            WidgetData mWidgetData = mWidgetModel.getWidgetData();
            ComponentName componentName = new ComponentName(context, getClass());
            new MiShopWidgetPresenter4_2(context, mRemoteView, componentName).bindData(mWidgetData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void requestAndUpdateData(Context context) {
        // The request runs without a prior update; until it succeeds the widget keeps the views it
        // already has.
        Map<String, String> map = new HashMap<>();
        map.put("miui_version", WidgetUtils.getMiuiVersion());
        WidgetUtils.loge("  MiShopAppWidgetProvider4_2 requestWidgetData  map = " + map);
        WidgetUtils.performPostRequestPre(WidgetUtils.getMioneHost()+"retail.shop.example/mtop/xiaomishop/micoin/miCoinWidget2", map, WidgetDataResponse.class, new WidgetUtils.RequestListener<WidgetDataResponse>() {
            @Override
            public void onSuccess(WidgetDataResponse response) {
                super.onSuccess(response);
                // A null data field is handled as a failure and carries the server message along.
                if (response.data == null){
                    onFail(response.message);
                }else {
                    WidgetModel_4_2 mWidgetModel = WidgetModel_4_2.getInstance(context);
                    mWidgetModel.updateWidgetData(response.data);
                    updateRemoteViews(context);
                }
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                // Failure stores the model's current data again and triggers no update of the
                // widget.
                WidgetModel_4_2 mWidgetModel = WidgetModel_4_2.getInstance(context);
                WidgetData mWidgetData = mWidgetModel.getWidgetData();
                mWidgetModel.updateWidgetData(mWidgetData);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_widget_4_2_new;
    }
}
