package com.xiaomi.shop.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home screen's side of the widgets (this host has none): keeps the views each provider sent last, and counts them. */
@Implements(AppWidgetManager.class)
public class HomeScreen extends ShadowAppWidgetManager {
    static final Map<String, RemoteViews> shown = new ConcurrentHashMap<>();
    static final Map<String, Integer> updates = new ConcurrentHashMap<>();

    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        shown.put(provider.getClassName(), views);
        updates.merge(provider.getClassName(), 1, Integer::sum);
    }
}
