/*
 * Base for handlers that serve bridge calls. Subclasses implement handleEvent and answer through
 * shared helpers that wrap each result in a map with a boolean success key plus a data or error
 * entry. It holds the application context given at construction and resolves the current activity,
 * preferring the one bound to the current page's bridge over the context's own. A VolleyError is
 * turned into a map with code and userInfo.desc before it is sent.
 */
package com.xiaomi.react.packages.modules;

import android.app.Activity;
import android.content.Context;

import com.android.volley.VolleyError;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.xiaomi.mirn_sdk.bridge.MiRNBridge;
import com.xiaomi.mirn_sdk.bridge.MiRNBridgeManager;
import com.xiaomi.mirn_sdk.context.ReactRootViewContext;
import com.xiaomi.mirn_sdk.view.MiRNPageManager;
import com.xiaomi.react.packages.modules.utils.SafeReadableMap;
import com.xiaomi.shop2.io.entity.ShopApiBaseResult;
import com.xiaomi.shop2.io.http.ShopApiError;

public abstract class ReactBaseEventHandler {

	protected static final String RESULT_KEY_SUCCESS = "success";
	protected static final String RESULT_KEY_DATA = "data";
	protected static final String RESULT_KEY_ERROR = "error";

	private ReactApplicationContext reactApplicationContext;

	public ReactBaseEventHandler(ReactApplicationContext reactApplicationContext) {
		this.reactApplicationContext = reactApplicationContext;
	}

	protected ReactApplicationContext getReactApplicationContext() {
		return reactApplicationContext;
	}
	protected Context getContext() {
		return reactApplicationContext;
	}

	/**
	 * Subclasses answer through the helpers below. The postSuccess variants tolerate a null
	 * callback, but the postError variants invoke it directly.
	 */
	public abstract void handleEvent(String moduleName, String method, SafeReadableMap params, Callback callback);

	/**
	 * Walks from the current page to its root view, instance manager and current React context. A
	 * null anywhere along that chain, or no bridge for the context, falls back to
	 * reactApplicationContext.getCurrentActivity(), which may itself return null.
	 */
	protected final Activity getCurrentActivity() {
		Activity activity = null;
		ReactRootViewContext rootViewContext = MiRNPageManager.getInstance().getCurrentPage();
		if (rootViewContext != null && rootViewContext.getReactRootView() != null
				&& rootViewContext.getReactRootView().getReactInstanceManager() != null
				&& rootViewContext.getReactRootView().getReactInstanceManager().getCurrentReactContext() != null){
			MiRNBridge mirnBridge = MiRNBridgeManager.getInstance().getMiRNBridgeWithReactContext(
					rootViewContext.getReactRootView().getReactInstanceManager().getCurrentReactContext());
			if (mirnBridge != null){
				activity = mirnBridge.getActivity();
			}
		}

		if (activity == null) {
			activity = reactApplicationContext.getCurrentActivity();
		}
		return activity;
	}

	/**
	 * Sends {success:true} with no data key. Every postSuccess variant returns without doing
	 * anything when the callback is null.
	 */
	protected void postSuccess(Callback callback) {
		if(callback == null) {
			return;
		}

		WritableMap params = new WritableNativeMap();
		params.putBoolean(RESULT_KEY_SUCCESS, true);

		callback.invoke(params);
	}

	protected void postSuccess(Callback callback, String value) {
		if(callback == null) {
			return;
		}

		WritableMap params = new WritableNativeMap();
		params.putBoolean(RESULT_KEY_SUCCESS, true);
		params.putString(RESULT_KEY_DATA, value);

		callback.invoke(params);
	}

	protected void postSuccess(Callback callback, Integer value) {
		if(callback == null) {
			return;
		}

		WritableMap params = new WritableNativeMap();
		params.putBoolean(RESULT_KEY_SUCCESS, true);
		// putInt unboxes the value, so a null Integer throws a NullPointerException. The Boolean
		// and Double variants behave the same way.
		params.putInt(RESULT_KEY_DATA, value);

		callback.invoke(params);
	}

	protected void postSuccess(Callback callback, Boolean value) {
		if(callback == null) {
			return;
		}

		WritableMap params = new WritableNativeMap();
		params.putBoolean(RESULT_KEY_SUCCESS, true);
		params.putBoolean(RESULT_KEY_DATA, value);

		callback.invoke(params);
	}
	protected void postSuccess(Callback callback, Double value) {
		if(callback == null) {
			return;
		}

		WritableMap params = new WritableNativeMap();
		params.putBoolean(RESULT_KEY_SUCCESS, true);
		params.putDouble(RESULT_KEY_DATA, value);

		callback.invoke(params);
	}

