/*
 * Builds analytics tracking events and hands them to YPDSpmTrack. The public entry points
 * (statEvent, stat, statOnOther, statWithU) take a YPDTrackerSPM or a raw map and compose a dotted
 * spm code "MiShop_A.B.C.D.E" through mSpmCodeWithSpmE. The stat overloads also build a parameter
 * map with one of the *Params helpers, which merge spm_stat, paramsMap, reference codes and
 * component fields, drop empty values and URL-encode the rest. The event then goes to onView,
 * onVisible, onTouch or onEvent. Other helpers read the fragment stack in
 * AppLifecycleManagerSpmRef.mActivityClassList to supply a missing B segment and reference codes,
 * and append spmref or scmref to jump URLs.
 */
package com.xiaomi.mobilestats;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.xiaomi.shop2.Sentry.SentryExceptionUtil;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.fragment.BasePluginFragment;
import com.xiaomi.shop2.lifecycle.AppLifecycleManagerSpmRef;
import com.xiaomi.shop2.mmkv.SaveUtils;
import com.xiaomi.shop2.util.ThreadPool;
import com.xiaomi.shop2.util.TimeUtil;
import com.xiaomi.spmstatsdk.YPDSpmTrack;
import com.xiaomi.spmstatsdk.utils.FileUtil;
import com.dorleno.ypdbase.utils.LogUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Every member is static; the only shared state is the Random instance and the fragment stack that
 * the lookups read.
 */
public class YPDStatUtil {


    /**
     * 开机
     */
    public static final String START_UP = "START_UP";
    /**
     * 关机
     */
    public static final String TERMINATE = "TERMINATE";
    /**
     * Like START_UP, TERMINATE and BACKSTAGE, these types are dispatched only by the four-argument
     * stat overload, which builds their parameters with pageEventParams.
     */
    public static final String OPEN_PAGE = "OPEN_PAGE";
    public static final String CLOSE_PAGE = "CLOSE_PAGE";
    /**
     * 切后台
     */
    public static final String BACKSTAGE = "BACKSTAGE";
    /**
     * 进入页面
     */
    public static final String VIEW = "VIEW";

    /**
     * 组件曝光
     */
    public static final String VISIBLE = "VISIBLE";
    /**
     * 组件点击
     */
    public static final String TOUCH = "TOUCH";
    public static final String INFO = "INFO";

    /**
     * 签到
     */
    public static final String SIGN_IN = "SIGN_IN";

    /**
     * One generator shared by all generatorRandom calls, so each call does not create a new
     * Random.
     */
    private static final Random random = new Random();
    private static final String TAG = "YPDStatUtil";

    /**
     * The fixed first segment of every spm code built in this class.
     */
    private static final String SPM_A = "MiShop_A";
    /**
     * This key names the parameter in event maps and also the query parameter that addSpmRefToUrl
     * appends.
     */
    private static final String KEY_SPM_REF = "spmref";

    /**
     * Used both as an event map key and as the query parameter name in addScmRefToUrl.
     */
    private static final String KEY_SCM_REF = "scmref";


    /**
     * This overload is the only statEvent that sets the jump URL on the built SPM. It forwards to
     * the three-argument stat, so only VIEW, VISIBLE and TOUCH produce an event and any other type
     * is dropped without a report.
     */
    public static void statEvent(String type, String spm_b, String spm_c, String spm_d, String scm, String mJumpUrl, HashMap<String, String> paramsMap, String spmRef) {
        YPDTrackerSPM spm = new YPDTrackerSPM.SPMBuilder().SPM_B(spm_b).SPM_C(spm_c).SPM_D(spm_d).scm(scm).mJumpUrl(mJumpUrl).paramsMap(paramsMap).build();
        stat(type, spm, spmRef);
    }

