/*
 * Loads the agent configuration from the server config URL and caches it under a fixed key. The
 * overrides supply what BaseLoader needs: an empty Result, a request carrying device info, JSON
 * parsing into AgentConfigInfo, and a cache key that is not user-related.
 */
package com.xiaomi.chat.loader;

import android.content.Context;

import com.xiaomi.chat.model.AgentConfigInfo;
import com.xiaomi.chat.request.HostManager;
import com.xiaomi.shop.request.Request;
import com.xiaomi.chat.util.Device;

import org.json.JSONObject;
import com.xiaomi.shop.loader.BaseLoader;
import com.xiaomi.shop.loader.BaseResult;

public class AgentConfigLoader extends BaseLoader {

    private final String CACHE_KEY = "AgentConfigInfo";

    public AgentConfigLoader(Context context) {
        super(context);
    }

    public final static class Result extends BaseResult {
        public AgentConfigInfo mAgentConfigInfo;

        @Override
        public BaseResult shallowClone() {
            Result result = new Result();
            // The clone shares the same AgentConfigInfo reference rather than copying it.
            result.mAgentConfigInfo = mAgentConfigInfo;
            return result;
        }

        @Override
        protected int getCount() {
            // One item when parsing produced config info, zero when it is null.
            return mAgentConfigInfo == null ? 0 : 1;
        }
    }

    @Override
    protected UpdateTask getUpdateTask() {
        return new SkillSetInfoUpdateTask();
    }

    private class SkillSetInfoUpdateTask extends UpdateTask {

        @Override
        protected Request getRequest() {
            Request request = new Request(HostManager.getServerConfigURL());
            // Device info is sent as the deviceinfo parameter.
            request.addParam("deviceinfo", Device.getDeviceInfo());
            return request;
        }
    }

    @Override
    protected BaseResult parseResult(JSONObject json, BaseResult result) throws Exception {
        // The cast relies on result being the Result made by getResultInstance; any other
        // BaseResult subtype throws ClassCastException.
        Result r = (Result) result;
        r.mAgentConfigInfo = AgentConfigInfo.fromJSONObject(json);
        return r;
    }

    @Override
    protected BaseResult getResultInstance() {
        return new Result();
    }

    @Override
    protected boolean isUserRelated() {
        return false;
    }

    @Override
    protected String getCacheKey() {
        return CACHE_KEY;
    }

}
