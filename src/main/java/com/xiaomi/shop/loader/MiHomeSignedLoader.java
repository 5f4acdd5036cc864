/*
 * Sends a sign-in for one user at a home store and keeps the server's "result" string. The three
 * setters supply the store, user and reservation ids that WelcomeMiHomeInfoUpdateTask puts in the
 * request, so they must be set before loading. The loader is marked user-related and does not use
 * the database.
 */
package com.xiaomi.shop.loader;

import android.content.Context;

import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;

import org.json.JSONObject;

public class MiHomeSignedLoader extends BaseLoader {

	private final String CACHE_KEY = "welcomeMihomeInfo";
	private String mMihomeId;
	private String mUserId;
	private String mReserveId;

	public void setUserId(String userId) {
		this.mUserId = userId;
	}

	public void setMiHomeId(String mihomeId) {
		this.mMihomeId = mihomeId;
	}

	public void setReserveId(String reserveId) {
		this.mReserveId = reserveId;
	}

	public MiHomeSignedLoader(Context context) {
		super(context);
		setNeedDatabase(false);
	}

	@Override
	protected UpdateTask getUpdateTask() {
		return new WelcomeMiHomeInfoUpdateTask();
	}

	@Override
	protected BaseResult parseResult(JSONObject json, BaseResult old) throws Exception {
		Result result = (Result)old;
		// optString returns an empty string when the key is missing, so mMiHomeSigned is never
		// null after parsing.
		result.mMiHomeSigned= json.optString("result");
		return result;
	}

	@Override
	protected BaseResult getResultInstance() {
		return new Result();
	}

	@Override
	protected boolean isUserRelated() {
		return true;
	}

	@Override
	protected String getCacheKey() {
		return CACHE_KEY;
	}
	
	private class WelcomeMiHomeInfoUpdateTask extends UpdateTask {

		@Override
		protected Request getRequest() {
			Request req = new Request( HostManager.getMiHomeSigned());
			req.addParam("mihome_id", mMihomeId);
			req.addParam("user_id", mUserId);
			req.addParam("reserve_id", mReserveId);
			return req;
		}

	}

	public static final class Result extends BaseResult {
		public String mMiHomeSigned;
		@Override
		public BaseResult shallowClone() {
			return null;
		}

		@Override
		protected int getCount() {
			// The count stays zero whatever the reply held.
			return 0;
		}

	}

}
