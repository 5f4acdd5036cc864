/*
 * Drives the 4×4 coin widget. bindRemoteViews passes the WidgetData cached in WidgetModel_4_2 to
 * MiShopWidgetPresenter4_4, and a refresh posts the MIUI version to the miCoinWidget4 endpoint. A
 * response with data replaces the model's data and calls updateRemoteViews. A response without
 * data falls through to onFail. The 4×2 coin provider reads and writes through the same
 * WidgetModel_4_2.getInstance call, so both widgets can end up binding whichever payload was
 * stored last.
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

public class MiShopAppWidgetProvider extends BaseAppWidgetProvider {

    @Override
    public void bindRemoteViews(Context context, RemoteViews mRemoteView) {
        // Exceptions from the model or the presenter are printed and swallowed, so a failed bind
        // stays inside this method.
        try {
            WidgetUtils.loge("  小部件 MiShopAppWidgetProvider  bindRemoteViews 布局绑定新数据");
            WidgetModel_4_2 mWidgetModel = WidgetModel_4_2.getInstance(context);
            WidgetData mWidgetData = mWidgetModel.getWidgetData();
            ComponentName componentName = new ComponentName(context, getClass());
            new MiShopWidgetPresenter4_4(context, mRemoteView, componentName).bindData(mWidgetData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void requestAndUpdateData(Context context) {
        // No update happens before the request, unlike the service provider; the widget keeps its
        // current views until a success arrives.
        requestWidgetData(context);
    }

    private void requestWidgetData(final Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("miui_version", WidgetUtils.getMiuiVersion());
        WidgetUtils.loge("  MiShopAppWidgetProvider requestWidgetData  map = " + map);

        // Only the MIUI version is posted here; no oaid is sent to this endpoint.
        WidgetUtils.performPostRequestPre(WidgetUtils.getMioneHost()+"retail.shop.example/mtop/xiaomishop/micoin/miCoinWidget4", map, WidgetDataResponse.class, new WidgetUtils.RequestListener<WidgetDataResponse>() {
            @Override
            public void onSuccess(WidgetDataResponse response) {
                super.onSuccess(response);
                // A null data field sends the response down the failure path with the server's
                // message.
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
                // On failure the model's current data is passed back to updateWidgetData and
                // updateRemoteViews is not called, so the visible widget is left as it was.
                WidgetModel_4_2 mWidgetModel = WidgetModel_4_2.getInstance(context);
                WidgetData mWidgetData = mWidgetModel.getWidgetData();
                mWidgetModel.updateWidgetData(mWidgetData);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_widget_4_4_new;
    }
}
