/*
 * Routes calls from JavaScript, chosen by method name, to handlers that keep three stores: a
 * per-instance map from event name to integer observer ids, a per-instance map from event name to
 * ObserverInfo entries holding callbacks, and a static map of result maps keyed by message id.
 * postNotification re-emits its parameters to JavaScript only when at least one id is registered
 * under that name. Observers added through addObserver wait until the bus delivers a code-4 event
 * carrying their name, and each is then answered once. getMsgCount fetches a counter over HTTP and
 * also ties a live-data listener to the current activity, so later counter changes reach
 * JavaScript as device events.
 */
package com.xiaomi.react.packages.modules;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.android.volley.Response;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;
import com.xiaomi.mirn_sdk.utils.LogUtils;
import com.xiaomi.react.packages.mode.ObserverInfo;
import com.xiaomi.react.packages.modules.utils.ConvertUtils;
import com.xiaomi.react.packages.modules.utils.SafeReadableMap;
import com.xiaomi.shop.home.view.type.GlobalLiveData;
import com.xiaomi.shop2.bus.Event;
import com.xiaomi.shop2.bus.MiShopBus;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.model.BaseUserCentralCounterInfo;
import com.xiaomi.shop2.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

public class NotificationEventHandler extends ReactBaseEventHandler {

	private static final String TAG = "NotificationEventHandler";

	private static final String METHOD_REG_NOTIFICATION = "registerNotification";
	private static final String METHOD_UNREG_NOTIFICATION = "unRegisterNotification";
	private static final String METHOD_POST_NOTIFICATION = "postNotification";
	private static final String METHOD_CLEAR_CODE_NOTIFICATION = "clearCodeNotification";
	private static final String METHOD_GET_CODE_NOTIFICATION = "getCodeNotification";
	private static final String METHOD_ADD_OBSERVER = "addObserver";
	private static final String METHOD_REMOVE_OBSERVER = "removeObserver";
	private static final String METHOD_GET_MSG_COUNT = "getMsgCount";

	private static final String PARAM_NAME = "name";
	private static final String PARAM_OBSERVER = "observer";
	private static final String PARAM_MESSAGE_ID = "message_id";

	/**
	 * Maps an event name to the ids registered for it. An entry is dropped when its last id is
	 * removed, so containsKey means at least one registration exists.
	 */
	private HashMap<String, HashSet<Integer>> mEventMap = new HashMap<>();
	/**
	 * Maps an event name to observers whose callbacks wait for one bus event. ReactEvent.exec
	 * removes the whole entry when it fires.
	 */
	private HashMap<String, HashSet<ObserverInfo>> mOberverMap = new HashMap<>();

	/**
	 * Static and concurrent, so it is shared by every handler instance and across threads. Keys
	 * are message_id strings.
	 */
	private static ConcurrentHashMap<String, WritableMap> sCodeMap = new ConcurrentHashMap<>();

	/**
	 * Held weakly so the activity is not kept alive. It is used only to skip registering the
	 * listener again for the same owner.
	 */
	private WeakReference<LifecycleOwner> mMsgCountOwner;

	public NotificationEventHandler(ReactApplicationContext reactContext) {
		super(reactContext);
		// Registered during construction so bus events can reach this instance's observer map from
		// the first call on.
		registerEventBus();
	}

	private void registerEventBus() {
		MiShopBus bus = MiShopBus.getDefault();
		// Any earlier registration under the same tag and code is dropped before this instance's
		// event is registered.
		if(bus.isRegistered(TAG, 4)) {
			bus.unregister(TAG, 4);
		}
		Event event = new ReactEvent(TAG, 4);
		bus.registerMainThreadEvent(event);
	}

	@Override
	public void handleEvent(String moduleName, String method, SafeReadableMap params, Callback callback) {
		if(METHOD_REG_NOTIFICATION.equals(method)) {
			registerNotification(params, callback);
		} else if(METHOD_UNREG_NOTIFICATION.equals(method)) {
			unregisterNotification(params, callback);
		} else if(METHOD_POST_NOTIFICATION.equals(method)) {
			postNotification(params, callback);
		} else if(METHOD_CLEAR_CODE_NOTIFICATION.equals(method)) {
			clearCodeNotification(params, callback);
		} else if(METHOD_GET_CODE_NOTIFICATION.equals(method)) {
			getCodeNotification(params, callback);
		} else if(METHOD_ADD_OBSERVER.equals(method)){
			addObserver(params, callback);
		} else if(METHOD_REMOVE_OBSERVER.equals(method)){
			removeObserver(params, callback);
		} else if (METHOD_GET_MSG_COUNT.equals(method)){
			getMessageCount(params,callback);
		}
	}

