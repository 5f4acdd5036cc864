/*
 * Base home-screen widget provider that turns update broadcasts into a throttled data refresh.
 * onReceive sends the action held in MIUI_UPDATE_ACTION straight to onUpdate and passes every
 * other action to AppWidgetProvider. onUpdate accepts a call only if more than one second has
 * passed since the last accepted one. It then calls WidgetUtils.notifySharedPreferences and the
 * subclass's requestAndUpdateData. updateRemoteViews inflates getLayoutId, lets bindRemoteViews
 * fill the views and pushes them to every widget of the concrete provider class.
 */
package com.xiaomi.shop.appwidget.base;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.xiaomi.shop.appwidget.util.WidgetUtils;
import com.xiaomi.shop2.util.Log;

public abstract class BaseAppWidgetProvider extends AppWidgetProvider {

    private static final String MIUI_UPDATE_ACTION = "miui.appwidget.action.APPWIDGET_UPDATE";

    private static final String TAG = "BaseAppWidgetProvider";

    public static final String LOCAL_UPDATE_ACTION = "com.xiaomi.shop.action.APPWIDGET_LOCAL_UPDATE";

    /**
     * Epoch milliseconds of the last accepted update; it starts at 0, so the first request passes.
     */
    private long mLastClickTime = 0;
    private static final long MIN_CLICK_DELAY_TIME = 1000;

    @Override
    public void onReceive(Context context, Intent intent) {
        WidgetUtils.loge(" 小部件收到更新消息  intent.getAction() "+intent.getAction());

        Log.i(TAG, "onReceive,action=" + intent.getAction());

        if (MIUI_UPDATE_ACTION.equals(intent.getAction())) {
            // The widget ids come from the "appWidgetIds" extra and are passed on unchecked, null
            // included.
            int[] appWidgetIds = intent.getIntArrayExtra("appWidgetIds");
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            onUpdate(context, appWidgetManager, appWidgetIds);
        } else {
            super.onReceive(context, intent);
        }
    }

    public abstract int getLayoutId();

    public abstract void bindRemoteViews(Context context, RemoteViews remoteViews);

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Failures in the refresh are caught and printed here, so they never propagate out of the
        // receiver.
        try {
            if (isValidRequest()) {
                requestAndUpdateDataPre(context);
            }
        } catch (Exception e) {
            try {
                WidgetUtils.loge("  小部件 onUpdate  Exception " + e.getMessage());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    /**
     * Example: last accepted at 10000, a call at 10800 gives 800, which is not above 1000, so it
     * is refused and the stamp stays; a call at 11200 gives 1200 and is accepted. Math.abs also
     * lets a call through when the clock moves back by more than a second.
     */
    private boolean isValidRequest() {
        long now = System.currentTimeMillis();
        if (Math.abs(now - mLastClickTime) > MIN_CLICK_DELAY_TIME) {
            mLastClickTime = now;
            return true;
        }
        return false;
    }

    protected void updateRemoteViews(Context context) {
        WidgetUtils.loge("  小部件 BaseAppWidgetProvider  updateRemoteViews ");
        RemoteViews remoteViews = createRemoteViews(context);
        bindRemoteViews(context, remoteViews);
        // The runtime class is used so the update targets the subclass's widgets rather than this
        // abstract base.
        ComponentName componentName = new ComponentName(context, this.getClass());
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(componentName, remoteViews);
    }

    private void requestAndUpdateDataPre(Context context) {
        WidgetUtils.notifySharedPreferences();
        requestAndUpdateData(context);
    }

    protected abstract void requestAndUpdateData(Context context);

    protected RemoteViews createRemoteViews(Context context) {
        return new RemoteViews(context.getPackageName(), getLayoutId());
    }
}
