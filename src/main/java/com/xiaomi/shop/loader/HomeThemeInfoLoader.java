/*
 * Fetches the home theme description for this device and keeps it as one result that is not paged.
 * The update task sends the device model and device name to the home endpoint, and parseResult
 * maps the response's data object onto HomeThemeInfo with Gson.
 */
package com.xiaomi.shop.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.xiaomi.shop.model.HomeThemeInfo;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;
import com.xiaomi.shop.util.Device;

import org.json.JSONObject;

public class HomeThemeInfoLoader extends BaseLoader {
    public static final String TAG = "HomeThemeInfoLoader";

    public static final String CACHE_KEY = "home_theme_info";

    public HomeThemeInfoLoader(Context context) {
        super(context);
    }

    @Override
    protected BaseLoader.UpdateTask getUpdateTask() {
        return new HomeThemeInfoTask();
    }

    @Override
    protected BaseResult parseResult(JSONObject json, BaseResult baseResult) throws Exception {
        Result result = (Result)baseResult;
        Gson gson = new Gson();
        HomeThemeInfo homeThemeInfo = gson.fromJson(json.optJSONObject("data").toString(), HomeThemeInfo.class);
        // A theme without data is not stored, so the field keeps whatever value the passed result
        // already had, which is null for a fresh instance.
        if(null != homeThemeInfo && homeThemeInfo.hasData()) {
            result.mHomeThemeInfo = homeThemeInfo;
        }
        return result;
    }

    @Override
    protected BaseResult getResultInstance() {
        return new Result();
    }

    @Override
    protected String getCacheKey() {
        return CACHE_KEY;
    }

    private class HomeThemeInfoTask extends BaseLoader.UpdateTask {
        @Override
        protected Request getRequest() {
            Request request = new Request(HostManager.getHome());
            request.addParam("phone_model", Device.MODEL);
            request.addParam("phone_device", Device.DEVICE);
            return request;
        }
    }

    public static final class Result extends BaseResult {
        public HomeThemeInfo mHomeThemeInfo;

        @Override
        public BaseResult shallowClone() {
            Result newResult = new Result();
            newResult.mHomeThemeInfo = mHomeThemeInfo;
            return newResult;
        }

        @Override
        protected int getCount() {
            // The count is one when a theme with data is held and zero otherwise, so a missing
            // theme reads as an empty result.
            return (mHomeThemeInfo != null && mHomeThemeInfo.hasData()) ? 1 : 0;
        }
    }
}
