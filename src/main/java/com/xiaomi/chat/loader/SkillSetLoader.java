/*
 * Loads the server configuration list through the BaseLoader template. The update task builds a
 * request to the server-config URL that carries the device info. parseResult hands the reply to
 * SkillSetInfo.fromJSONObject and stores the list in the Result that getResultInstance creates.
 * The result is cached under a fixed key and is not tied to a user.
 */
package com.xiaomi.chat.loader;

import android.content.Context;

import com.xiaomi.chat.model.SkillSetInfo;
import com.xiaomi.chat.request.HostManager;
import com.xiaomi.shop.request.Request;
import com.xiaomi.chat.util.Device;

import java.util.ArrayList;

import org.json.JSONObject;
import com.xiaomi.shop.loader.BaseLoader;
import com.xiaomi.shop.loader.BaseResult;

public class SkillSetLoader extends BaseLoader {

    private final String CACHE_KEY = "servicetypelistlist";

    public SkillSetLoader(Context context) {
        super(context);
    }

    @Override
    protected BaseLoader.UpdateTask getUpdateTask() {
        return new ServiceTypeListInfoUpdateTask();
    }

    @Override
    protected BaseResult parseResult(JSONObject data, BaseResult result) throws Exception {
        // The cast holds only when the result passed in was made by getResultInstance, which
        // always returns a Result here.
        Result serviceTypeListResult = (Result) result;
        serviceTypeListResult.mServiceTypeList = SkillSetInfo.fromJSONObject(data);
        return serviceTypeListResult;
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

    // to get all serviceType info
    private class ServiceTypeListInfoUpdateTask extends BaseLoader.UpdateTask {

        @Override
        protected Request getRequest() {
            Request request = new Request(HostManager.getServerConfigURL());
            // Device info is the only parameter sent with the request.
            request.addParam("deviceinfo", Device.getDeviceInfo());
            return request;
        }
    }

    public static final class Result extends BaseResult {

        public ArrayList<SkillSetInfo> mServiceTypeList;

        @Override
        public BaseResult shallowClone() {
            Result result = new Result();
            // The clone shares the same list instance with the original, so changes to the list
            // show through both.
            result.mServiceTypeList = mServiceTypeList;
            return result;
        }

        @Override
        protected int getCount() {
            // A list that has not been parsed yet counts as zero items rather than failing.
            return mServiceTypeList == null ? 0 : mServiceTypeList.size();
        }
    }
}
