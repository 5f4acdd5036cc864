/*
 * Holds the common outcome of a loader request: a status enum, an error flag and a display message
 * that subclasses inherit. The static table maps each error status to a string resource for
 * user-facing text. parseError reads a JSON reply's "result" and "description" fields to set the
 * flag and message. Subclasses supply the item count and a shallow copy.
 */
package com.xiaomi.shop.loader;

import android.text.TextUtils;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ShopApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseResult {

	public static enum ResultStatus {
		NETWROK_ERROR, SERVICE_ERROR, DATA_ERROR, AUTH_ERROR, OK, CLOSED
	};

	private static Map<ResultStatus, Integer> RESULT_STATUS_DES = new HashMap<ResultStatus, Integer>();
	static {
		RESULT_STATUS_DES.put(ResultStatus.NETWROK_ERROR, R.string.network_unavaliable);
		RESULT_STATUS_DES.put(ResultStatus.SERVICE_ERROR, R.string.service_unavailiable);
		RESULT_STATUS_DES.put(ResultStatus.DATA_ERROR, R.string.data_error);
		RESULT_STATUS_DES.put(ResultStatus.AUTH_ERROR, R.string.auth_error);
	}

	/**
	 * Only the four error statuses have entries in the table, so callers must pass one of them; OK
	 * or CLOSED yields null, which cannot unbox to int.
	 */
	public static int getStatusDes(ResultStatus status) {
		return RESULT_STATUS_DES.get(status);
	}

	protected abstract int getCount();

	public abstract BaseResult shallowClone();

	private ResultStatus mResultStatus = ResultStatus.OK;
	public ResultStatus getResultStatus() {
		return mResultStatus;
	}

	public void setResultStatus(ResultStatus status) {
		mResultStatus = status;
	}

	private boolean mIsError;
	private String mErrorDesc;

	public void parseError(JSONObject json) {
		// The reply counts as an error unless it proves otherwise, so a null json leaves the flag
		// set with the generic data-error text.
		mIsError = true;
		mErrorDesc = ShopApp.getContext().getResources().getString(R.string.data_error);
		if (json != null) {
			String result = json.optString("result");
			if (result != null) {
				// Only an exact "ok" clears the flag; the message keeps the generic text but is
				// not meant to be shown then.
				if (result.equals("ok")) {
					mIsError = false;
					return;
				}
			}
			// A server description replaces the generic text only when non-empty, e.g.
			// {"result":"fail"} keeps the data-error string.
			String tmpErrorDesc = json.optString("description");
			if (!TextUtils.isEmpty(tmpErrorDesc)) {
				mErrorDesc = tmpErrorDesc;
			}
		}
	}
	
	public boolean isError() {
		return mIsError;
	}

	public String getErrorDesc() {
		return mErrorDesc;
	}

}
