/*
 * Carries out page-navigation requests from hybrid web content against the hosting Activity. Every
 * action runs synchronously and is picked by action name. Actions can open a URL or intent: URI,
 * finish the activity, set a result Intent (optionally finishing as well), check whether a package
 * is installed, or start a package's launcher activity. Results go back as success or error
 * Responses. The setResult path builds an Intent holding typed extras plus a "fullResult" JSON
 * string for callers that read the result as text.
 */
package com.norlatix.hybrid.feature;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.Iterator;

import miuipub.hybrid.HybridFeature;
import miuipub.hybrid.Request;
import miuipub.hybrid.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Navigator implements HybridFeature {

    private static final String TAG = "NorlatixWeb_Navigator";
    private static final String KEY_URL = "url";
    private static final String KEY_EXTRA = "extra";
    private static final String ACTION_OPEN_PAGE = "openPage";
    private static final String ACTION_FINISH = "finish";
    private static final String ACTION_SET_RESULT = "setResult";
    private static final String ACTION_FINISH_AND_SET_RESULT = "finishAndSetResult";
    private static final String ACTION_APP_EXIST = "appExist";
    private static final String ACTION_LAUNCH_APP = "launchApp";

    private static final String KEY_PACKAGE_NAME = "packageName";

    @Override
    public HybridFeature.Mode getInvocationMode(Request request) {

        // Every action completes inside invoke, so SYNC is returned regardless of the request.
        return Mode.SYNC;
    }

    @Override
    public Response invoke(Request request) {
        String action = request.getAction();
        if (ACTION_OPEN_PAGE.equals(action)) {
            return handleOpenPage(request);
        } else if (ACTION_FINISH.equals(action)) {
            return closeActivity(request);
        } else if (ACTION_SET_RESULT.equals(action)) {
            return setResult(request, false);
        } else if (ACTION_FINISH_AND_SET_RESULT.equals(action)) {
            return setResult(request, true);
        } else if (ACTION_APP_EXIST.equals(action)) {
            return isAppExist(request);
        } else if (ACTION_LAUNCH_APP.equals(action)) {
            return launchApp(request);
        }
        // Unrecognised actions, including a null action, end here with an error.
        return new Response(Response.CODE_ERROR, "param invalid");
    }

    /**
     * Expects JSON params with a required "url" and an optional "extra" object. JSON errors, a
     * malformed intent: URI and failures from startActivity are all caught below and reported as
     * one generic error.
     */
    private Response handleOpenPage(Request request) {
        String rawParams = request.getRawParams();
        if (TextUtils.isEmpty(rawParams)) {
            Log.d(TAG, "request param is empty");
            return new Response(Response.CODE_ERROR, "request param is empty");
        }
        try {
            JSONObject param = new JSONObject(rawParams);
            String url = param.getString(KEY_URL);
            if (TextUtils.isEmpty(url)) {
                Log.d(TAG, "url is empty");
                return new Response(Response.CODE_ERROR, "url is empty");
            }
            Intent intent = parseIntent(url, param);

            Activity activity = request.getNativeInterface().getActivity();
            ResolveInfo resolveInfo = activity.getPackageManager().resolveActivity(intent, 0);
            // The page is started only if some activity resolves for the intent and that activity
            // is exported. Otherwise the request fails without launching anything.
            if (resolveInfo != null && resolveInfo.activityInfo != null
                    && resolveInfo.activityInfo.exported) {
                activity.startActivity(intent);
                Log.d(TAG, "open page success");
                return new Response(Response.CODE_SUCCESS);
            }
            Log.d(TAG, "can not resolve intent");
            return new Response(Response.CODE_ERROR, "can not resolve intent");
        } catch (Exception e) {
            Log.d(TAG, "occur error when open page", e);
            return new Response(Response.CODE_ERROR, "occur error when open page");
        }
    }

    /**
     * Parses "intent:" URLs as full Intent URIs and turns any other URL into an ACTION_VIEW intent
     * on that URI. Extras from "extra" are then added to both kinds.
     */
    private Intent parseIntent(String url, JSONObject param) throws URISyntaxException {
        Intent intent;
        if (url.startsWith("intent:")) {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // The selector is cleared so resolution uses this intent itself, and the read, write,
            // persistable and prefix URI grant flags are masked out of whatever flags the URI set.
            intent.setSelector(null);
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        intent.putExtras(parseParams(param));
        return intent;
    }

    /**
     * Copies each top-level value of "extra" into the Bundle under the same key. An absent or
     * non-object "extra" gives an empty Bundle.
     */
    private Bundle parseParams(JSONObject param) {
        JSONObject extra = param.optJSONObject(KEY_EXTRA);
        Bundle bundle = new Bundle();
        if (extra != null) {
            Iterator<String> iterator = extra.keys();
            String key;
            while (iterator.hasNext()) {
                key = iterator.next();
                try {
                    // Strings, numbers and booleans pass the Serializable cast. Nested JSON
                    // objects or arrays fail it, and those keys are logged and skipped while the
                    // rest are still copied.
                    bundle.putSerializable(key, (Serializable) extra.get(key));
                } catch (Exception e) {
                    Log.d(TAG, "parse extra param failed, key: " + key);
                }
            }
        }
        return bundle;
    }

    /**
     * A null activity gives an error, and otherwise the activity is finished.
     */
    private Response closeActivity(Request request) {
        Activity activity = request.getNativeInterface().getActivity();
        if (activity != null) {
            activity.finish();
            return new Response(Response.CODE_SUCCESS);
        }
        return new Response(Response.CODE_ERROR, "activity is null");
    }

    private Response setResult(Request request, boolean finishAfterSet) {
        String rawParam = request.getRawParams();
        // These defaults survive when the params are not JSON or lack an integer "code", so the
        // activity then receives code 2 with "user canceled" and no result.
        int code = 2;
        String resultJsonStr = null, message = "user canceled";
        try {
            JSONObject param = new JSONObject(rawParam);
            code = param.getInt("code");
            // optString gives an empty string for an absent key, so once "code" parses, an absent
            // message or result is left out of the Intent.
            message = param.optString("message");
            resultJsonStr = param.optString("result");
        } catch (JSONException e) {
            Log.e(TAG, "parse Result failed", e);
        }

        Intent result = makeResult(code, message, resultJsonStr);
        Activity activity = request.getNativeInterface().getActivity();
        if (activity != null) {
            // Only code 0 maps to RESULT_OK, and every other code, including the default 2, maps
            // to RESULT_CANCELED.
            if (code == 0) {
                activity.setResult(Activity.RESULT_OK, result);
            } else {
                activity.setResult(Activity.RESULT_CANCELED, result);
            }
            if (finishAfterSet) {
                activity.finish();
            }
        } else {
            return new Response(Response.CODE_ERROR, "activity is null");
        }

        return new Response(Response.CODE_SUCCESS);
    }

    /**
     * For example, code 0 with empty message and result {"a":1} gives extras code=0,
     * result=Bundle{a:"1"} and fullResult {"code":0,"result":"{\"a\":1}"}. In fullResult the
     * result stays a string, not a nested object.
     */
    private Intent makeResult(int code, String message, String result) {
        Intent intent = new Intent();
        intent.putExtra("code", code);
        if (!TextUtils.isEmpty(message)) {
            intent.putExtra("message", message);
        }
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject resultJson = new JSONObject(result);
                intent.putExtra("result", convertJson2Map(resultJson));
            } catch (JSONException e) {
                Log.d(TAG, "result is not json");
                // A result that does not parse as a JSON object is passed on as the raw string
                // under the same "result" key.
                intent.putExtra("result", result);
            }
        }

        JSONObject fullResult = new JSONObject();
        try {
            fullResult.put("code", code);
            if (!TextUtils.isEmpty(message)) {
                fullResult.put("message", message);
            }
            if (!TextUtils.isEmpty(result)) {
                fullResult.put("result", result);
            }
        } catch (JSONException e) {
        }
        intent.putExtra("fullResult", fullResult.toString());
        return intent;
    }

    /**
     * Numbers are stored as strings and booleans as booleans. Strings are kept, nested objects
     * become nested Bundles, and arrays become their JSON text. Other values, such as
     * JSONObject.NULL, are dropped.
     */
    private Bundle convertJson2Map(JSONObject resultJson) {
        if (resultJson == null) {
            return null;
        }
        Bundle result = new Bundle();
        try {
            Iterator<String> iterator = resultJson.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = resultJson.get(key);
                if (value instanceof Number) {
                    result.putString(key, value.toString());
                } else if (value instanceof Boolean) {
                    result.putBoolean(key, (Boolean) value);
                } else if (value instanceof String) {
                    result.putString(key, (String) value);
                } else if (value instanceof JSONObject) {
                    result.putBundle(key, convertJson2Map((JSONObject) value));
                } else if (value instanceof JSONArray) {
                    result.putString(key, value.toString());
                }
            }
            return result;
        } catch (JSONException e) {
            Log.e(TAG, "convertJson2Map failed", e);
            return null;
        }
    }

    /**
     * The raw params are the bare package name, not JSON. The answer is success when the package
     * is installed and an error when it is not.
     */
    private Response isAppExist(Request request) {
        String packageName = request.getRawParams();
        if (TextUtils.isEmpty(packageName)) {
            Log.d(TAG, "packageName param is null");
            return new Response(Response.CODE_ERROR, "packageName param is null");
        }

        Activity activity = request.getNativeInterface().getActivity();
        if (activity == null) {
            return new Response(Response.CODE_ERROR, "activity is null");
        }

        PackageManager packageManager = activity.getPackageManager();
        boolean exist = false;
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package, which leaves
            // exist false.
            exist = packageManager.getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "packageName not found: " + packageName);
        }

        if (exist) {
            return new Response(Response.CODE_SUCCESS);
        } else {
            return new Response(Response.CODE_ERROR, "app not exist");
        }
    }

    private Response launchApp(Request request) {
        String packageName = request.getRawParams();
        if (TextUtils.isEmpty(packageName)) {
            Log.d(TAG, "packageName param is null");
            return new Response(Response.CODE_ERROR, "packageName param is null");
        }

        Activity activity = request.getNativeInterface().getActivity();
        if (activity == null) {
            return new Response(Response.CODE_ERROR, "activity is null");
        }

        PackageManager packageManager = activity.getPackageManager();
        // Returns null when the package is missing or declares no launcher entry, and that case is
        // reported as an error.
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return new Response(Response.CODE_ERROR, "parsed intent is null");
        }
        activity.startActivity(intent);
        return new Response(Response.CODE_SUCCESS);
    }
}
