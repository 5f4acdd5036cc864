/*
 * Looks up the sales record for one phone by its IMEI and a unique code. The update task sends
 * both ids, parseResult builds a single MiPhoneSalesRecordInfo from the reply, and the result
 * counts one record or none. The cache key includes the IMEI, so each phone is cached separately.
 */
package com.xiaomi.shop.loader;

import android.content.Context;

import com.xiaomi.shop.model.MiPhoneSalesRecordInfo;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;

import org.json.JSONObject;

public class MiPhoneSalesRecordLoader extends BaseLoader {
	private final String CACHE_KEY = "miPhoneSalesRecord";
	private String mImei;
	private String mUniq;
	

	public MiPhoneSalesRecordLoader(Context context) {
		super(context);
	}
	
	public MiPhoneSalesRecordLoader(Context context, String imei, String uniq) {
		super(context);
		mImei = imei;
		mUniq = uniq;
	}
	
	@Override
	protected UpdateTask getUpdateTask() {
		return new MiPhoneSalesRecordInfoUpdateTask();
	}

	@Override
	protected BaseResult parseResult(JSONObject json, BaseResult old) throws Exception {
		Result result = (Result)old;
	    // Replaces any earlier record on the passed-in result, which must be a Result.
	    result.miPhoneSalesRecordInfo = MiPhoneSalesRecordInfo.fromJSONObject(json);
	    return result;
	}

	@Override
	protected BaseResult getResultInstance() {
		return new Result();
	}

	@Override
	protected String getCacheKey() {
		// An IMEI of "123" gives the key "miPhoneSalesRecord123".
		return CACHE_KEY + mImei;
	}
	
	private class MiPhoneSalesRecordInfoUpdateTask extends UpdateTask {

		@Override
		protected Request getRequest(){
			Request req = new Request(HostManager.getMiPhoneSalesRecord());
			req.addParam("imei", String.valueOf(mImei));
			req.addParam("uniquecode", String.valueOf(mUniq));
			return req;
		}
		
	}
	
	public static final class Result extends BaseResult {
		
		public MiPhoneSalesRecordInfo miPhoneSalesRecordInfo;
		
		@Override
		public BaseResult shallowClone() {
			Result result = new Result();
			result.miPhoneSalesRecordInfo = miPhoneSalesRecordInfo;
			return result;
		}
		
		@Override
		protected int getCount() {
			// A result holds at most one record, so the count is 1 once it is parsed and 0 before
			// that.
			return miPhoneSalesRecordInfo == null ? 0 : 1;
		}
	}
	
}
