/*
 * Listens for incoming SMS for a limited time on behalf of a hybrid page and pulls a digit captcha
 * out of it. The request supplies regex rules and a timeout, and invoke answers success at once.
 * The first matching message's digits are then delivered later through the request callback. A
 * volatile sequence counter shared between calls means each timeout stops only the listen it
 * started. Later requests therefore replace earlier ones without being cut short by them.
 */
package com.norlatix.hybrid.feature;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.norlatix.sdk.permission.PermissionManager;
import com.norlatix.sms.SmsManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import miuipub.hybrid.HybridFeature;
import miuipub.hybrid.Request;
import miuipub.hybrid.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmsFeature implements HybridFeature {

    private static final String TAG = "NorlatixWeb_SmsFeature";

    /**
     * Timeout in milliseconds, used when the request gives none or gives a value of zero or below.
     */
    private static final long DEFAULT_TIMEOUT = 20000L;
    private static final String ACTION_LISTEN_SMS_CAPTCHA = "listenSmsCaptcha";
    private static final String KEY_PATTERN_RULES = "patternRules";
    private static final String KEY_TIMEOUT = "timeout";
    private static final String KEY_SMS_CAPTCHA = "smsCaptcha";

    /**
     * Counts listen requests. Each request takes the next value, and its timeout runnable compares
     * against the current value.
     */
    private volatile int mListenSeq;

    @Override
    public Response invoke(Request request) {
        String action = request.getAction();
        if (ACTION_LISTEN_SMS_CAPTCHA.equals(action)) {
            return getSmsVerificationCode(request);
        }
        return new Response(Response.CODE_ERROR, "action not support: " + action);
    }

    private Response getSmsVerificationCode(final Request request) {
        Activity activity = request.getNativeInterface().getActivity();
        if (activity == null) {
            Log.d(TAG, "activity is null");
            return new Response(Response.CODE_ERROR, "activity is null");
        }
        if (!PermissionManager.checkPermission(activity, Manifest.permission.RECEIVE_SMS)) {
            Log.d(TAG, "have no permission");
            // Without RECEIVE_SMS the request is refused with code 203 before any parsing.
            return new Response(203, "no sms permission");
        }

        String rawParams = request.getRawParams();
        String patternRules = "";
        long timeout = -1;
        // patternRules is read first, so a body that is not JSON or lacks the key leaves it empty.
        // buildPatternRuleArray then returns null and the request fails. If only timeout is
        // missing, it stays -1 and falls back to the default.
        try {
            JSONObject json = new JSONObject(rawParams);
            patternRules = json.getString(KEY_PATTERN_RULES);
            timeout = json.getLong(KEY_TIMEOUT);
        } catch (JSONException e) {
            Log.d(TAG, "parse param failed",e);
        }

        final String[] patternRuleArray = buildPatternRuleArray(patternRules);
        if (patternRuleArray == null) {
            return new Response(Response.CODE_ERROR, "build pattern is null");
        }

        if (timeout <= 0) {
            timeout = DEFAULT_TIMEOUT;
        }

        Log.d(TAG, "startGettingSmsVerificationCode: start");
        final Context context = activity.getApplicationContext();
        // For example, call A takes seq 1 with a 20000 ms timeout, and call B takes seq 2 five
        // seconds later. When A's timer fires, 1 does not equal 2, so B keeps listening until its
        // own timer.
        final int listenSeq = ++mListenSeq;
        // Any earlier listener is stopped before the new one starts, so each new request replaces
        // the previous one.
        SmsManager.get().stopListen(context);
        SmsManager.get().startListen(context, new SmsManager.SmsListener() {
            @Override
            public void onSmsReceived(String smsContent) {
                Log.d(TAG, "startGettingSmsVerificationCode: receive sms:");
                Pattern pattern;
                String verificationCode = null;
                // Rules are tried in order, and only the first that finds a match is used. For
                // example, rule "code: ?\d{6}" on "Your code: 123456" matches "code: 123456", and
                // the non-digits are stripped to give "123456".
                for (String patternRule : patternRuleArray) {
                    pattern = Pattern.compile(patternRule);
                    Matcher matcher = pattern.matcher(smsContent);
                    if (matcher.find()) {
                        String matchContent = matcher.group(0);
                        verificationCode = matchContent.replaceAll("[^0-9]", "");
                        break;
                    }
                }

                // If the match held no digits, nothing is sent and listening goes on, waiting for
                // a later message or the timeout.
                if (!TextUtils.isEmpty(verificationCode)) {
                    SmsManager.get().stopListen(context);
                    String jsonResult = makeResult(verificationCode);
                    request.getCallback().callback(new Response(Response.CODE_SUCCESS, jsonResult));
                }
            }
        });

        // new Handler() binds to the calling thread's Looper, so the timeout runs there. Expiry
        // only stops listening and sends no callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listenSeq == mListenSeq) {
                    SmsManager.get().stopListen(context);
                }
            }
        }, timeout);
        return new Response(Response.CODE_SUCCESS);
    }

    /**
     * Expects the JSON text of an array of regex strings. Invalid JSON returns null, while an
     * empty array returns an empty array that can never match.
     */
    private String[] buildPatternRuleArray(String patternRules) {
        String[] patternRuleArray = null;
        try {
            JSONArray array = new JSONArray(patternRules);
            patternRuleArray = new String[array.length()];
            for (int i = 0; i < patternRuleArray.length; i++) {
                patternRuleArray[i] = array.getString(i);
            }
        } catch (JSONException e) {
            Log.e(TAG, "buildPatternRuleArray: " + e);
        }
        return patternRuleArray;
    }

    private String makeResult(String verificationCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_SMS_CAPTCHA, verificationCode);
            return jsonObject.toString();
        } catch (JSONException e) {
            Log.d(TAG, "put sms code to json failed",e);
        }
        return null;
    }

    @Override
    public HybridFeature.Mode getInvocationMode(Request request) {
        return HybridFeature.Mode.CALLBACK;
    }
}
