/*
 * Exposes a hybrid feature named "Permission" that lets a web page check or request Android
 * permissions by unified names. Both actions turn those names into permission groups through the
 * PermissionDeniedResponse map, then expand each group into permissions, leaving out background
 * location. checkPermission answers at once. requestPermission replies with success right away and
 * delivers the real outcome later through HybridUtils.callback.
 */
package com.xiaomi.jr.feature.permission;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.jr.common.utils.UrlUtils;
import com.xiaomi.jr.hybrid.HybridFeature;
import com.xiaomi.jr.hybrid.HybridUtils;
import com.xiaomi.jr.hybrid.Request;
import com.xiaomi.jr.hybrid.Response;
import com.xiaomi.jr.hybrid.annotation.Action;
import com.xiaomi.jr.hybrid.annotation.Feature;
import com.xiaomi.jr.permission.PermissionManager;
import com.xiaomi.jr.permission.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

@Feature("Permission")
public class Permission extends HybridFeature {

    /**
     * Payload sent to the page when a request finishes; only one field is set per outcome, so
     * denied stays null when all are granted and grantAll stays false on denial.
     */
    private static class RequestPermissionResult {
        @SerializedName("denied")
        public String[] denied;

        @SerializedName("grantAll")
        public boolean grantAll;
    }

    @Action(paramClazz = String.class)
    public Response checkPermission(final Request<String> request) {
        String unifiedName = request.getParam();
        String[] permissions = getPermissions(new String[] { unifiedName });
        // Returns true only if every expanded permission is held, so a name that expands to no
        // permissions also yields true.
        for (String permission : permissions) {
            if (!PermissionUtil.hasPermission(HybridUtils.getContext(request), permission)) {
                return new Response(false);
            }
        }
        return new Response(true);
    }

    @Action(paramClazz = String[].class)
    public Response requestPermission(final Request<String[]> request) {
        String[] unifiedNames = request.getParam();
        String[] permissions = getPermissions(unifiedNames);
        // The page URL is passed to PermissionManager with its query stripped.
        String pageUrl = UrlUtils.clearQuery(request.getHybridContext().getUrl());
        PermissionManager.requestPermission(HybridUtils.getContext(request),
                permissions, null, pageUrl, new com.xiaomi.jr.permission.Request.Callback() {

                    @Override
                    public void onGranted() {
                        RequestPermissionResult result = new RequestPermissionResult();
                        result.grantAll = true;
                        callback(result);
                    }

                    @Override
                    public void onDenied(String[] permissions) {
                        RequestPermissionResult result = new RequestPermissionResult();
                        // Denied Android permissions are mapped back to unified names so the page
                        // sees the same names it asked with.
                        List<String> unifiedPermissionNames =
                                Response.PermissionDeniedResponse.getUnifiedPermissionNameList(
                                        HybridUtils.getContext(request), permissions);
                        result.denied = unifiedPermissionNames.toArray(new String[unifiedPermissionNames.size()]);

                        callback(result);
                    }

                    private void callback(RequestPermissionResult result) {
                        Response response = new Response(result);
                        HybridUtils.callback(request, response);
                    }
                });
        // just reply success here, result will reply by callback above.
        return Response.SUCCESS;
    }

    /**
     * Names sharing a group add that group's permissions once per name, so duplicates can appear
     * in the result.
     */
    private static String[] getPermissions(String[] unifiedNames) {
        List<String> permissionList = new ArrayList<>();
        for (String unifiedName : unifiedNames) {
            String group = Response.PermissionDeniedResponse.PERMISSION_UNIFIED_NAME_GROUP_MAP.get(unifiedName);
            permissionList.addAll(PermissionUtil.getPermissionsOfGroup(group));
        }

        // background location is never requested for the page
        while (permissionList.remove("android.permission.ACCESS_BACKGROUND_LOCATION")) { }
        return permissionList.toArray(new String[permissionList.size()]);
    }
}
