/*
 * Serves the JS side's requests to save, read and remove locally stored values, with handleEvent
 * routing each request by its method name. Each request carries a key, a type code and a global
 * flag. Global values go straight into typed preferences under the key. Per-user values need a
 * logged-in user and are kept together as one JSON object stored as text under the key, with one
 * entry per user id. Results go back through the callback via postSuccess or postError, and reads
 * convert stored text back into bridge maps and arrays.
 */
package com.xiaomi.react.packages.modules.preference;

import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.xiaomi.react.packages.modules.ReactBaseEventHandler;
import com.xiaomi.react.packages.modules.utils.ConvertUtils;
import com.xiaomi.react.packages.modules.utils.SafeReadableMap;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.util.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 操作本地存储Sp文件 属性相关事件
 */
public class PreferenceHandler extends ReactBaseEventHandler {

    /**
     * Method names are compared with equals in handleEvent, so matching is exact and
     * case-sensitive.
     */
    private static final String METHOD_SAVE = "preferenceSave";
    private static final String METHOD_GET = "preferenceGet";
    private static final String METHOD_REMOVE = "remove";

    /**
     * Type codes arrive in the "type" field and choose both the storage form on save and the
     * conversion on read, so a read should use the code the value was saved with; for example, a
     * double saved globally is stored as text and read back by parsing that text.
     */
    private static final int TYPE_UNKNOWN = 0;
    private static final int TYPE_STRING = 1;
    private static final int TYPE_MAP = 2;
    private static final int TYPE_ARRAY = 3;
    private static final int TYPE_BOOLEAN = 4;
    private static final int TYPE_INTEGER = 5;
    private static final int TYPE_DOUBLE = 6;
    private static final int TYPE_LONG = 7;


