/*
 * Public entry points for a host app. init wires logging, permission rationales, the account
 * environment, the two verification adapters and default device-info and deeplink handling into
 * shared static state. The start methods then authorize and launch a flow. init must run before
 * any start method, because each start fetches from LivenessManager an adapter that init
 * registers. Each start shows a progress dialog on a background task and calls the adapter's
 * blocking authorize. It hands over to LivenessManager only if authorize returns true and the
 * activity is still available; otherwise it dismisses the dialog and returns.
 */
package com.xiaomi.jr.genericverification;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.xiaomi.jr.accounts.XiaomiServices;
import com.xiaomi.jr.cert.util.CertConstants;
import com.xiaomi.jr.common.AccountEnvironment;
import com.xiaomi.jr.common.app.ActivityChecker;
import com.xiaomi.jr.common.utils.DefaultDeviceInfoProvider;
import com.xiaomi.jr.common.utils.DeviceInfoHelper;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.PreferenceUtils;
import com.xiaomi.jr.common.utils.ThreadUtils;
import com.xiaomi.jr.deeplink.CustomDeeplinkHandler;
import com.xiaomi.jr.deeplink.DeeplinkConfig;
import com.xiaomi.jr.deeplink.DeeplinkPolicy;
import com.xiaomi.jr.deeplink.DeeplinkUtils;
import com.xiaomi.jr.permission.PermissionManager;
import com.xiaomi.jr.permission.PermissionUtil;
import com.xiaomi.jr.verification.LivenessManager;
import com.xiaomi.jr.verification.VerificationCallback;
import com.xiaomi.jr.verification.VerificationUtils;
import com.xiaomi.jr.verification.generic.GenericVerifyResult;

import java.util.HashMap;
import java.util.Map;

public class GenericVerificationSdk {
    public static void init(Context context, boolean isDebug) {
        //日志
        MifiLog.LOG_ENABLED = true;
        MifiLog.init(context);

        // The application context is stored rather than the one passed in.
        PermissionManager.setContext(context.getApplicationContext());
        PreferenceUtils.clearPreference(context, "permission");

        // Each permission group maps to a two-element array: the label first, then the rationale.
        Map<String, String[]> permissionInfo = new HashMap<>();
        permissionInfo.put(Manifest.permission_group.CAMERA,
                new String[]{
                        context.getString(R.string.gv_sdk_perm_camera_label),
                        context.getString(R.string.gv_sdk_perm_camera_rationale),
        });
        permissionInfo.put(Manifest.permission_group.STORAGE,
                new String[]{
                        context.getString(R.string.gv_sdk_perm_storage_label),
                        context.getString(R.string.gv_sdk_perm_storage_rationale),
        });
        PermissionUtil.setPermissionGroupRationales(permissionInfo);

        //账号；
        AccountEnvironment.initialize(isDebug, isDebug);
        // Registers the base URL used by every cert endpoint as the "identity-api" service.
        XiaomiServices.addXiaomiService(CertConstants.URL_BASE, "identity-api", null);

        LivenessManager.setGenericVerificationAdapter(new GenericVerificationAdapter());
        LivenessManager.setUsingGenericVerification(true);
        LivenessManager.setGenericVerificationAdapterOcr(new GenericVerificationAdapterOcr());

        // Defaults are installed only when none is set, so a provider or route builder set earlier
        // by the host is kept.
        if (DeviceInfoHelper.getProvider() == null) {
            DeviceInfoHelper.setProvider(new DefaultDeviceInfoProvider());
        }

        if (DeeplinkConfig.getDefaultRouteBuilder() == null) {
            // The handler opens the intent's "url" extra externally and passes its "fallback"
            // extra as the backup URL.
            CustomDeeplinkHandler.Handler handler = (activity, uri) -> {
                String outerUrl = uri.getStringExtra("url");
                String backupUrl = uri.getStringExtra("fallback");
                DeeplinkUtils.openExternalUrl(activity, outerUrl, backupUrl);
            };
            // Every URL is routed to the same custom target, which runs the handler above.
            DeeplinkConfig.setDefaultRouteBuilder(url -> new DeeplinkPolicy.CustomTarget(handler, null, null));
        }
    }

    public static void start(Activity activity, String pass, String partnerId, String data, String sign, String debug, final VerificationCallback<GenericVerifyResult> callback) {
        // Generic mode is set again on each start because it lives in shared LivenessManager
        // state.
        LivenessManager.setUsingGenericVerification(true);
        ThreadUtils.asyncRun(() -> {
            VerificationUtils.showProgressDialog(activity, activity.getString(com.xiaomi.jr.verification.R.string.liveness_loading));
            // A failed authorize and an unavailable activity take the same exit; the activity
            // check itself makes no callback call.
            if (!((GenericVerificationAdapter)LivenessManager.getCurrentVerificationAdapter()).authorize(activity, pass, partnerId, data, sign, true, callback) || !ActivityChecker.isAvailable(activity)) {
                VerificationUtils.dismissProgressDialog();
                return;
            }
            LivenessManager.startGenericVerification(activity, partnerId, null, false, debug, callback);
        });
    }

    /**
     * Same as start except that authorize gets false in place of true.
     */
    public static void startWithoutMiAccount(Activity activity, String pass, String partnerId, String data, String sign, String debug, final VerificationCallback<GenericVerifyResult> callback) {
        LivenessManager.setUsingGenericVerification(true);
        ThreadUtils.asyncRun(() -> {
            VerificationUtils.showProgressDialog(activity, activity.getString(com.xiaomi.jr.verification.R.string.liveness_loading));
            if (!((GenericVerificationAdapter)LivenessManager.getCurrentVerificationAdapter()).authorize(activity, pass, partnerId, data, sign, false, callback) || !ActivityChecker.isAvailable(activity)) {
                VerificationUtils.dismissProgressDialog();
                return;
            }
            LivenessManager.startGenericVerification(activity, partnerId, null, false, debug, callback);
        });
    }

    public static void startVerifyOcr(Activity activity, String pass, String partnerId, String data, String sign, String debug, final VerificationCallback<GenericVerifyResult> callback) {
        LivenessManager.setUsingGenericVerification(true);
        ThreadUtils.asyncRun(() -> {
            // Uses the ID-card loading text and the OCR adapter, then continues with
            // startGenericVerificationForOcr.
            VerificationUtils.showProgressDialog(activity, activity.getString(com.xiaomi.jr.verification.R.string.liveness_id_loading));
            // This is the OCR adapter's authorize, which has already told a non-null callback
            // about any failure before this branch dismisses the dialog.
            if (!((GenericVerificationAdapterOcr)LivenessManager.getGenericVerificationAdapterOcr()).authorize(activity, pass, partnerId, data, sign, callback) || !ActivityChecker.isAvailable(activity)) {
                VerificationUtils.dismissProgressDialog();
                return;
            }
            LivenessManager.startGenericVerificationForOcr(activity, partnerId, null, debug, callback);
        });
    }
}