	/**
	 * The callback is invoked only from onSuccess, with a data map of the form {msg_count}.
	 */
	private void getMessageCount(SafeReadableMap params, final Callback callback) {
		// Binds the change listener before the request is sent. Repeated calls from the same
		// activity skip binding it again.
		observeMsgCount();
		ShopJSONRequest request = ShopJSONRequest.builder()
				.setUrl(HostManager.FORMAL_DOMAIN_APP_SHOPAPI + "user/counter")
				.setClass(BaseUserCentralCounterInfo.class)
				.setShouldCache(false)
				.setListner(new Response.SimpleListener<BaseUserCentralCounterInfo>() {
					@Override
					public void onSuccess(BaseUserCentralCounterInfo result, boolean isCache) {
						super.onSuccess(result, isCache);
						WritableMap map = new WritableNativeMap();
						map.putInt("msg_count", result.mMsgCount);
						postSuccess(callback, map);
					}
				})
				.build();
		RequestQueueManager.getInstance().addRequest(request);
	}

	private void observeMsgCount() {
		// The cast requires the current activity to implement LifecycleOwner. If the activity is
		// null and the weak reference has been cleared, get() and owner are both null, so the
		// early return is taken.
		LifecycleOwner owner = (LifecycleOwner) getCurrentActivity();
		if (mMsgCountOwner != null && mMsgCountOwner.get() == owner) {
			return;
		}
		mMsgCountOwner = new WeakReference<>(owner);
		// A new owner gets its own listener. Earlier listeners are not removed here.
		GlobalLiveData.getInstance().registerListener(owner, new Observer() {
			@Override
			public void onChanged(@Nullable Object o) {
				// Values of any other type published on the same live data are ignored.
				if (o instanceof BaseUserCentralCounterInfo){
					BaseUserCentralCounterInfo info = (BaseUserCentralCounterInfo)o;
					WritableNativeMap writableNativeMap = new WritableNativeMap();
					writableNativeMap.putInt("msg_count", info.mMsgCount);
					ReactContext reactContext = getReactApplicationContext();
					if (reactContext == null) {
						LogUtils.e(TAG, "getReactInstanceManager().getCurrentReactContext() is null");
						return;
					}
					// Emits through the device event emitter, not the app emitter used by
					// postNotification.
					reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
							.emit("kMSUserCounterNotification", writableNativeMap);
				}
			}
		});
	}

	protected void registerNotification(SafeReadableMap params, Callback callback) {
		String name = params.getString(PARAM_NAME);
		if(TextUtils.isEmpty(name)) {
			return;
		}
		// Without an observer key, the id falls back to this handler's hashCode. All such
		// registrations therefore share one id and count as one entry in the set.
		int id = getObserverId(params);
		HashSet<Integer> observers = null;
		if(!mEventMap.containsKey(name)) {
			observers = new HashSet<>();
			mEventMap.put(name, observers);
		} else {
			observers = mEventMap.get(name);
		}
		// Adding the same id twice has no effect, because the set keeps only one copy.
		observers.add(id);

		postSuccess(callback, (WritableMap) null);
	}

	private int getObserverId(SafeReadableMap params) {
		return params.hasKey(PARAM_OBSERVER) ? Integer.valueOf(params.getInt(PARAM_OBSERVER)) : this.hashCode();
	}

	protected void unregisterNotification(SafeReadableMap params, Callback callback) {
		String name = params.getString(PARAM_NAME);
		if(TextUtils.isEmpty(name)) {
			return;
		}
		if(!mEventMap.containsKey(name)) {
			return;
		}
		HashSet<Integer> observers = mEventMap.get(name);
		// Removing an id that was never added leaves the set unchanged, but the callback is still
		// answered with success.
		observers.remove(getObserverId(params));
		// Empty sets are removed, so postNotification then treats the name as unregistered.
		if(observers.size() == 0) {
			mEventMap.remove(name);
		}

		postSuccess(callback, (WritableMap) null);
	}