    public PreferenceHandler(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * The dispatch uses only the method name; the module argument is not consulted.
     */
    @Override
    public void handleEvent(String module, String method, SafeReadableMap paras, Callback callback) {
        if (METHOD_SAVE.equals(method)) {
            //保存属性值
            handleSavePreference(paras, callback);
        } else if (METHOD_GET.equals(method)) {
            handleGetPreference(paras, callback);
        } else if (METHOD_REMOVE.equals(method)) {
            //移除属性值
            handleRemovePreference(paras, callback);
        }
    }

    /**
     * A missing or empty key is rejected before any store is chosen.
     */
    private void handleSavePreference(SafeReadableMap paras, Callback callback) {
        String key = paras.getString("key");
        if (TextUtils.isEmpty(key)) {
            postError(callback);
            return;
        } else {
            if (paras.getBoolean("global")) {
                //global 为 true 时是普通的全局存储
                saveGlobalPref(paras, callback);
            } else {
                //按用户存储，以userId为键保存在同一个key下
                saveUserPref(paras, callback);
            }
        }
    }

    /**
     * Writes one value directly under the key with the setter that matches the type code. Maps and
     * arrays are serialized to JSON text, so they share the string store with strings and doubles.
     * An unknown type code posts an error.
     */
    private void saveGlobalPref(SafeReadableMap paras, Callback callback) {
        String key = paras.getString("key");
        if (TextUtils.isEmpty(key)) {
            postError(callback);
            return;
        }
        switch (paras.getInt("type")) {
            case TYPE_STRING:
                String valueString = paras.getString("value");
                PreferenceUtil.setStringPref(getContext(),
                        key,
                        valueString);
                postSuccess(callback);
                break;
            case TYPE_INTEGER:
                Integer value = paras.getInt("value");
                PreferenceUtil.setIntPref(getContext(),
                        key,
                        value);
                postSuccess(callback);
                break;
            // Doubles are kept as text, as the int store would drop the fraction.
            case TYPE_DOUBLE:
                PreferenceUtil.setStringPref(getContext(), key, String.valueOf(paras.getDouble("value")));
                postSuccess(callback);
                break;
            case TYPE_MAP:
                ReadableMap valueMap = paras.getMap("value");
                JSONObject valueMapJson = ConvertUtils.convertMapToJson(valueMap);
                // A null result from the conversion is reported as an error instead of storing any
                // text.
                if (valueMapJson != null) {
                    PreferenceUtil.setStringPref(getContext(),
                            key,
                            valueMapJson.toString());
                    postSuccess(callback);
                } else {
                    postError(callback);
                }

                break;
            case TYPE_ARRAY:
                ReadableArray valueArray = paras.getArray("value");
                JSONArray valueArrayJson = ConvertUtils.convertArrayToJson(valueArray);
                if (valueArrayJson != null) {
                    PreferenceUtil.setStringPref(getContext(),
                            key,
                            valueArrayJson.toString());
                    postSuccess(callback);
                } else {
                    postError(callback);
                }
                break;
            case TYPE_BOOLEAN:
                boolean valueBoolean = paras.getBoolean("value");
                PreferenceUtil.setBooleanPref(getContext(),
                        key,
                        valueBoolean);
                postSuccess(callback);
                break;
            case TYPE_LONG:
                // The long is read as a double and the cast truncates it toward zero, so 1712.9
                // becomes 1712.
                long valueLong = (long) paras.getDouble("value");
                PreferenceUtil.setLongPref(getContext(), key, valueLong);
                postSuccess(callback);
                break;
            default:
                postError(callback);
                break;
        }
    }

    /**
     * Stores the value as this user's entry inside the shared JSON object for the key. Without a
     * login it posts an error and stores nothing.
     */
    private void saveUserPref(SafeReadableMap paras, Callback callback) {
        if (!LoginManager.getInstance().hasLogin()) {
            postError(callback);
            return;
        } else {
            // The user id becomes the field name inside the stored JSON object.
            String userId = LoginManager.getInstance().getPrefUserId();
            String key = paras.getString("key");
            if (TextUtils.isEmpty(key)) {
                postError(callback);
                return;
            }
            switch (paras.getInt("type")) {
                case TYPE_STRING:
                    String valueString = paras.getString("value");
                    saveUserPrefValue(userId, key, valueString, callback);
                    break;
                case TYPE_INTEGER:
                    Integer value = paras.getInt("value");
                    saveUserPrefValue(userId, key, value, callback);
                    break;
                case TYPE_DOUBLE:
                    double valueDouble = paras.getDouble("value");
                    saveUserPrefValue(userId, key, valueDouble, callback);
                    break;
                case TYPE_MAP:
                    ReadableMap valueMap = paras.getMap("value");
                    // Map and array values are put into the object as nested JSON, not as text.
                    // getUserPref later reads them back through optString and reparses that text.
                    JSONObject valueMapJson = ConvertUtils.convertMapToJson(valueMap);
                    saveUserPrefValue(userId, key, valueMapJson, callback);
                    break;
                case TYPE_ARRAY:
                    ReadableArray valueArray = paras.getArray("value");
                    JSONArray valueArrayJson = ConvertUtils.convertArrayToJson(valueArray);
                    saveUserPrefValue(userId, key, valueArrayJson, callback);
                    break;
                case TYPE_BOOLEAN:
                    boolean valueBoolean = paras.getBoolean("value");
                    saveUserPrefValue(userId, key, valueBoolean, callback);
                    break;
                case TYPE_LONG:
                    // This uses the same truncating cast as the global long case, so 3.99 is saved
                    // as 3.
                    long valueLong = (long) paras.getDouble("value");
                    saveUserPrefValue(userId, key, valueLong, callback);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Does a read-modify-write of the whole per-user object. An empty stored string starts a new
     * object; otherwise the existing text is parsed, this user's entry is replaced or added, and
     * the whole object is written back. For example, if {"u1":"a"} is stored, saving "b" for u2
     * stores {"u1":"a","u2":"b"}.
     */
    private void saveUserPrefValue(String userId, String key, Object value, Callback callback) {
        String oldValue = PreferenceUtil.getStringPref(getContext(),
                key,
                "");
        try {
            JSONObject jsonObject;
            if (TextUtils.isEmpty(oldValue)) {
                jsonObject = new JSONObject();
            } else {
                // Throws a JSONException, reported as an error, when the key holds text that is
                // not a JSON object, such as a global string saved under the same key.
                jsonObject = new JSONObject(oldValue);
            }
            // In org.json, putting a null value removes the user's existing entry instead of
            // storing null, which is what happens when a map or array conversion returns null. NaN
            // or infinite doubles throw and post an error.
            jsonObject.put(userId, value);
            PreferenceUtil.setStringPref(getContext(),
                    key,
                    jsonObject.toString());
            postSuccess(callback);
        } catch (JSONException e) {
            postError(callback);
        }
    }

    /**
     * All three fields are read up front, and an empty key is rejected before either store is
     * touched.
     */
    private void handleGetPreference(SafeReadableMap paras, Callback callback) {
        boolean isGlobal = paras.getBoolean("global");
        int type = paras.getInt("type");
        String key = paras.getString("key");
        if (TextUtils.isEmpty(key)) {
            postError(callback);
            return;
        }
        if (isGlobal) {
            getGlobalPref(type, key, callback);
        } else {
            getUserPref(type, key, callback);
        }
    }

    /**
     * Reads with the getter that matches the type code and posts the value. When nothing is stored
     * it posts a default: "" for strings, 0 for ints and false for booleans.
     */
    private void getGlobalPref(int type, String key, Callback callback) {
        switch (type) {
            case TYPE_STRING:
                String stringValue = PreferenceUtil.getStringPref(getContext(),
                        key,
                        "");
                postSuccess(callback, stringValue);
                break;
            case TYPE_MAP:
                String mapJString = PreferenceUtil.getStringPref(getContext(),
                        key,
                        "");
                // When nothing is stored, a map read answers with an empty string rather than an
                // empty map, and the array case below does the same. Stored text that fails to
                // parse posts an error.
                if (TextUtils.isEmpty(mapJString)) {
                    //原来没有数据的话
                    postSuccess(callback, "");
                } else {
                    try {
                        JSONObject mapJson = new JSONObject(mapJString);
                        postSuccess(callback, ConvertUtils.convertJsonToMap(mapJson));
                    } catch (JSONException e) {
                        postError(callback);
                        return;
                    }
                }
                break;
            case TYPE_ARRAY:
                String arrayJString = PreferenceUtil.getStringPref(getContext(),
                        key,
                        "");
                if (TextUtils.isEmpty(arrayJString)) {
                    postSuccess(callback, "");
                } else {
                    try {
                        JSONArray arrayJson = new JSONArray(arrayJString);
                        postSuccess(callback, ConvertUtils.convertJsonToArray(arrayJson));
                    } catch (JSONException e) {
                        postError(callback);
                        return;
                    }
                }
                break;
            case TYPE_INTEGER:
                int intValue = PreferenceUtil.getIntPref(getContext(),
                        key,
                        0);
                postSuccess(callback, intValue);
                break;
            case TYPE_DOUBLE:
                // Doubles were saved as text, so the default "0" parses to 0.0 when the key is
                // absent.
                String doubleValue = PreferenceUtil.getStringPref(getContext(), key, "0");
                postSuccess(callback, Double.parseDouble(doubleValue));
                break;
            case TYPE_BOOLEAN:
                boolean boolValue = PreferenceUtil.getBooleanPref(getContext(),
                        key,
                        false);
                postSuccess(callback, boolValue);
                break;
            case TYPE_LONG:
                long valueLong = PreferenceUtil.getLongPref(getContext(), key, 0L);
                // The long is posted as a double, so a stored 42 arrives as 42.0.
                postSuccess(callback, (double) valueLong);
                break;
            default:
                break;
        }
    }

    /**
     * Parses the stored per-user object once, then takes this user's entry according to the type
     * code. A missing object or missing entry yields a default or an empty success. No login, or
     * stored text that is not a JSON object, posts an error.
     */
    private void getUserPref(int type, String key, Callback callback) {
        if (!LoginManager.getInstance().hasLogin()) {
            postError(callback);
        } else {
            final String userId = LoginManager.getInstance().getPrefUserId();
            String info = PreferenceUtil.getStringPref(getContext(), key, "");
            JSONObject infoMap = null;
            if (!TextUtils.isEmpty(info)) {
                try {
                    infoMap = new JSONObject(info);
                } catch (JSONException e) {
                    postError(callback);
                    return;
                }
            }
            // Only string, integer, double, map, array, boolean and long codes are answered here.
            // Other codes reach default and post nothing.
            switch (type) {
                case TYPE_STRING:
                    if (infoMap == null) {
                        //原来没有数据的话
                        postSuccess(callback, "");
                    } else {
                        // optString turns a non-string entry into text, so a number saved for this
                        // user comes back as text such as "12".
                        postSuccess(callback, infoMap.optString(userId, ""));
                    }
                    break;
                case TYPE_INTEGER:
                    if (infoMap == null) {
                        postSuccess(callback, 0);
                    } else {
                        // optInt also converts stored doubles and numeric strings, truncating 2.8
                        // to 2; any other entry gives 0.
                        postSuccess(callback, infoMap.optInt(userId, 0));
                    }
                    break;
                case TYPE_DOUBLE:
                    if (infoMap == null) {
                        postSuccess(callback, 0d);
                    } else {
                        postSuccess(callback, infoMap.optDouble(userId, 0d));
                    }
                    break;
                case TYPE_MAP:
                    if (infoMap == null) {
                        // With no stored object, the success carries no value, unlike the global
                        // read, which sends an empty string.
                        postSuccess(callback);
                    } else {
                        // Map entries are stored nested, so optString yields their JSON text, such
                        // as {"a":1}, which is then parsed back into a bridge map.
                        String mapString = infoMap.optString(userId, "");
                        if (TextUtils.isEmpty(mapString)) {
                            postSuccess(callback);
                        } else {
                            try {
                                JSONObject mapJson = new JSONObject(mapString);
                                WritableMap map = ConvertUtils.convertJsonToMap(mapJson);
                                postSuccess(callback, map);
                            } catch (JSONException e) {
                                postError(callback);
                            }
                        }
                    }
                    break;
                case TYPE_ARRAY:
                    if (infoMap == null) {
                        postSuccess(callback);
                    } else {
                        String arrayString = infoMap.optString(userId, "");
                        if (TextUtils.isEmpty(arrayString)) {
                            postSuccess(callback);
                        } else {
                            try {
                                // Arrays take the same text round trip as maps, here through
                                // JSONArray.
                                JSONArray mapJson = new JSONArray(arrayString);
                                WritableArray array = ConvertUtils.convertJsonToArray(mapJson);
                                postSuccess(callback, array);
                            } catch (JSONException e) {
                                postError(callback);
                            }
                        }
                    }
                    break;
                case TYPE_BOOLEAN:
                    if (infoMap == null) {
                        postSuccess(callback, false);
                    } else {
                        postSuccess(callback, infoMap.optBoolean(userId, false));
                    }
                    break;
                case TYPE_LONG:
                    if (infoMap == null) {
                        postSuccess(callback, 0d);
                    } else {
                        // The long is converted to a double before posting, matching the global
                        // long read.
                        postSuccess(callback, (double) infoMap.optLong(userId, 0L));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Removes the whole stored key in one call. For per-user values this drops every user's entry
     * at once, since all of them share one stored object under the key.
     */
    private void handleRemovePreference(SafeReadableMap paras, Callback callback) {
        final String key = paras.getString("key");
        PreferenceUtil.removePref(getContext(), key);
        postSuccess(callback);
    }

}
