/*
 * Records count events for the ID card verifier, always under the category string resource
 * stat_category_idcard_verifier, and merges a shared parameter map into each event. init must run
 * first, because every method does nothing or returns null while sContext is unset. Event keys are
 * built by formatting string resources with localized words for the capture mode (pick, capture or
 * scan) and the card side. These words come from the activity State or from an IDCardSide. Named
 * timings keep a start timestamp per event type, and ending a timing reports the elapsed seconds
 * as a duration parameter.
 */
package com.xiaomi.jr.idcardverifier.utils;

import android.content.Context;
import android.text.TextUtils;

import com.megvii.idcardquality.bean.IDCardAttr;
import com.xiaomi.jr.cert.http.SimpleHttpRequest;
import com.xiaomi.jr.idcardverifier.IDCardVerifyActivity;
import com.xiaomi.jr.idcardverifier.R;
import com.xiaomi.jr.stats.DeprecatedMifiStatUtils;
import com.xiaomi.jr.stats.StatUtils;

import java.util.HashMap;
import java.util.Map;

public class VerifyStatUtils {

    /**
     * Holds the application context, not the caller's, and stays null until init.
     */
    private static Context sContext;
    /**
     * The caller's map is stored as given and added to every recorded event.
     */
    private static Map<String, String> sEventParams;
    /**
     * Maps an event type to its start time in milliseconds; a second start for the same type
     * overwrites the first.
     */
    private static Map<String, Long> sRecordTimeMap = new HashMap<>();

    public static void init(Context context, Map<String, String> params) {
        sContext = context.getApplicationContext();
        sEventParams = params;
        // A requester is installed only when none is set, so an existing one is kept; this one
        // sends through SimpleHttpRequest.getAsync.
        if (DeprecatedMifiStatUtils.getHttpRequester() == null) {
            DeprecatedMifiStatUtils.setHttpRequester((url, params1) -> SimpleHttpRequest.getAsync(
                    url, params1, null));
        }
    }

    public static void stat(int keyId) {
        if (sContext != null) {
            // This overload passes resource ids for both category and key to the int form of
            // recordCountEvent.
            recordCountEvent(sContext, R.string.stat_category_idcard_verifier, keyId, sEventParams);
        }
    }

    public static void stat(int keyId, Map<String, String> additionalParams) {
        if (sContext != null) {
            if (additionalParams == null) {
                // With no extra map, the shared map is sent as it is.
                additionalParams = sEventParams;
            } else {
                // The caller's map is modified in place, and shared parameters replace any entries
                // with the same key.
                additionalParams.putAll(sEventParams);
            }
            recordCountEvent(sContext, R.string.stat_category_idcard_verifier, keyId, additionalParams);
        }
    }

    public static void statWithSide(int formatId, IDCardAttr.IDCardSide side) {
        if (sContext != null) {
            final String value = getStatKeyWithSide(formatId, side);
            // A null or empty key, such as one from a null side, records nothing.
            if (!TextUtils.isEmpty(value)) {
                String category = sContext.getString(R.string.stat_category_idcard_verifier);
                recordCountEvent(sContext, category, value, sEventParams);
            }
        }
    }

    public static void statWithState(int formatId, IDCardVerifyActivity.State state) {
        if (sContext != null) {
            final String value = getStatKeyWithState(formatId, state);
            if (!TextUtils.isEmpty(value)) {
                String category = sContext.getString(R.string.stat_category_idcard_verifier);
                recordCountEvent(sContext, category, value, sEventParams);
            }
        }
    }

    public static void statWithStateAndSide(int formatId, IDCardVerifyActivity.State state) {
        if (sContext != null) {
            // Both the mode word and the side word are derived from the state alone.
            final String state2Str = getStatValueForState(state);
            final String side2Str = getStatValueForSide(state);
            // States that neither switch lists produce null, so nothing is recorded for them.
            if (!TextUtils.isEmpty(state2Str) && !TextUtils.isEmpty(side2Str)) {
                String category = sContext.getString(R.string.stat_category_idcard_verifier);
                // formatId must take two arguments, in the order mode then side.
                String value = sContext.getString(formatId, state2Str, side2Str);
                recordCountEvent(sContext, category, value, sEventParams);
            }
        }
    }

    public static void statWithStateAndSide(int formatId, IDCardVerifyActivity.State state, IDCardAttr.IDCardSide side) {
        // A null side returns before the context check.
        if (side == null) {
            return;
        }
        if (sContext != null) {
            final String state2Str = getStatValueForState(state);
            if (!TextUtils.isEmpty(state2Str)) {
                String category = sContext.getString(R.string.stat_category_idcard_verifier);
                // Any side other than front is reported as back.
                String side2Str = sContext.getString(side == IDCardAttr.IDCardSide.IDCARD_SIDE_FRONT ? R.string.stat_value_id_card_side_front : R.string.stat_value_id_card_side_back);
                String value = sContext.getString(formatId, state2Str, side2Str);
                recordCountEvent(sContext, category, value, sEventParams);
            }
        }
    }

    public static String getStatKeyWithSide(int formatId, IDCardAttr.IDCardSide side) {
        if (side == null || sContext == null) {
            return null;
        }
        String side2Str = sContext.getString(side == IDCardAttr.IDCardSide.IDCARD_SIDE_FRONT ?
                        R.string.stat_value_id_card_side_front :
                        R.string.stat_value_id_card_side_back);
        // formatId must take exactly one argument, the side word.
        return sContext.getString(formatId, side2Str);
    }

