/*
 * Fetches theme data for a home and user and parses it with Gson into a WelcomeMiHomeItem. The ids
 * come from setters, not the constructor, so setUserId and setMiHomeId must be called before the
 * request is built or the key is read. mReserveId is stored, but neither the request nor the key
 * uses it. A parsed item is stored only when its hasData is true, and getCount checks that again.
 */
package com.xiaomi.shop.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.xiaomi.shop.model.WelcomeMiHomeItem;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;

import org.json.JSONObject;

public class WelcomeMiHomeThemeInfoLoader extends BaseLoader {
    public static final String TAG = "MiHomeThemeInfoLoader";
    public static final String CACHE_KEY = "mihome_theme_info";
    
    private String mUserId;
    private String mMihomeId;
    private String mReserveId;
    
    public WelcomeMiHomeThemeInfoLoader(Context context) {
        super(context);
    }
    @Override
    protected UpdateTask getUpdateTask() {
        return new MiHomeThemeInfoTask();
    }
    
    public void setUserId(String uid){
        this.mUserId = uid;
    }
    
    public void setMiHomeId(String id){
        this.mMihomeId = id;
    }
    
    public void setReserveId(String id){
        this.mReserveId = id;
    }
    
    @Override
    protected BaseResult parseResult(JSONObject json, BaseResult result) throws Exception {
        Result result_ = (Result)result;
        Gson gson = new Gson();
        // Gson maps only the "data" object of the reply; the rest of the JSON is not read.
        WelcomeMiHomeItem home = gson.fromJson(json.optJSONObject("data").toString(), WelcomeMiHomeItem.class);
        // An item with no data leaves the result's field as it came in, so getCount returns 0 when
        // that field was null.
        if (home != null && home.hasData()) {
            result_.mMiHomeThemeInfo = home;
        }
		return result_;
    }
    
	public static final class Result extends BaseResult{
		public WelcomeMiHomeItem mMiHomeThemeInfo;
		
		@Override
		public BaseResult shallowClone() {
			Result result = new Result();
			result.mMiHomeThemeInfo = mMiHomeThemeInfo;
			return result;
		}

		@Override
		protected int getCount() {
			return (mMiHomeThemeInfo != null && mMiHomeThemeInfo.hasData()) ? 1 : 0;
		}
		
	}

	@Override
	protected BaseResult getResultInstance() {
		return new Result();
	}

	/**
	 * Ids that were never set are appended as "null", giving "mihome_theme_info_null_null".
	 */
	@Override
	protected String getCacheKey() {
		// The key includes the user and home ids, so each pair has its own cache entry.
		return CACHE_KEY + "_" + mUserId + "_" + mMihomeId;
	}

	private class MiHomeThemeInfoTask extends UpdateTask {

		@Override
		protected Request getRequest() {
			Request request = new Request(HostManager.getMiHome());
            request.addParam("mihome_id", mMihomeId);
            request.addParam("user_id", mUserId);
            return request;
		}
		
	}
}
