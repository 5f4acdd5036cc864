/*
 * Drives the service variant of the 4×2 widget. bindRemoteViews hands the WidgetServiceData held
 * by WidgetModel_4_2_service to MiShopServiceWidgetPresenter4_2. A refresh first calls
 * updateRemoteViews with that cached data, then posts the oaid and MIUI version to the
 * service-widget endpoint. A response with data is stored in the same model and followed by a
 * second updateRemoteViews, so the model is the only link between the request and the bind. A
 * response without data is routed to onFail, which does nothing beyond the listener's default.
 */
package com.xiaomi.shop.appwidget;

import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import com.xiaomi.shop.R;
import com.xiaomi.shop.appwidget.base.BaseAppWidgetProvider;
import com.xiaomi.shop.appwidget.data.WidgetModel_4_2_service;
import com.xiaomi.shop.appwidget.data.WidgetServiceData;
import com.xiaomi.shop.appwidget.data.WidgetServiceDataResponse;
import com.xiaomi.shop.appwidget.util.WidgetUtils;

import java.util.HashMap;
import java.util.Map;

public class MiShopAppServiceWidgetProvider4_2 extends BaseAppWidgetProvider {

    @Override
    public void bindRemoteViews(Context context, RemoteViews mRemoteView) {
        // Any exception while reading the model or binding is printed and swallowed, so a failed
        // bind never propagates out of the provider.
        try {
            WidgetUtils.loge("  小部件 MiShopAppServiceWidgetProvider4_2  bindRemoteViews 布局绑定新数据");
            WidgetModel_4_2_service mWidgetModel = WidgetModel_4_2_service.getInstance(context);
            WidgetServiceData mWidgetData = mWidgetModel.getWidgetData();
            // The component name comes from getClass(), so the presenter's image loads update the
            // widgets of this provider.
            ComponentName componentName = new ComponentName(context, getClass());
            new MiShopServiceWidgetPresenter4_2(context, mRemoteView, componentName).bindData(mWidgetData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void requestAndUpdateData(Context context) {
        // Refreshes from the cached model before the network call, so the widget shows the last
        // stored data while the request is in flight.
        updateRemoteViews(context);
        WidgetUtils.loge("  小部件 MiShopAppServiceWidgetProvider4_2  requestAndUpdateData start");
        Map<String, String> map = new HashMap<>();
        map.put("oaid", WidgetUtils.getOaid());
        map.put("miui_version", WidgetUtils.getMiuiVersion());
        WidgetUtils.loge(" 小部件: MiShopAppServiceWidgetProvider4_2 requestAndUpdateData  map = " + map);

        // getHostByArray picks one of three hosts and the path is appended directly, so each
        // candidate is written without a trailing slash.
        String url=WidgetUtils.getHostByArray(new String[]{"http://test.shop.example","http://pre.shop.example","https://retail.shop.example"})+"/mtop/miui/serviceWidget";
        WidgetUtils.performPostRequestPre(url, map, WidgetServiceDataResponse.class, new WidgetUtils.RequestListener<WidgetServiceDataResponse>() {
            @Override
            public void onSuccess(WidgetServiceDataResponse response) {
                super.onSuccess(response);
                // A success without data is treated as a failure, and the server's message is
                // passed on.
                if (response.data == null){
                    onFail(response.message);
                }else {
                    WidgetModel_4_2_service mWidgetModel = WidgetModel_4_2_service.getInstance(context);
                    mWidgetModel.updateWidgetData(response.data);
                    updateRemoteViews(context);
                }

            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_service_widget_4_2_new;
    }
}
