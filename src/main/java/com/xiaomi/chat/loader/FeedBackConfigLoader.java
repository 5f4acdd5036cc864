/*
 * Loads the rating form's configuration as raw JSON through the shop's BaseLoader. The update task
 * builds a request to getUrl() with the device info attached. parseResult stores the whole reply
 * object in a Result without interpreting it, and the result is cached under a fixed key.
 */
package com.xiaomi.chat.loader;

import android.content.Context;

import com.xiaomi.chat.request.HostManager;
import com.xiaomi.chat.util.Device;
import com.xiaomi.shop.loader.BaseLoader;
import com.xiaomi.shop.loader.BaseResult;
import com.xiaomi.shop.request.Request;

import org.json.JSONObject;

/**
 * Loads the form of a rating screen (its choices) from HostManager.getFeedbackConfigURL(); the screen reads
 * the answer as it came.
 */
public class FeedBackConfigLoader extends BaseLoader {

    private static final String CACHE_KEY = "feedbackconfig";

    public FeedBackConfigLoader(Context context) {
        super(context);
    }

    public static final class Result extends BaseResult {
        public JSONObject json;

        @Override
        public BaseResult shallowClone() {
            Result result = new Result();
            // The clone shares the same JSONObject, so a change made through either one is seen by
            // both.
            result.json = json;
            return result;
        }

        @Override
        protected int getCount() {
            // A result without JSON counts as zero items, so it reads as empty.
            return json == null ? 0 : 1;
        }
    }

    @Override
    protected UpdateTask getUpdateTask() {
        return new FormUpdateTask();
    }

    private class FormUpdateTask extends UpdateTask {
        @Override
        protected Request getRequest() {
            Request request = new Request(getUrl());
            request.addParam("deviceinfo", Device.getDeviceInfo());
            return request;
        }
    }

    /** Where the form is read from. */
    protected String getUrl() {
        // Subclasses can override this to read the form from another address.
        return HostManager.getFeedbackConfigURL();
    }

    @Override
    protected BaseResult parseResult(JSONObject json, BaseResult result) throws Exception {
        ((Result) result).json = json;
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
}