    /**
     * Forwards to the four-argument stat, so this overload is the route for the page lifecycle
     * types and for VIEW with an scmref.
     */
    public static void statEvent(String type, String spm_b, String spm_c, String spm_d, String scm, HashMap<String, String> paramsMap, String spmRef, String scmRef) {
        YPDTrackerSPM spm = new YPDTrackerSPM.SPMBuilder().SPM_B(spm_b).SPM_C(spm_c).SPM_D(spm_d).scm(scm).paramsMap(paramsMap).build();
        stat(type, spm, spmRef, scmRef);
    }

    /**
     * Forwards to the two-argument stat, which reports only TOUCH and VISIBLE and adds no
     * reference codes.
     */
    public static void statEvent(String type, String spm_b, String spm_c, String spm_d, String scm, HashMap<String, String> paramsMap) {
        YPDTrackerSPM spm = new YPDTrackerSPM.SPMBuilder().SPM_B(spm_b).SPM_C(spm_c).SPM_D(spm_d).scm(scm).paramsMap(paramsMap).build();
        stat(type, spm);
    }

    /**
     * The method returns silently when the type is null or empty or the SPM is null, and it
     * ignores unknown types. Each branch catches its own exceptions, so a failure while building
     * parameters or calling the SDK is printed and never reaches the caller.
     */
    public static void stat(@Nullable String type, @Nullable YPDTrackerSPM spm, @Nullable String spmRef) {
        if (type == null || TextUtils.isEmpty(type)) {
            return;
        }
        if (spm == null) {
            return;
        }
        HashMap<String, String> params;

        switch (type) {
            case VIEW: {
                try {

                    // The empty scmRef is removed by the empty-value sweep inside viewParams, so
                    // VIEW events from this overload carry no scmref key.
                    params = viewParams(spm, spmRef, "");
                    // The E segment is the current time in milliseconds, so two reports of the
                    // same B, C and D still get distinct codes.
                    String mSpmCode_E = mSpmCodeWithSpmE(spm.getSPM_B(), spm.getSPM_C(), spm.getSPM_D());
                    // The B argument is passed as given, even when it is empty, while the code
                    // itself substitutes the top fragment's B.
                    YPDSpmTrack.onView(spm.getSPM_B(), mSpmCode_E, params);
                    LogUtils.d(TAG, "VIEW\n" + "spm ==== " + mSpmCode_E + "\n" + "material_idea ==== " + params.get("material_idea") + "\n" +
                            "spmref === " + spmRef + "\n" + "map === " + params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

            case VISIBLE: {
                try {

                    params = visibleParams(spm, spmRef, "");
                    String mSpmCode_E = mSpmCodeWithSpmE(spm.getSPM_B(), spm.getSPM_C(), spm.getSPM_D());
                    // The scm is passed to the SDK as its own argument and also appears inside
                    // params under "scm" unless it is empty.
                    YPDSpmTrack.onVisible(mSpmCode_E, spm.getScm(), params);
                    LogUtils.d(TAG, "VISIBLE\n" + "spm ==== " + mSpmCode_E + "\n" + "material_idea ==== " + params.get("material_idea") + "\n" + "spmref === " + spmRef + "\n" + "map === " + params);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case TOUCH: {
                try {
                    params = touchParams(spm, spmRef);
                    String mSpmCode_E = mSpmCodeWithSpmE(spm.getSPM_B(), spm.getSPM_C(), spm.getSPM_D());
                    YPDSpmTrack.onTouch(mSpmCode_E, spm.getScm(), params);
                    LogUtils.d(TAG, "TOUCH\n" + "spm ==== " + mSpmCode_E + "\n" + "material_idea ==== " + params.get("material_idea") + "\n" + "spmRef ==== " + spmRef + "\n" + "map === " + params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * This overload has no reference codes. TOUCH receives an empty spmref that is then removed,
     * and VISIBLE goes through the one-argument visibleParams, which empties both refs.
     */
    public static void stat(@Nullable String type, @Nullable YPDTrackerSPM spm) {
        if (type == null || TextUtils.isEmpty(type)) {
            return;
        }
        if (spm == null) {
            return;
        }
        HashMap<String, String> params;

        switch (type) {
            case TOUCH: {
                try {
                    params = touchParams(spm, "");
                    String mSpmCode_E = mSpmCodeWithSpmE(spm.getSPM_B(), spm.getSPM_C(), spm.getSPM_D());
                    YPDSpmTrack.onTouch(mSpmCode_E, spm.getScm(), params);
                    LogUtils.d(TAG, "TOUCH1\n" + "spm ==== " + mSpmCode_E + "\n" + "material_idea ==== " + params.get("material_idea") + "\n" + "map === " + params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

            case VISIBLE: {
                try {
                    params = visibleParams(spm);
                    String mSpmCode_E = mSpmCodeWithSpmE(spm.getSPM_B(), spm.getSPM_C(), spm.getSPM_D());
                    YPDSpmTrack.onVisible(mSpmCode_E, spm.getScm(), params);
                    LogUtils.d(TAG, "VISIBLE1\n" + "spm ==== " + mSpmCode_E + "\n" + "material_idea ==== " + params.get("material_idea") + "\n" + "map === " + params);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            break;

            default:
                break;
        }
    }


    /**
     * Only this overload handles the page lifecycle types. The spmRef and scmRef arguments are
     * used only by the VIEW branch.
     */
    public static void stat(@Nullable String type, @Nullable YPDTrackerSPM spm, @Nullable String spmRef, @Nullable String scmRef) {
        if (type == null || TextUtils.isEmpty(type)) {
            return;
        }
        if (spm == null) {
            return;
        }
        HashMap<String, String> params;

        switch (type) {
            case OPEN_PAGE:
            case CLOSE_PAGE:
            case START_UP:
            case TERMINATE:
            case BACKSTAGE: {
                try {
                    // 页面事件统一使用默认的 ref
                    params = pageEventParams(spm, "MiShop_A.0.0.0.0", "MiShop_A.0.0.0.0");
                    String spmCode = mSpmCodeWithSpmE(spm.getSPM_B(), spm.getSPM_C(), spm.getSPM_D());
                    // The type string itself is the event name, and no scm is sent for lifecycle
                    // events.
                    YPDSpmTrack.onEvent(type, spmCode, "", params);
                    LogUtils.d(TAG, "type=== " + type + "\nspm ==== " + spmCode + "\nurl ==== " + spm.getmJumpUrl() + "\nmap === " + params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case VIEW: {
                try {

                    params = viewParams(spm, spmRef, scmRef);
                    String spmCode = mSpmCodeWithSpmE(spm.getSPM_B(), spm.getSPM_C(), spm.getSPM_D());
                    YPDSpmTrack.onView(spm.getSPM_B(), spmCode, params);
                    LogUtils.d(TAG, "VIEW\n" + "spm ==== " + spmCode + "\n" +
                            "spmref === " + spmRef + "\n" + "scmref === " + scmRef + "\n" + "map === " + params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

            default:
                break;
        }
    }

    /**
     * The caller's map is changed in place: entries whose value is "" are removed before it
     * reaches the SDK. Unlike the stat paths, values are not URL-encoded and no spm_stat or refs
     * are merged in. A null map passes through unchanged.
     */
    public static void statOnOther(String type, String spm_b, String spm_c, String spm_d, String scm, HashMap<String, String> map) {
        String spm = mSpmCodeWithSpmE(spm_b, spm_c, spm_d);
        removeEmptyValues(map);
        YPDSpmTrack.onEvent(type, spm, scm, map);
        LogUtils.d("statOnOther", "---eventType is " + type + ",spm_b is " + spm_b);
    }

    /**
     * The spm string is used verbatim, without the MiShop_A prefix or the timestamp being added,
     * and scm is sent as null.
     */
    public static void statOnOther(String eventType, String spm, HashMap<String, String> map) {
        removeEmptyValues(map);
        YPDSpmTrack.onEvent(eventType, spm, null, map);
    }

    public static void statWithU(String type, String spm_b, String spm_c, String spm_d, String scm, String mJumpUrl) {
        String spm = mSpmCodeWithSpmE(spm_b, spm_c, spm_d);
        HashMap<String, String> map = new HashMap<>();
        // A null jump URL stays in the map as a null value, because removeEmptyValues drops only "".
        map.put("u", mJumpUrl);
        removeEmptyValues(map);
        YPDSpmTrack.onEvent(type, spm, scm, map);
    }


    /**
     * Writes nothing when the map is null or the key or value is null or empty. For example,
     * putValue(map, "id", "") leaves the map unchanged, so a map filled this way never holds ""
     * values.
     */
    public static void putValue(Map<String, String> map, String key, String value) {
        try {
            if (map == null || TextUtils.isEmpty(key)
                    || TextUtils.isEmpty(value)) {
                return;
            }
            map.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every entry whose value equals ""; null values stay in the map. The map is changed
     * in place, so the caller sees the removal.
     */
    private static void removeEmptyValues(HashMap<String, String> hashMap) {
        if (hashMap != null) {
            try {
                hashMap.values().removeAll(Collections.singleton(""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces each non-null value with its URL-encoded text, for example "a b&c" becomes
     * "a+b%26c". Putting a value for an existing key is not a structural change, so the loop over
     * keySet can write while it iterates. Values that Gson parsed as numbers are Doubles, so a
     * spm_stat field of 3 is sent as "3.0".
     */
    private static HashMap<String, String> encodeSpmParams(HashMap<String, String> hashMap) {
        Set<String> set = hashMap.keySet();
        Iterator keys = set.iterator();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            Object value = hashMap.get(key);
            if (value != null) {
                value = encodeValue(value.toString(), key);
                hashMap.put(key, (String) value);
            }

        }
        return hashMap;
    }

    /**
     * Returns null for a null or empty input. Other values are encoded as UTF-8 form data.
     */
    private static String encodeValue(String originalValue, String paramName) {

        String resultUrl = "";

        if (TextUtils.isEmpty(originalValue)) {
            return null;
        }

        try {
            resultUrl = URLEncoder.encode(originalValue, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return resultUrl;
    }

    /**
     * Same layout as mSpmCodeWithSpmE, except that the E segment is 8 digits from generatorRandom
     * instead of a timestamp.
     */
    @Deprecated
    public static String mSpmCode(String spmB, String spmC, String spmD) {
        return new StringBuilder()
                .append(SPM_A).append(".")
                .append(TextUtils.isEmpty(spmB) ? getTopSpmB() : spmB).append(".")
                .append(TextUtils.isEmpty(spmC) ? "0" : spmC).append(".")
                .append(TextUtils.isEmpty(spmD) ? "0" : spmD).append(".")
                .append(generatorRandom(8)).toString();
    }

    /**
     * Empty C and D become "0", and an empty B falls back to getTopSpmB. For example, ("home", "",
     * null) yields "MiShop_A.home.0.0.<millis>". If getTopSpmB returns null, StringBuilder appends
     * the text "null" as the B segment.
     */
    public static String mSpmCodeWithSpmE(String spmB, String spmC, String spmD) {
        return new StringBuilder()
                .append(SPM_A).append(".")
                .append(TextUtils.isEmpty(spmB) ? getTopSpmB() : spmB).append(".")
                .append(TextUtils.isEmpty(spmC) ? "0" : spmC).append(".")
                .append(TextUtils.isEmpty(spmD) ? "0" : spmD).append(".")
                .append(TimeUtil.getTimeMillis()).toString();
    }

    /**
     * Copies spm_stat into a fresh map by serializing it with fastjson and reading it back with
     * Gson, then overlays paramsMap. Entries from paramsMap override spm_stat keys, and the fixed
     * keys added next override both. Empty strings are then stripped and the remaining values
     * encoded.
     */
    private static HashMap<String, String> pageEventParams(@NonNull YPDTrackerSPM spmObj, String spmRef, String scmRef) {
        HashMap<String, String> hashMap;
        if (spmObj.getspm_stat() != null) {
            String jsonText = JSON.toJSONString(spmObj.getspm_stat());
            hashMap = new Gson().fromJson(jsonText, HashMap.class);
        } else {
            hashMap = new HashMap<>();
        }
        if (spmObj.getParamsMap() != null) {
            HashMap<String, String> childHashMap = spmObj.getParamsMap();
            Set<String> keySet = childHashMap.keySet();
            for (String key : keySet) {
                hashMap.put(key, childHashMap.get(key));
            }
        }
        //加入 spmref 和 scmref
        hashMap.put(KEY_SPM_REF, spmRef == null ? "" : spmRef);
        hashMap.put(KEY_SCM_REF, scmRef == null ? "" : scmRef);
        //加入u参数
        hashMap.put("u", spmObj.getmJumpUrl());
        hashMap.values().removeAll(Collections.singleton(""));
        hashMap = encodeSpmParams(hashMap);
        return hashMap;
    }


    /**
     * Builds on the same spm_stat and paramsMap base as pageEventParams, then adds module, floor,
     * jump URL and scm fields. TOUCH events carry no scmref.
     */
    private static HashMap<String, String> touchParams(@NonNull YPDTrackerSPM spmObj, String spmRef) {
        HashMap<String, String> hashMap;
        if (spmObj.getspm_stat() != null) {
            String jsonText = JSON.toJSONString(spmObj.getspm_stat());
            hashMap = new Gson().fromJson(jsonText, HashMap.class);
        } else {
            hashMap = new HashMap<>();
        }

        if (spmObj.getParamsMap() != null) {
            HashMap<String, String> childHashMap = spmObj.getParamsMap();
            Set<String> keySet = childHashMap.keySet();
            for (String key : keySet) {
                hashMap.put(key, childHashMap.get(key));
            }
        }

        //加入 spmref
        hashMap.put(KEY_SPM_REF, spmRef == null ? "" : spmRef);
        hashMap.put("moduleKey", spmObj.getModuleKey());
        // floorId always mirrors the C segment, so it matches the floor part of the spm code.
        hashMap.put("floorId", spmObj.getSPM_C());
        hashMap.put("floorName", spmObj.getFloorName());
        //加入u参数
        hashMap.put("u", spmObj.getmJumpUrl());
        hashMap.put("shading_term", spmObj.getshading_term());
        hashMap.put("next", spmObj.getNext());
        // A missing scm becomes "" so that the sweep below removes the key instead of leaving a
        // null value.
        hashMap.put("scm", spmObj.getScm() != null ? spmObj.getScm() : "");
        hashMap.values().removeAll(Collections.singleton(""));
        hashMap = encodeSpmParams(hashMap);
        return hashMap;
    }


    /**
     * Identical to touchParams plus an scmref entry. A null or empty scmRef becomes "" and is then
     * removed.
     */
    private static HashMap<String, String> viewParams(@NonNull YPDTrackerSPM spmObj, String spmRef, String scmRef) {
        HashMap<String, String> hashMap;
        if (spmObj.getspm_stat() != null) {
            String jsonText = JSON.toJSONString(spmObj.getspm_stat());
            hashMap = new Gson().fromJson(jsonText, HashMap.class);
        } else {
            hashMap = new HashMap<>();
        }
        if (spmObj.getParamsMap() != null) {
            HashMap<String, String> childHashMap = spmObj.getParamsMap();
            Set<String> keySet = childHashMap.keySet();
            for (String key : keySet) {
                hashMap.put(key, childHashMap.get(key));
            }
        }
        //加入 spmref
        hashMap.put(KEY_SPM_REF, spmRef == null ? "" : spmRef);
        hashMap.put("moduleKey", spmObj.getModuleKey());
        hashMap.put("floorId", spmObj.getSPM_C());
        hashMap.put("floorName", spmObj.getFloorName());
        //加入u参数
        hashMap.put("u", spmObj.getmJumpUrl());
        hashMap.put("shading_term", spmObj.getshading_term());
        hashMap.put("next", spmObj.getNext());
        hashMap.put("scm", spmObj.getScm() != null ? spmObj.getScm() : "");
        //加入 scmref
        hashMap.put(KEY_SCM_REF, scmRef == null ? "" : scmRef);
        hashMap.values().removeAll(Collections.singleton(""));
        hashMap = encodeSpmParams(hashMap);
        return hashMap;
    }

    /**
     * Both refs are empty, so neither spmref nor scmref appears in the result.
     */
    private static HashMap visibleParams(@NonNull YPDTrackerSPM spmObj) {
        return visibleParams(spmObj, "", "");
    }

    /**
     * Differs from viewParams in catching failures of the spm_stat conversion and in removing null
     * values as well as empty ones. Null getter results, such as a missing floorName, therefore
     * never reach the SDK.
     */
    private static HashMap visibleParams(@NonNull YPDTrackerSPM spmObj, String spmRef, String scmRef) {
        if (spmObj == null) {
            return null;
        }
        HashMap<String, String> hashMap = null;
        try {
            if (spmObj.getspm_stat() != null) {
                String jsonText = JSON.toJSONString(spmObj.getspm_stat());
                hashMap = new Gson().fromJson(jsonText, HashMap.class);
            } else {
                hashMap = new HashMap<>();
            }
        } catch (Exception e) {
        }
        if (spmObj.getParamsMap() != null) {
            HashMap<String, String> childHashMap = spmObj.getParamsMap();
            Set<String> keySet = childHashMap.keySet();
            for (String key : keySet) {
                hashMap.put(key, childHashMap.get(key));
            }
        }
        //加入 spmref
        hashMap.put(KEY_SPM_REF, spmRef == null ? "" : spmRef);
        hashMap.put("moduleKey", spmObj.getModuleKey());
        hashMap.put("floorId", spmObj.getSPM_C());
        hashMap.put("floorName", spmObj.getFloorName());
        //加入u参数
        hashMap.put("u", spmObj.getmJumpUrl());
        hashMap.put("shading_term", spmObj.getshading_term());
        hashMap.put("next", spmObj.getNext());
        hashMap.put("scm", spmObj.getScm() != null ? spmObj.getScm() : "");
        //加入 scmref
        hashMap.put(KEY_SCM_REF, scmRef == null ? "" : scmRef);
        hashMap.values().removeAll(Collections.singleton(""));
        // Removes the entries whose getters returned null, such as "u" when no jump URL is set.
        hashMap.values().removeAll(Collections.singleton(null));
        hashMap = encodeSpmParams(hashMap);
        return hashMap;
    }

    /**
     * Takes the absolute value of a random long in decimal and keeps the first length characters.
     * For example, 123456789012 becomes "12345678" for length 8. Shorter strings such as "4521"
     * are returned whole and are not padded.
     */
    public static String generatorRandom(int length) {
        String str = String.valueOf(Math.abs(random.nextLong()));
        return str.length() > length ? str.substring(0, length) : str;
    }

    public static String addSpmRefToUrl(String url, String spmRef) {
        return addParamsToUrl(url, KEY_SPM_REF, spmRef);
    }

    public static String addScmRefToUrl(String url, String scmRef) {
        return addParamsToUrl(url, KEY_SCM_REF, scmRef);
    }

    /**
     * Returns the URL unchanged if any argument is null or empty, or if parsing or building
     * throws. appendQueryParameter encodes the value and adds it even when the key is already
     * present. For example, "page?id=1" with spmref "MiShop_A.home.0.0.5" gives
     * "page?id=1&spmref=MiShop_A.home.0.0.5".
     */
    public static String addParamsToUrl(String url, String addParamsKey, String addParamsValue) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(addParamsKey) || TextUtils.isEmpty(addParamsValue)) {
            return url;
        }
        try {
            Uri serviceUri = Uri.parse(url);
            Uri.Builder uriBuilder = serviceUri.buildUpon();
            uriBuilder.appendQueryParameter(addParamsKey, addParamsValue);
            serviceUri = uriBuilder.build();
            return serviceUri.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return url;
        }
    }

    /**
     * Requires B, C and D to be non-null; empty values are allowed and are filled in by
     * mSpmCodeWithSpmE. The new URL is also stored back into trackerSPM, so a later stat call with
     * the same object reports "u" with the spmref attached.
     */
    public static String appendSpmrefToUrl(String url, YPDTrackerSPM trackerSPM) {
        if (trackerSPM == null || trackerSPM.getSPM_B() == null || trackerSPM.getSPM_C() == null || trackerSPM.getSPM_D() == null) {
            return url;
        }
        String targetURL = YPDStatUtil.addSpmRefToUrl(url, YPDStatUtil.mSpmCodeWithSpmE(trackerSPM.getSPM_B(), trackerSPM.getSPM_C(), trackerSPM.getSPM_D()));
        trackerSPM.setmJumpUrl(targetURL);
        LogUtils.d(TAG, "url with spmref" + targetURL);
        return targetURL;
    }


    /**
     * The top of the stack is the last list element. The result is "" when the list is empty, the
     * top is not a BasePluginFragment, or it has no B. C and D are fixed to "0".
     */
    public static String getTopSpmFromView() {
        String topSpm = "";
        List<Fragment> activityList = AppLifecycleManagerSpmRef.getInstance().mActivityClassList;
        int listSize = activityList.size();
        if (listSize > 0) {
            if (activityList.get(listSize - 1) instanceof BasePluginFragment) {
                BasePluginFragment topfragment = (BasePluginFragment) activityList.get(listSize - 1);
                if (TextUtils.isEmpty(topfragment.mYpd_SpmB)) {
                    return "";
                }
                topSpm = mSpmCodeWithSpmE(topfragment.mYpd_SpmB, "0", "0");
            }
        }
        return topSpm;
    }

    /**
     * Reads the second-to-last element, so the stack needs at least two entries. There is no
     * empty-B check here, so an empty B on that fragment is replaced by the top fragment's B
     * inside mSpmCodeWithSpmE.
     */
    public static String getLastSpmFromView() {
        String lastSpm = "";
        List<Fragment> activityList = AppLifecycleManagerSpmRef.getInstance().mActivityClassList;
        int listSize = activityList.size();
        if (listSize > 1) {
            if (activityList.get(listSize - 2) instanceof BasePluginFragment) {
                BasePluginFragment lastfragment = (BasePluginFragment) activityList.get(listSize - 2);
                lastSpm = mSpmCodeWithSpmE(lastfragment.mYpd_SpmB, "0", "0");
            }
        }
        return lastSpm;
    }

    /**
     * Returns "0" when there is no usable top fragment, the same placeholder used for empty C and
     * D segments. It returns the fragment's field as is, which may be null or empty.
     */
    public static String getTopSpmB() {
        int listSize = AppLifecycleManagerSpmRef.getInstance().mActivityClassList.size();
        if (listSize > 0) {
            if (AppLifecycleManagerSpmRef.getInstance().mActivityClassList.get(listSize - 1) instanceof BasePluginFragment) {
                return ((BasePluginFragment) AppLifecycleManagerSpmRef.getInstance().mActivityClassList.get(listSize - 1)).mYpd_SpmB;
            }
        }
        return "0";
    }

    /**
     * Returns "" when the top fragment's ref contains the text "null" anywhere, for example
     * "MiShop_A.null.0.0.1". It also returns "" when there is no top BasePluginFragment. Otherwise
     * the stored ref is returned unchanged.
     */
    public static String getTopSpmRef() {
        int listSize = AppLifecycleManagerSpmRef.getInstance().mActivityClassList.size();
        if (listSize > 0) {
            if (AppLifecycleManagerSpmRef.getInstance().mActivityClassList.get(listSize - 1) instanceof BasePluginFragment) {
                BasePluginFragment fragment = (BasePluginFragment) AppLifecycleManagerSpmRef.getInstance().mActivityClassList.get(listSize - 1);
                if (fragment != null && fragment.mYpd_SpmRef != null && fragment.mYpd_SpmRef.contains("null")) {
                    return "";
                }
                return fragment.mYpd_SpmRef;
            }
            return "";
        }
        return "";
    }

    /**
     * Returns null both for an empty stack and for a top entry that is not a BasePluginFragment.
     */
    public static BasePluginFragment getTopFragment() {
        int listSize = AppLifecycleManagerSpmRef.getInstance().mActivityClassList.size();
        if (listSize > 0) {
            if (AppLifecycleManagerSpmRef.getInstance().mActivityClassList.get(listSize - 1) instanceof BasePluginFragment) {
                return (BasePluginFragment) AppLifecycleManagerSpmRef.getInstance().mActivityClassList.get(listSize - 1);
            }
            return null;
        }
        return null;
    }

    /**
     * The main fragment is the bottom of the stack (index 0), not the top.
     */
    public static BasePluginFragment getMainFragment() {
        if (AppLifecycleManagerSpmRef.getInstance().mActivityClassList.size() > 0) {
            if (AppLifecycleManagerSpmRef.getInstance().mActivityClassList.get(0) instanceof BasePluginFragment) {
                return (BasePluginFragment) AppLifecycleManagerSpmRef.getInstance().mActivityClassList.get(0);
            }
        }
        return null;
    }

    /**
     * 获取touch 上报模板
     */
    public static YPDTrackerSPM getTouchSpmWithBC(String spm_b, String spm_c) {
        // D is fixed to "1" and the type is preset on the builder. stat dispatches on its own type
        // argument, though, so the caller still has to pass the type again.
        return new YPDTrackerSPM.SPMBuilder().type(TOUCH).SPM_B(spm_b).SPM_C(spm_c).SPM_D("1").build();
    }

    /**
     * 获取visible 上报模板
     */
    public static YPDTrackerSPM getVisibleSpmWithBC(String spm_b, String spm_c) {
        // Same template as getTouchSpmWithBC, but with the type preset to VISIBLE.
        return new YPDTrackerSPM.SPMBuilder().type(VISIBLE).SPM_B(spm_b).SPM_C(spm_c).SPM_D("1").build();
    }

    private static final String KEY_DELETE_SPM_CACHE_FILE = "DeleteDuploSpmCache";
    /**
     * The flag check runs on the calling thread and the deletion runs on ThreadPool. The flag is
     * saved only after deleteFolder returns without an exception, so a failed attempt is retried
     * on the next call. Failures in either stage are sent to Sentry as warnings and are not
     * thrown.
     */
    public static void deleteDuploSpmCache(){
        try{
            if (SaveUtils.getBoolean(KEY_DELETE_SPM_CACHE_FILE, false))
                return;
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String path = ShopApp.instance.getApplicationContext().getFilesDir().getPath() + "/DuploSpmCache";
                        FileUtil.deleteFolder(new File(path));
                        SaveUtils.put(KEY_DELETE_SPM_CACHE_FILE, true);
                        LogUtils.d(TAG, "deleteFile: "+path);
                    } catch (Exception e){
                        SentryExceptionUtil.postWarningSentry("other", "DuploSpmCache文件删除异常1"+e);
                    }
                }
            });
        } catch (Exception e) {
            SentryExceptionUtil.postWarningSentry("other", "DuploSpmCache文件删除异常2"+e);
        }
    }

}
