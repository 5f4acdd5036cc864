/*
 * Result returned for a hybrid call: a code, optional content and optional error text, turned into
 * JSON by toString with the shared Gson. Code 0 means success, 100 means cancel, and 200 to 206
 * are error kinds. The setters keep the code in step with the payload. Nested subclasses build
 * common error responses with formatted messages, including one that lists denied permissions by
 * unified name in JSON.
 */
package com.xiaomi.jr.hybrid;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.jr.permission.PermissionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Response {
    @SerializedName("code")
    private int code;
    @SerializedName("content")
    private Object content;
    @SerializedName("error")
    private String error;

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_CANCEL = 100;
    public static final int CODE_GENERIC_ERROR = 200;
    /**
     * The specific errors count up from CODE_GENERIC_ERROR, so CODE_CONFIG_ERROR is 201 and
     * CODE_PARAMETER_ERROR is 206.
     */
    public static final int CODE_CONFIG_ERROR = CODE_GENERIC_ERROR + 1;
    public static final int CODE_SIGNATURE_ERROR = CODE_GENERIC_ERROR + 2;
    public static final int CODE_PERMISSION_ERROR = CODE_GENERIC_ERROR + 3;
    public static final int CODE_FEATURE_ERROR = CODE_GENERIC_ERROR + 4;
    public static final int CODE_ACTION_ERROR = CODE_GENERIC_ERROR + 5;
    public static final int CODE_PARAMETER_ERROR = CODE_GENERIC_ERROR + 6;

    /**
     * This is one shared instance, so calling its setters changes it for every user.
     */
    public static final Response SUCCESS = new Response(CODE_SUCCESS, null);

    public Response(Object content) {
        this(CODE_SUCCESS, content, null);
    }

    public Response(int code, String error) {
        this(code, null, error);
    }

    public Response(int code, Object content, String error) {
        this.code = code;
        this.content = content;
        this.error = error;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setContent(Object content) {
        // Non-null content sets the code to success; null content leaves the code as it was.
        if (content != null) {
            this.code = CODE_SUCCESS;
        }
        this.content = content;
    }

    public Object getContent() {
        return content;
    }

    public void setError(String error) {
        // Only a success code is changed to 200; an error code that is already set, such as 203,
        // is kept, and only the text is replaced.
        if (code == CODE_SUCCESS) {
            code = CODE_GENERIC_ERROR;
        }
        this.error = error;
    }

    public void setError(int code, String error) {
        this.code = code;
        this.error = error;
    }

    public String getError() {
        return error;
    }

    @Override
    public String toString() {
        // Gson leaves out null fields by default, so SUCCESS prints as {"code":0}, and an error
        // response has no content key.
        return HybridUtils.getGson().toJson(this);
    }

    public static class RuntimeErrorResponse extends Response {
        public RuntimeErrorResponse(Request request, Exception exception) {
            this(request, exception.getMessage());
        }

        public RuntimeErrorResponse(Request request, String description) {
            // With action foo and description timeout, the error reads "exception in perform foo:
            // timeout"; a null exception message prints as "null".
            super(CODE_GENERIC_ERROR, "exception in perform " + request.getAction() + ": " + description);
        }
    }

    public static class InvalidParamResponse extends Response {
        public InvalidParamResponse(Request request) {
            this(request, null);
        }

        public InvalidParamResponse(Request request, String description) {
            // A raw param {"a":1}, action foo and description "missing b" give "invalid
            // param={"a":1} in action=foo, missing b"; without a description the suffix is left
            // off.
            super(CODE_PARAMETER_ERROR, "invalid param=" + request.getRawParam() + " in action=" + request.getAction()
                    + (description != null ? ", " + description : ""));
        }
    }

    public static class PermissionDeniedResponse extends Response {
        public PermissionDeniedResponse(Context context, String[] deniedPermission) {
            super(CODE_PERMISSION_ERROR, getError(context, deniedPermission));
        }

        /**
         * Maps short names sent to the page onto Android permission-group names; the accounts
         * entry holds a permission name rather than a group.
         */
        public static final Map<String, String> PERMISSION_UNIFIED_NAME_GROUP_MAP;

        static {
            PERMISSION_UNIFIED_NAME_GROUP_MAP = new HashMap<>();
            PERMISSION_UNIFIED_NAME_GROUP_MAP.put("location", "android.permission-group.LOCATION");
            PERMISSION_UNIFIED_NAME_GROUP_MAP.put("camera", "android.permission-group.CAMERA");
            PERMISSION_UNIFIED_NAME_GROUP_MAP.put("storage", "android.permission-group.STORAGE");
            PERMISSION_UNIFIED_NAME_GROUP_MAP.put("phone", "android.permission-group.PHONE");
            PERMISSION_UNIFIED_NAME_GROUP_MAP.put("calendar", "android.permission-group.CALENDAR");
            PERMISSION_UNIFIED_NAME_GROUP_MAP.put("microphone", "android.permission-group.MICROPHONE");
            PERMISSION_UNIFIED_NAME_GROUP_MAP.put("contacts", "android.permission-group.CONTACTS");
            PERMISSION_UNIFIED_NAME_GROUP_MAP.put("accounts", "android.permission.GET_ACCOUNTS");
        }

        /**
         * For each missing permission, looks up its group and adds every unified name whose mapped
         * value matches that group exactly, skipping names already added, so the order follows the
         * input array. Two location permissions give [location] once, and a group that matches no
         * entry adds nothing.
         */
        public static List<String> getUnifiedPermissionNameList(Context context, String[] missingPermissions) {
            List<String> unifiedPermissionNameList = new ArrayList<>();
            for (String permission: missingPermissions) {
                String permissionGroup = PermissionUtil.getPermissionGroup(context, permission);
                for (String unifiedName: PERMISSION_UNIFIED_NAME_GROUP_MAP.keySet()) {
                    String group = PERMISSION_UNIFIED_NAME_GROUP_MAP.get(unifiedName);
                    if (TextUtils.equals(group, permissionGroup) && !unifiedPermissionNameList.contains(unifiedName)) {
                        unifiedPermissionNameList.add(unifiedName);
                    }
                }
            }
            return unifiedPermissionNameList;
        }

        private static String getError(Context context, String[] deniedPermission) {
            // Produces text such as {"denied":["camera","storage"]}; if put throws JSONException,
            // the result is {}.
            JSONObject error = new JSONObject();
            try {
                List<String> permissions = getUnifiedPermissionNameList(context, deniedPermission);
                error.put("denied", new JSONArray(permissions));
            } catch (JSONException ignore) {
            }
            return error.toString();
        }
    }
}
