/*
 * Gives JavaScript a typed key-value store backed by an MMKV instance with id mirnsdk, opened in
 * multi-process mode. Each call names a key and a numeric type code. Maps and arrays are stored as
 * JSON strings and parsed back on read, while strings, integers, doubles and booleans use MMKV's
 * typed accessors. A key must be read with the same type code it was saved with, because the code
 * decides both the accessor and the encoding. Results come back through the common success map,
 * but removal reports nothing back.
 */
package com.xiaomi.retail.mirnsdk2.nativemodules;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.tencent.mmkv.MMKV;
import com.xiaomi.retail.mirnsdk2.log.MRnLog;
import com.xiaomi.retail.mirnsdk2.util.RnArrayUtils;
import com.xiaomi.retail.mirnsdk2.util.RnCallbackMapUtils;
import com.xiaomi.retail.mirnsdk2.util.RnMapUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class MiRNKVModule extends MiRNBaseJavaModule {
    private static final String TAG = "MiRNKVModule";
    private static final String NAME = "MiRNKV";

    /**
     * These numeric codes are matched in both switch statements, so changing any value changes
     * what existing JavaScript callers get.
     */
    private static final int TYPE_UNKNOWN = 0;
    private static final int TYPE_STRING = 1;
    private static final int TYPE_MAP = 2;
    private static final int TYPE_ARRAY = 3;
    private static final int TYPE_BOOL = 4;
    private static final int TYPE_INTEGER = 5;
    private static final int TYPE_DOUBLE = 6;

    private static final String PARAM_KEY = "key";
    private static final String PARAM_TYPE = "type";
    private static final String PARAM_VALUE = "value";

    private MMKV mMmkv;

    public MiRNKVModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
        // Multi-process mode lets other processes that open the same id see these entries; the
        // instance is held for the module's lifetime.
        mMmkv = MMKV.mmkvWithID("mirnsdk", MMKV.MULTI_PROCESS_MODE);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void preferenceGet(ReadableMap params, Callback callback) {
        int type = RnMapUtils.optInt(params, PARAM_TYPE);
        String key = RnMapUtils.optString(params, PARAM_KEY);
        WritableMap result = Arguments.createMap();
        switch (type) {
            case TYPE_STRING:
                String string = mMmkv.getString(key, "");
                result.putString(PARAM_VALUE, string);
                break;
            case TYPE_MAP:
                String mapString = mMmkv.getString(key, "");
                // Maps are saved by preferenceSave as JSON object text and are parsed back here
                // into a writable map.
                WritableMap map = RnMapUtils.fromJsonString(mapString);
                result.putMap(PARAM_VALUE, map);
                break;
            case TYPE_ARRAY:
                String arrString = mMmkv.getString(key, "");
                WritableArray array = RnArrayUtils.fromJsonString(arrString);
                result.putArray(PARAM_VALUE, array);
                break;
            case TYPE_INTEGER:
                int integer = mMmkv.getInt(key, 0);
                result.putInt(PARAM_VALUE, integer);
                break;
            case TYPE_DOUBLE:
                // Doubles use MMKV's decodeDouble and encode pair instead of the getter and putter
                // style used for the other types, so both sides must use TYPE_DOUBLE.
                double d = mMmkv.decodeDouble(key, 0.0);
                result.putDouble(PARAM_VALUE, d);
                break;
            case TYPE_BOOL:
                boolean bool = mMmkv.getBoolean(key, false);
                result.putBoolean(PARAM_VALUE, bool);
                break;
            case TYPE_UNKNOWN:
            default:
                MRnLog.w(TAG, "preferenceGet,unknown type:" + type);
        }
        callback.invoke(true, RnCallbackMapUtils.getCommonSuccessMap(result));
    }

    @ReactMethod
    public void preferenceSave(ReadableMap params, Callback callback) {
        int type = RnMapUtils.optInt(params, PARAM_TYPE);
        String key = RnMapUtils.optString(params, PARAM_KEY);
        switch (type) {
            case TYPE_STRING:
                String string = RnMapUtils.optString(params, PARAM_VALUE);
                mMmkv.putString(key, string);
                break;
            case TYPE_MAP:
                ReadableMap readableMap = RnMapUtils.optMap(params, PARAM_VALUE);
                // The map is converted to JSON text so a nested map fits in a string slot;
                // preferenceGet reverses this with fromJsonString.
                JSONObject jsonObject = RnMapUtils.toJSONObject(readableMap);
                mMmkv.putString(key, jsonObject.toString());
                break;
            case TYPE_ARRAY:
                ReadableArray readableArray = RnMapUtils.optArray(params, PARAM_VALUE);
                JSONArray jsonArray = RnArrayUtils.toJSONArray(readableArray);
                mMmkv.putString(key, jsonArray.toString());
                break;
            case TYPE_INTEGER:
                int _int = RnMapUtils.optInt(params, PARAM_VALUE);
                mMmkv.putInt(key, _int);
                break;
            case TYPE_DOUBLE:
                double _double = RnMapUtils.optDouble(params, PARAM_VALUE);
                mMmkv.encode(key, _double);
                break;
            case TYPE_BOOL:
                boolean _boolean = RnMapUtils.optBoolean(params, PARAM_VALUE);
                mMmkv.putBoolean(key, _boolean);
                break;
            case TYPE_UNKNOWN:
            default:
                MRnLog.w(TAG, "preferenceGet,unknown type:" + type);
        }
        mMmkv.commit();
        callback.invoke(true, RnCallbackMapUtils.getCommonSuccessMap(null));
    }

    @ReactMethod
    public void removeValueForKey(ReadableMap params) {
        String key = RnMapUtils.optString(params, "key");
        mMmkv.remove(key);
        mMmkv.commit();
    }

}
