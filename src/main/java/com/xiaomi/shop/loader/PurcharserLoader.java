/*
 * Fetches purchaser options from one of two endpoints, chosen by the purcharser type, and parses
 * the reply into a Result. Callers set the product id and type before loading, because the update
 * task reads both when it builds its request. No database and no cache key are used. In activity
 * mode the parser merges the activity product into the gift list; in every other mode it takes the
 * gift list as it is.
 */
package com.xiaomi.shop.loader;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.shop.model.PurcharserInfo;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;
import com.xiaomi.shop.xmsf.account.LoginManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class PurcharserLoader extends BaseLoader {
	private Context mContext;

	private String mProductId;
	private String mPurcharserType;

	public PurcharserLoader(Context context) {
		super(context);
		mContext = context;
		setNeedDatabase(false);
	}

	public void setProductId(String productId) {
		mProductId = productId;
	}

	public void setPurcharserType(String purcharserType) {
		mPurcharserType = purcharserType;
	}

	@Override
	protected UpdateTask getUpdateTask() {
		return new PurcharserTask();
	}

	@Override
	protected String getCacheKey() {
		return null;
	}

	@Override
	protected BaseResult getResultInstance() {
		return new Result();
	}

	private class PurcharserTask extends UpdateTask {
		@Override
		protected Request getRequest() {
			Request request;
			// Only the exact activity type uses this endpoint; null or any other type uses the
			// second endpoint and also sends product_id.
			if ("purcharser_type_activity".equals(mPurcharserType)) {
				request = new Request(HostManager.getPurcharser());
				request.addParam("userId", LoginManager.getInstance().getUserId());
			} else {
				request = new Request(HostManager.getSecondPurcharser());
				request.addParam("userId", LoginManager.getInstance().getUserId());
				request.addParam("product_id", mProductId);
			}
			return request;
		}
	}

	@Override
	protected BaseResult parseResult(JSONObject json, BaseResult result) throws Exception {
		((Result) result).mPurcharserMessage = PurcharserInfo.getMessage(json);
		((Result) result).mCode = PurcharserInfo.getCode(json);
		// When data carries a non-empty message, no options are parsed, so mPurcharserInfos stays
		// null and getCount reports 0.
		if (TextUtils.isEmpty(((Result) result).mPurcharserMessage)) {
			if ("purcharser_type_activity".equals(mPurcharserType)) {
				((Result) result).mGift = PurcharserInfo.getGift(json);

				ArrayList<PurcharserInfo> infos = PurcharserInfo.valueOf(json);
				if (infos == null) {
					infos = new ArrayList<PurcharserInfo>();
				}
				((Result) result).mProductId = PurcharserInfo.getProductId(json);
				// Removes the first gift whose id matches the purchaser product. The break right
				// after remove stops the for-each iterator before it can throw
				// ConcurrentModificationException.
				for (PurcharserInfo info : infos) {
					if (TextUtils.equals(info.getProductId(), ((Result) result).mProductId)) {
						infos.remove(info);
						break;
					}
				}
				((Result) result).mActivityProduct = PurcharserInfo.getActivityPurcharserProducts(json);
				// Example: gifts [A, B] and activity product C give [A, B, C] when gift_purchaser
				// is true and [C] alone when it is false or absent. With no activity product the
				// list is kept unchanged.
				if (((Result) result).mActivityProduct != null) {
					if (!((Result) result).mGift) {
						infos = new ArrayList<PurcharserInfo>();
					}
					infos.add(((Result) result).mActivityProduct);
				}
				((Result) result).mPurcharserInfos = infos;
			} else {
				((Result) result).mPurcharserInfos = PurcharserInfo.valueOf(json);
			}
		}
		return result;
	}

	public final static class Result extends BaseResult {
		public ArrayList<PurcharserInfo> mPurcharserInfos;
		public PurcharserInfo mActivityProduct;
		public String mProductId;
		public boolean mPurcharserStatus;
		public String mPurcharserMessage;
		public boolean mGift;
		public int mCode;

		@Override
		protected int getCount() {
			return mPurcharserInfos == null ? 0 : mPurcharserInfos.size();
		}

		@Override
		public BaseResult shallowClone() {
			// Only the option list and product id are carried over, and the list is shared rather
			// than copied; the other fields keep their defaults in the clone.
			Result result = new Result();
			result.mPurcharserInfos = mPurcharserInfos;
			result.mProductId = mProductId;
			return result;
		}
	}
}