	protected void postNotification(SafeReadableMap params, Callback callback) {
		String name = params.getString(PARAM_NAME);
		if(TextUtils.isEmpty(name)) {
			return;
		}
		// A name with no registered id is dropped silently, and the callback is not answered.
		if(!mEventMap.containsKey(name)) {
			return;
		}

		// 不直接post原始参数，先复制一份
		WritableMap newParams = Arguments.fromBundle(Arguments.toBundle(params.getOriginalMap()));
		// The event name is the name parameter itself. Listeners receive every key that was passed
		// in, including name and observer.
		getReactApplicationContext().getJSModule(RCTNativeAppEventEmitter.class)
				.emit(name, newParams);

		postSuccess(callback, (WritableMap) null);
	}

	protected void clearCodeNotification(SafeReadableMap params, Callback callback) {
		// A missing message_id returns without invoking the callback.
		if(!params.hasKey(PARAM_MESSAGE_ID)) {
			return;
		}
		String messageId = params.getString(PARAM_MESSAGE_ID);
		sCodeMap.remove(messageId);
		postSuccess(callback, (WritableMap) null);
	}

	protected void getCodeNotification(SafeReadableMap params, Callback callback) {
		if(!params.hasKey(PARAM_MESSAGE_ID)) {
			return;
		}
		String messageId = params.getString(PARAM_MESSAGE_ID);
		WritableMap params2 = sCodeMap.get(messageId);
		// An unknown id is answered with just {success:false}, because postError omits the error
		// key when given a null map.
		if(params2 == null) {
			postError(callback, (WritableMap) null);
		} else {
			postSuccess(callback, params2);
		}
	}

	protected void addObserver(SafeReadableMap params, Callback callback) {
		// Both keys are required here, with no hashCode fallback as in registerNotification.
		if (!params.hasKey(PARAM_NAME) || !params.hasKey(PARAM_OBSERVER)) {
			return;
		}
		String eventName = params.getString(PARAM_NAME);
		if (TextUtils.isEmpty(eventName)) {
			return;
		}
		int observerId = params.getInt(PARAM_OBSERVER);

		HashSet<ObserverInfo> observers = null;
		if (!mOberverMap.containsKey(eventName)) {
			observers = new HashSet<>();
			mOberverMap.put(eventName, observers);
		} else {
			observers = mOberverMap.get(eventName);
		}
		// The callback is not invoked here. It is kept until ReactEvent.exec delivers the matching
		// event.
		observers.add(new ObserverInfo(observerId, callback));

	}

	/**
	 * This method never invokes its own callback, whether or not anything was removed.
	 */
	protected void removeObserver(SafeReadableMap params, Callback callback) {
		if (!params.hasKey(PARAM_NAME) || !params.hasKey(PARAM_OBSERVER)) {
			return;
		}
		String eventName = params.getString(PARAM_NAME);
		if (TextUtils.isEmpty(eventName)) {
			return;
		}
		if (!mOberverMap.containsKey(eventName)) {
			return;
		}

		int observerId = params.getInt(PARAM_OBSERVER);

		HashSet<ObserverInfo> observers = mOberverMap.get(eventName);
		// The lookup uses a probe with a null callback, so whether it matches a stored entry
		// depends on ObserverInfo's equals and hashCode.
		ObserverInfo target = new ObserverInfo(observerId, null);
		if(observers.contains(target)) {
			observers.remove(target);
			if(observers.size() == 0) {
				mOberverMap.remove(eventName);
			}
		}
	}

	public static void addCodeNotification(WritableMap params) {
	}

	/**
	 * An inner class, so exec reads and changes the enclosing handler's mOberverMap.
	 */
	protected class ReactEvent extends Event {

		public ReactEvent(Object stub, int code) {
			super(stub, code);
		}

		@Override
		public void exec(long flag, android.os.Bundle object) {
			// A missing rn_event_name gives null. It cannot match, because addObserver rejects
			// empty names, so that case is only logged.
			String eventName = object.getString("rn_event_name");
			if (!mOberverMap.containsKey(eventName)) {
				Log.e(TAG, "get an unknown event:%s", eventName);
				return;
			}
			// A bridge callback may be invoked only once, so the observers are dropped once told.
			HashSet<ObserverInfo> observers = mOberverMap.remove(eventName);
			for (ObserverInfo observerInfo : observers) {
				// The map is converted once per observer, so each callback gets its own map built
				// from the whole bundle, including rn_event_name.
				WritableMap writableMap = ConvertUtils.convertBundleToMap(object);
				postSuccess(observerInfo.mCallback, writableMap);
			}
		}

	}


}
