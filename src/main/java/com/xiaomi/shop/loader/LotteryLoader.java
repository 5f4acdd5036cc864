/*
 * Loads the lottery activity list: LotteryTask builds the request, parseResult turns the JSON
 * reply into a list of LotteryInfo stored on a Result, and that Result reports the list size as
 * its count. Every LotteryLoader reads and writes the same fixed cache key.
 */
package com.xiaomi.shop.loader;

import android.content.Context;

import com.xiaomi.shop.model.LotteryInfo;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;

import java.util.ArrayList;

import org.json.JSONObject;

public class LotteryLoader extends BaseLoader{

	private final String CACHE_KEY = "lottery";
	private static final String TAG = "LotteryLoader";

	@Override
	protected String getCacheKey() {
		return CACHE_KEY;
	}

	@Override
	protected UpdateTask getUpdateTask() {
		return new LotteryTask();
	}

	@Override
	protected BaseResult parseResult(JSONObject json, BaseResult old) throws Exception {
		// Fills the passed-in result in place, so old must be a Result or the cast throws.
		Result result = (Result)old;
		result.mLotteryInfos = LotteryInfo.valueOf(json);
		return result;
	}

	@Override
	protected BaseResult getResultInstance() {
		return new Result();
	}

	
	private class LotteryTask extends UpdateTask{

		@Override
		protected Request getRequest() {
			Request req = new Request(HostManager.getLottery());
			// The four native activity names go to the server as one comma-separated value.
			String activityList = "shake,cocacola,scanner,recharge";
			req.addParam("nativelist", activityList);
			return req;
		}
	}
	
	
	public static final class Result extends BaseResult{
		public ArrayList<LotteryInfo> mLotteryInfos;

		@Override
		public BaseResult shallowClone() {
			Result result = new Result();
			result.mLotteryInfos = mLotteryInfos;
			return result;
		}

		@Override
		protected int getCount() {
			// A result whose list was never parsed counts as empty rather than failing.
			return mLotteryInfos==null? 0 : mLotteryInfos.size();
		}
		
	}
	public LotteryLoader(Context context) {
		super(context);
	}
	
	
}
