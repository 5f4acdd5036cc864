/*
 * View manager that exposes MRNPluginView to JavaScript and turns the rowItem prop into a
 * HomeSection, which that view draws and binds.
 */
package com.xiaomi.react.packages.modules.view.jianyu;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.xiaomi.react.packages.modules.utils.ConvertUtils;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.view.type.HomeThemeListAdapter;
import com.xiaomi.view.type.model.HomeSection;

import org.json.JSONObject;

public class MRNPluginViewManager extends ViewGroupManager<MRNPluginView> {

    /**
     * Read each time a view is created, so it must be set through setLoginListener before views
     * appear; views created earlier keep the value they were given.
     */
    private HomeThemeListAdapter.OnLoginListener mLoginListener;

    @NonNull
    @Override
    protected MRNPluginView createViewInstance(@NonNull ThemedReactContext reactContext) {
        // Uses the current Activity as the view's Context when there is one and falls back to the
        // React context; in both cases the React context is kept for the size report.
        MRNPluginView pluginView;
        if (reactContext.hasCurrentActivity()) {
            pluginView = new MRNPluginView(reactContext, reactContext.getCurrentActivity(), mLoginListener);
        } else {
            pluginView = new MRNPluginView(reactContext, reactContext, mLoginListener);
        }
        return pluginView;
    }

    @ReactProp(name = "rowItem")
    public void bindData(MRNPluginView pluginView, ReadableMap itemData) {
        // The map passes through org.json text and fastjson parses it into a HomeSection; every
        // rowItem update runs draw and then bind with row 0 and column 0.
        JSONObject map = ConvertUtils.convertMapToJson(itemData);
        Log.d(getClass().getSimpleName(), map.toString());
        HomeSection homeSection = JSON.parseObject(map.toString(), HomeSection.class);
        pluginView.draw(homeSection);
        pluginView.bind(homeSection, 0, 0);
    }

    public void setLoginListener(HomeThemeListAdapter.OnLoginListener loginListener) {
        this.mLoginListener = loginListener;
    }

    @NonNull
    @Override
    public String getName() {
        return "MRNPluginView";
    }
}