	/**
	 * The payload is nested under data. Callers passing (WritableMap) null use the cast to pick
	 * this overload.
	 */
	protected void postSuccess(Callback callback, WritableMap params) {
		if(callback == null) {
			return;
		}
		WritableMap rst = new WritableNativeMap();
		rst.putBoolean(RESULT_KEY_SUCCESS, true);
		rst.putMap(RESULT_KEY_DATA, params);

		callback.invoke(rst);
	}

	/**
	 * Builds the same result as postSuccess with a WritableArray.
	 */
	protected void postArraySuccess(Callback callback, WritableArray params) {
		if(callback == null) {
			return;
		}
		WritableMap rst = new WritableNativeMap();
		rst.putBoolean(RESULT_KEY_SUCCESS, true);
		rst.putArray(RESULT_KEY_DATA, params);

		callback.invoke(rst);
	}

	protected void postSuccess(Callback callback, WritableArray params) {
		if(callback == null) {
			return;
		}

		WritableMap rst = new WritableNativeMap();
		rst.putBoolean(RESULT_KEY_SUCCESS, true);
		rst.putArray(RESULT_KEY_DATA, params);

		callback.invoke(rst);
	}

	/**
	 * Unlike postSuccess, the error helpers have no null check, so callers must pass a non-null
	 * callback.
	 */
	protected void postError(Callback callback) {
		WritableMap rst = new WritableNativeMap();
		rst.putBoolean(RESULT_KEY_SUCCESS, false);

		callback.invoke(rst);
	}

	protected void postError(Callback callback, VolleyError error) {
		WritableMap rst = new WritableNativeMap();
		rst.putBoolean(RESULT_KEY_SUCCESS, false);
		if (error!=null){
			rst.putMap(RESULT_KEY_ERROR, parseErrorToMap(error));
		}

		callback.invoke(rst);
	}

	/**
	 * A null error map yields just {success:false}. getCodeNotification relies on this for unknown
	 * ids.
	 */
	protected void postError(Callback callback, WritableMap error) {
		WritableMap rst = new WritableNativeMap();
		rst.putBoolean(RESULT_KEY_SUCCESS, false);
		if (error != null) {
			rst.putMap(RESULT_KEY_ERROR, error);
		}

		callback.invoke(rst);
	}

	/**
	 * Here error is a plain string rather than a map, and a null msg is still put under the error
	 * key.
	 */
	protected void postError(Callback callback, String msg) {
		WritableMap rst = new WritableNativeMap();
		rst.putBoolean(RESULT_KEY_SUCCESS, false);
		rst.putString(RESULT_KEY_ERROR, msg);

		callback.invoke(rst);
	}

	/**
	 * Only a ShopApiError gives the map content. Any other VolleyError maps to an empty map, so
	 * the reply carries error:{}.
	 */
	private WritableMap parseErrorToMap(VolleyError volleyError) {
		WritableMap map = new WritableNativeMap();
		if (volleyError instanceof ShopApiError){
			ShopApiError apiError = (ShopApiError) volleyError;
			ShopApiBaseResult apiBaseResult = apiError.getApiBaseResult();
			if (apiBaseResult != null){
				// mCode is cast to int to fit putInt. The description is taken from the server
				// result.
				map.putInt("code", (int) apiBaseResult.mCode);
				WritableMap userInfoMap = new WritableNativeMap();
				userInfoMap.putString("desc", apiBaseResult.mDescription);
				map.putMap("userInfo", userInfoMap);
			} else {
				ShopApiError.ErrorType errorType = apiError.getErrorType();
				// Without an API result, desc is the localized tip string for the error type,
				// looked up through the current activity. For example, a ShopApiError with a null
				// result and a null type returns an empty map, with no code and no userInfo.
				if (errorType != null && getCurrentActivity() != null) {
					String desc = getCurrentActivity().getResources().getString(errorType.getErrorTipRes());
					WritableMap userInfoMap = new WritableNativeMap();
					userInfoMap.putString("desc", desc);
					map.putMap("userInfo", userInfoMap);
				}
			}
		}
		return map;
	}
}
