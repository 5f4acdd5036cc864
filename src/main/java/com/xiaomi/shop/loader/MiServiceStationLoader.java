/*
 * Hooks the service-station screen into the shared loader framework by supplying an update task, a
 * parser, a result factory and a cache key. The update task builds its request from the
 * service-station address in HostManager. The parser fills one Result with two lists read from the
 * same JSON root: stations grouped by province and Mi Home entries.
 */
package com.xiaomi.shop.loader;

import android.content.Context;

import com.xiaomi.shop.model.MiServiceStation;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;

import java.util.ArrayList;

import org.json.JSONObject;

public class MiServiceStationLoader extends BaseLoader {

	private final String CACHE_KEY = "miServiceStationInfo";

	public MiServiceStationLoader(Context context) {
		super(context);
	}

	@Override
	protected UpdateTask getUpdateTask() {
		return new MiServiceStationInfoUpdateTask();
	}

	private class MiServiceStationInfoUpdateTask extends UpdateTask {
		@Override
		protected Request getRequest() {
			return new Request(HostManager.getMiStationDetail());
		}
	}

	/**
	 * Fills the reused result with the service stations grouped by province and the Mi Home list.
	 */
	@Override
	protected BaseResult parseResult(JSONObject root, BaseResult reuse)	throws Exception {
		// The cast requires reuse to be a Result, the type that getResultInstance creates.
		Result r = (Result) reuse;
		r.mMiServiceStationInfos = MiServiceStation.fromSPJSONObject(root);
		r.mMiHomes = MiServiceStation.fromHomeJSONObject(root);
		return r;
	}

	@Override
	protected BaseResult getResultInstance() {
		return new Result();
	}
	
	@Override
	protected String getCacheKey() {
		return CACHE_KEY;
	}

	public static final class Result extends BaseResult {
		public ArrayList<MiServiceStation.ByProvince> mMiServiceStationInfos;
		
		public ArrayList<MiServiceStation.MiHomeBaseInfo> mMiHomes;
		@Override
		public BaseResult shallowClone() {
			// The copy shares both list references with this result, so changing a list's contents
			// shows through either object.
			Result result = new Result();
			result.mMiServiceStationInfos = mMiServiceStationInfos;
			result.mMiHomes = mMiHomes;
			return result;
		}

		@Override
		protected int getCount() {
			// Only the province list is counted, so a result holding Mi Homes but no stations
			// reports zero.
			return mMiServiceStationInfos == null ? 0 : mMiServiceStationInfos.size();
		}
	}
}