    public static String getStatKeyWithState(int formatId, IDCardVerifyActivity.State state) {
        if (sContext == null) {
            return null;
        }
        final String state2Str = getStatValueForState(state);
        // Returns null when the state has no mode word, such as a state outside the switch.
        return !TextUtils.isEmpty(state2Str) ? sContext.getString(formatId, state2Str) : null;
    }

    public static void startStatTime(String eventType) {
        if (!TextUtils.isEmpty(eventType) && sContext != null) {
            sRecordTimeMap.put(eventType, System.currentTimeMillis());
        }
    }

    public static void endStatTime(String eventType) {
        if (TextUtils.isEmpty(eventType) || sContext == null) {
            return;
        }
        // Ending a timing that was never started, or was cancelled, records nothing.
        if (sRecordTimeMap.containsKey(eventType)) {
            long duration = System.currentTimeMillis() - sRecordTimeMap.get(eventType);
            Map<String, String> params = new HashMap<>();
            // The duration is converted to seconds with one decimal in the default locale; 1500 ms
            // gives "1.5".
            params.put("duration", String.format("%.1f", duration * 1.0f / 1000));
            // Shared parameters are added after the duration, so a shared "duration" entry would
            // replace it.
            params.putAll(sEventParams);
            // The event type itself is used as the event key.
            recordCountEvent(sContext, sContext.getString(R.string.stat_category_idcard_verifier), eventType, params);
            // Removing the entry stops a second endStatTime from reporting the same timing.
            sRecordTimeMap.remove(eventType);
        }
    }

    public static void cancelStatTime(String eventType) {
        if (!TextUtils.isEmpty(eventType) && sContext != null) {
            sRecordTimeMap.remove(eventType);
        }
    }

    private static String getStatValueForState(IDCardVerifyActivity.State state) {
        if (state == null || sContext == null) {
            return null;
        }
        String value;
        // UPLOAD_AND_VERIFY_PICK_PHOTO_ONGOING counts as pick, every upload capture or scan state
        // maps to its own mode, and any other state gives null.
        switch (state) {
            case PICK_FRONT_SIDE_PREVIEW:
            case PICK_BACK_SIDE_PREVIEW:
            case UPLOAD_AND_VERIFY_PICK_PHOTO_ONGOING:
                value = sContext.getString(R.string.stat_value_state_pick);
                break;
            case CAPTURE_FRONT_SIDE_ONGOING:
            case CAPTURE_BACK_SIDE_ONGOING:
            case CAPTURE_FRONT_SIDE_COMPLETE:
            case CAPTURE_BACK_SIDE_COMPLETE:
            case UPLOAD_CAPTURE_FRONT_SIDE_ONGOING:
            case UPLOAD_CAPTURE_BACK_SIDE_ONGOING:
            case UPLOAD_CAPTURE_FRONT_SIDE_SUCCESS:
            case UPLOAD_CAPTURE_BACK_SIDE_SUCCESS:
                value = sContext.getString(R.string.stat_value_state_capture);
                break;
            case SCAN_FRONT_SIDE_ONGOING:
            case SCAN_BACK_SIDE_ONGOING:
            case UPLOAD_SCAN_FRONT_SIDE_ONGOING:
            case UPLOAD_SCAN_BACK_SIDE_ONGOING:
            case UPLOAD_SCAN_FRONT_SIDE_SUCCESS:
            case UPLOAD_SCAN_BACK_SIDE_SUCCESS:
                value = sContext.getString(R.string.stat_value_state_scan);
                break;
            default:
                value = null;
                break;
        }
        return value;
    }

    private static String getStatValueForSide(IDCardVerifyActivity.State state) {
        if (state == null || sContext == null) {
            return null;
        }
        String value;
        switch (state) {
            case SCAN_FRONT_SIDE_ONGOING:
            case UPLOAD_SCAN_FRONT_SIDE_ONGOING:
            case UPLOAD_SCAN_FRONT_SIDE_SUCCESS:
            case PICK_FRONT_SIDE_PREVIEW:
            case CAPTURE_FRONT_SIDE_ONGOING:
            case CAPTURE_FRONT_SIDE_COMPLETE:
            case UPLOAD_CAPTURE_FRONT_SIDE_ONGOING:
            case UPLOAD_CAPTURE_FRONT_SIDE_SUCCESS:
                value = sContext.getString(R.string.stat_value_id_card_side_front);
                break;
            case SCAN_BACK_SIDE_ONGOING:
            case UPLOAD_SCAN_BACK_SIDE_ONGOING:
            case UPLOAD_SCAN_BACK_SIDE_SUCCESS:
            case PICK_BACK_SIDE_PREVIEW:
            // UPLOAD_AND_VERIFY_PICK_PHOTO_ONGOING is reported as the back side.
            case UPLOAD_AND_VERIFY_PICK_PHOTO_ONGOING:
            case CAPTURE_BACK_SIDE_ONGOING:
            case CAPTURE_BACK_SIDE_COMPLETE:
            case UPLOAD_CAPTURE_BACK_SIDE_ONGOING:
            case UPLOAD_CAPTURE_BACK_SIDE_SUCCESS:
                value = sContext.getString(R.string.stat_value_id_card_side_back);
                break;
            default:
                value = null;
                break;
        }
        return value;
    }

    private static void recordCountEvent(Context context, int key, int value, Map<String, String> additionalParams) {
        // Thin wrappers keep every stat call in this class going through one place.
        StatUtils.recordCountEvent(context, key, value, additionalParams);
    }

    private static void recordCountEvent(Context context, String category, String value, Map<String, String> additionalParams) {
        StatUtils.recordCountEvent(context, category, value, additionalParams);
    }

}
