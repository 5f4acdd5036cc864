/*
 * Runs face liveness and OCR identity verification through static state. Providers are registered
 * by integer id, a loan or generic mode picks the adapter, and the adapters supply ProviderConfig
 * objects and submit results. A start call checks that the adapter is authorized, fetches the next
 * config, and falls back to a default id when the config names an unregistered provider. For some
 * ids it then requires privacy consent, taken from the config, from a stored preference or from a
 * dialog. doVerify and doOcrVerify configure the provider, request any permissions it needs and
 * start it in the background. Outcomes go back through the gotoResult overloads to the callbacks
 * stored by the last start calls.
 */
package com.xiaomi.jr.verification;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.WorkerThread;

import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.MifiLogAspect;
import com.xiaomi.jr.common.utils.PreferenceUtils;
import com.xiaomi.jr.common.utils.ThreadUtils;
import com.xiaomi.jr.permission.PermissionManager;
import com.xiaomi.jr.stats.StatUtils;
import com.xiaomi.jr.ui.OtherUserPrivacyUtils;
import com.xiaomi.jr.verification.generic.GenericVerifyResult;
import com.xiaomi.jr.verification.loan.LoanVerifyResult;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class LivenessManager {
    public static final String FEATURE = "FaceVerify";

    public static boolean DEBUG = false;

    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;

    /**
     * Liveness providers keyed by id; these keys feed getSupportedProviders, and start falls back
     * to sDefaultProviderId when a config's id is not among them.
     */
    private static SparseArray<IVerificationProvider> sVerificationProviders = new SparseArray<>();
    /**
     * OCR providers keyed by id; doOcrVerify looks providers up here, and getOcrSupportedProviders
     * lists the keys.
     */
    private static SparseArray<IVerificationProvider> sOcrVerificationProviders = new SparseArray<>();

    /**
     * Each callback is replaced by the next start of its kind: mGenericCallback and mLoanCallback
     * are set only by the public generic and loan starters, and mCallback is set by start and by
     * the OCR start once authorized. The gotoResult overloads choose among the three.
     */
    private static VerificationCallback<GenericVerifyResult> mGenericCallback;
    private static VerificationCallback<LoanVerifyResult> mLoanCallback;
    private static VerificationCallback mCallback;

    /**
     * Fallback ids used when a config's id has no registered provider; the liveness default is
     * also what startDefaultVerificationProvider starts.
     */
    private static int sDefaultProviderId;
    private static int sDefaultOcrProviderId;
    /**
     * Set by doVerify, doOcrVerify and startDefaultVerificationProvider to the id actually
     * started; read by getCurrentVerificationProvider and by the public recordCountEvent.
     */
    private static int sCurrentProviderId;
    /**
     * Comma-joined id lists, built on first request and then reused; null means not yet built.
     */
    private static String sSupportedProviders;
    private static String sOcrSupportedProviders;

    private static boolean sUsingGenericVerification;
    private static IVerificationAdapter sLoanVerificationAdapter;
    private static IVerificationAdapter sGenericVerificationAdapter;
    /**
     * Changes only inside setUsingGenericVerification, so it keeps whichever adapter was installed
     * at that moment.
     */
    private static IVerificationAdapter sCurrentVerificationAdapter;

    private static IVerificationAdapter sGenericVerificationAdapterOcr;

    /**
     * 设置贷款活体检测适配器
     */
    public static void setLoanVerificationAdapter(IVerificationAdapter adapter) {
        sLoanVerificationAdapter = adapter;
    }

    /**
     * 设置通用活体检测适配器
     */
    public static void setGenericVerificationAdapter(IVerificationAdapter adapter) {
        sGenericVerificationAdapter = adapter;
    }

    /**
     * 设置OCR验证适配器
     */
    public static void setGenericVerificationAdapterOcr(IVerificationAdapter adapter) {
        sGenericVerificationAdapterOcr = adapter;
    }

    public static void addVerificationProvider(int providerId, IVerificationProvider provider) {
        sVerificationProviders.put(providerId, provider);
    }

    public static void addOcrVerificationProvider(int providerId, IVerificationProvider provider) {
        sOcrVerificationProviders.put(providerId, provider);
    }

    public static void clearOcrVerificationProvider() {
        sOcrVerificationProviders.clear();
        sOcrSupportedProviders = null;
    }

    public static void setDefaultVerificationProvider(int providerId) {
        sDefaultProviderId = providerId;
    }

    public static void setDefaultOcrProviderId(int providerId) {
        sDefaultOcrProviderId = providerId;
    }

    public static void setCurrentVerificationProvider(int providerId) {
        sCurrentProviderId = providerId;
    }

    public static int getCurrentVerificationProviderId() {
        return sCurrentProviderId;
    }

    public static IVerificationProvider getCurrentVerificationProvider() {
        // SparseArray.get gives null when the current id has no registered liveness provider, for
        // example after doOcrVerify set an OCR-only id.
        return sVerificationProviders.get(sCurrentProviderId);
    }

    public static void setUsingGenericVerification(boolean value) {
        sUsingGenericVerification = value;
        // Takes a snapshot of the adapter: install the adapters before calling this, because a
        // later setter call does not update sCurrentVerificationAdapter until this runs again.
        sCurrentVerificationAdapter = value ? sGenericVerificationAdapter : sLoanVerificationAdapter;
    }

    public static boolean isUsingGenericVerification() {
        return sUsingGenericVerification;
    }

    public static IVerificationAdapter getCurrentVerificationAdapter() {
        return sCurrentVerificationAdapter;
    }

    public static IVerificationAdapter getGenericVerificationAdapterOcr() {
        return sGenericVerificationAdapterOcr;
    }

    public static String getSupportedProviders() {
        // Example: the keys 9, 1 and 2 are held sorted, so the builder gets "1,2,9," and the
        // trailing comma is trimmed to "1,2,9". With no providers the builder stays empty, the
        // trim is skipped, and the result is an empty string. Nothing here resets the cache, so
        // providers added after the first call are not listed.
        if (sSupportedProviders == null) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < sVerificationProviders.size(); i++) {
                builder.append(sVerificationProviders.keyAt(i)).append(",");
            }
            if (builder.length() >= 1) {
                builder.deleteCharAt(builder.length() - 1);
            }
            sSupportedProviders = builder.toString();
        }
        return sSupportedProviders;
    }

    public static String getOcrSupportedProviders() {
        // Same join over the OCR keys; clearOcrVerificationProvider sets the cache back to null,
        // so the next call rebuilds it from the current keys.
        if (sOcrSupportedProviders == null) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < sOcrVerificationProviders.size(); i++) {
                builder.append(sOcrVerificationProviders.keyAt(i)).append(",");
            }
            if (builder.length() >= 1) {
                builder.deleteCharAt(builder.length() - 1);
            }
            sOcrSupportedProviders = builder.toString();
        }
        return sOcrSupportedProviders;
    }

    public static void startLoanVerification(Activity activity, String partnerId, Object args, boolean force, String from, VerificationCallback<LoanVerifyResult> callback) {
        // The callback is kept for the loan-typed gotoResult and for the int/desc overload in loan
        // mode; start stores the same object again as mCallback.
        mLoanCallback = callback;
        start(activity, partnerId, args, force, from, callback);
    }

    public static void startGenericVerification(Activity activity, String partnerId, Object args, boolean force, String from, VerificationCallback<GenericVerifyResult> callback) {
        // The callback is kept for the generic-typed gotoResult and for the int/desc overload in
        // generic mode, besides being stored as mCallback by start.
        mGenericCallback = callback;
        start(activity, partnerId, args, force, from, callback);
    }

    public static void startGenericVerificationForOcr(Activity activity, String partnerId, Object args, String from, VerificationCallback<GenericVerifyResult> callback) {
        // Follows the same steps as start for OCR, but never asks for a downgraded config, falls
        // back to sDefaultOcrProviderId, and requires privacy consent only for ids 1 and 2.
        if (getGenericVerificationAdapterOcr().isAuthorized()) {
            mCallback = callback;
            mPartnerId = partnerId;

            final Context context = activity.getApplicationContext();
            // The dialog is posted to the UI thread, while the rest of this method goes on in the
            // caller's thread.
            activity.runOnUiThread(() -> VerificationUtils.showProgressDialog(activity, context.getString(R.string.liveness_id_loading)));

            ProviderConfig config = getGenericVerificationAdapterOcr().getNextProviderConfig(false, callback);

            // A null config ends the flow after dismissing the dialog; no callback is invoked
            // here.
            if (config == null) {
                VerificationUtils.dismissProgressDialog();
                return;
            }

            int detectorId = config.id;
            // indexOfKey is negative for an absent key, so any id with no OCR provider is swapped
            // for the default OCR id.
            if (sOcrVerificationProviders.indexOfKey(detectorId) < 0) {
                detectorId = sDefaultOcrProviderId;
            }

            VerificationUtils.dismissProgressDialog();
            // The lambdas below need an effectively final copy of the id, which may have been
            // replaced above.
            int finalDetectorId = detectorId;

            // 供应商 1 和 2 需要用户先同意隐私协议
            if (2 == finalDetectorId || 1 == finalDetectorId) {
                // agreePrivacy equal to 1 in the config counts as consent already given, so the
                // preference and the dialog are both skipped.
                if (config.agreePrivacy == 1) {
                    doOcrVerify(detectorId, config, callback, activity, args, from);
                } else {
                    // Each gated provider has its own consent flag in the user_profile
                    // preferences; for example id 2 reads id_verify_privacy_tencent.
                    String prefs = "";
                    if (1 == finalDetectorId) {
                        prefs = "id_verify_privacy";
                    } else if (2 == finalDetectorId) {
                        prefs = "id_verify_privacy_tencent";
                    }

                    boolean hasAgreedPrivacy = PreferenceUtils
                            .getPreferenceAsBoolean(context, "user_profile", prefs);

                    if (hasAgreedPrivacy) {
                        doOcrVerify(detectorId, config, callback, activity, args, from);
                    } else {
                        // Accepting shows the loading dialog again and continues with the OCR
                        // verify. Declining reports code 1002 through gotoResult(Context,
                        // VerifyResult), which reaches mCallback with a null description argument.
                        activity.runOnUiThread(() ->
                                OtherUserPrivacyUtils.show(activity, 4, (dialog, which) -> {
                                    VerificationUtils.showProgressDialog(activity, context.getString(R.string.liveness_loading));
                                    doOcrVerify(finalDetectorId, config, callback, activity, args, from);
                                }, (dialog, which) -> {
                                    VerifyResult result = new VerifyResult();
                                    result.code = 1002;
                                    result.desc = "user-privacy-cancel";
                                    gotoResult(context, result);
                                }));
                    }
                }
            } else {
                doOcrVerify(detectorId, config, callback, activity, args, from);
            }
        } else {
            // When the OCR adapter is not authorized, the callback gets a null result and
            // "non-authorized", and no state is stored.
            callback.onResult(activity, null, "non-authorized");
        }
    }

    private static String mPartnerId;

    /**
     * 启动人脸识别验证
     *
     * @param activity  启动的Activity
     * @param partnerId 合作方标识
     */
    @WorkerThread
    private static void start(final Activity activity, String partnerId, final Object args, final boolean forceDowngraded, String from,
                              final VerificationCallback<? extends VerifyResult> callback) {
        try {
            // Authorization is checked before any state changes, so a rejected start leaves
            // mCallback and mPartnerId as the previous call set them.
            if (!getCurrentVerificationAdapter().isAuthorized()) {
                String message = "Face verification component has not been authorized.";
                String[] options = new String[0];
                JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, null, null, message, options);
                MifiLogAspect.aspectOf().aroundCallAutoTaggedMifiLog(
                        new LivenessManager$AjcClosure1(new Object[]{message, options, joinPoint}).linkClosureAndJoinPoint(0));
                callback.onResult(activity, null, "non-authorized");
                return;
            }
            mCallback = callback;
            mPartnerId = partnerId;

            final Context context = activity.getApplicationContext();
            // start is marked for a worker thread, so the dialog is posted to the UI thread
            // instead of being shown directly.
            activity.runOnUiThread(() -> VerificationUtils.showProgressDialog(activity, context.getString(R.string.liveness_loading)));

            // The adapter decides what forceDowngraded means for config selection, and the same
            // flag is passed on to provider.start in doVerify.
            ProviderConfig config = getCurrentVerificationAdapter().getNextProviderConfig(forceDowngraded, callback);

            if (config == null) {
                VerificationUtils.dismissProgressDialog();
                return;
            }

            int detectorId = config.id;
            // The id and agreePrivacy are logged as the config gave them, before any fallback, so
            // the logged id can differ from the provider that actually starts.
            String idMessage = "get provider id " + config.id;
            String[] idOptions = new String[0];
            JoinPoint idJoinPoint = Factory.makeJP(ajc$tjp_1, null, null, idMessage, idOptions);
            MifiLogAspect.aspectOf().aroundCallAutoTaggedMifiLog(
                    new LivenessManager$AjcClosure3(new Object[]{idMessage, idOptions, idJoinPoint}).linkClosureAndJoinPoint(0));
            String privacyMessage = "get agree privacy " + config.agreePrivacy;
            String[] privacyOptions = new String[0];
            JoinPoint privacyJoinPoint = Factory.makeJP(ajc$tjp_2, null, null, privacyMessage, privacyOptions);
            MifiLogAspect.aspectOf().aroundCallAutoTaggedMifiLog(
                    new LivenessManager$AjcClosure5(new Object[]{privacyMessage, privacyOptions, privacyJoinPoint}).linkClosureAndJoinPoint(0));
            if (sVerificationProviders.indexOfKey(detectorId) < 0) {
                // The stat event uses the config's unknown id before it is replaced by
                // sDefaultProviderId.
                recordCountEvent(context, detectorId, R.string.stat_liveness_invalid_detector_type, null);
                detectorId = sDefaultProviderId;
            }

            // The dialog is dismissed before the consent step, because a privacy dialog may need
            // the screen; doVerify shows it again.
            VerificationUtils.dismissProgressDialog();

            int finalDetectorId = detectorId;
            // 供应商 1、2 和 9 需要用户先同意隐私协议
            if (1 == finalDetectorId || 2 == finalDetectorId || 9 == finalDetectorId) {
                if (config.agreePrivacy == 1) {
                    doVerify(detectorId, config, callback, context, activity, args, forceDowngraded, from);
                } else {
                    String prefs = "";
                    if (1 == finalDetectorId) {
                        prefs = "face_verify_privacy";
                    } else if (2 == finalDetectorId) {
                        prefs = "face_verify_privacy_v3";
                    } else if (9 == finalDetectorId) {
                        prefs = "face_verify_privacy_tencent";
                    }
                    boolean hasAgreedPrivacy = PreferenceUtils
                            .getPreferenceAsBoolean(context, "user_profile", prefs);

                    if (hasAgreedPrivacy) {
                        doVerify(detectorId, config, callback, context, activity, args, forceDowngraded, from);
                    } else {
                        // Picks the privacy dialog type per provider: id 2 gives 3, id 1 gives 1,
                        // and the remaining gated id, 9, gives 2.
                        int privacyType = 2 == detectorId ? 3 : 1 == detectorId ? 1 : 2;
                        activity.runOnUiThread(() ->
                                OtherUserPrivacyUtils.show(activity, privacyType, (dialog, which) -> {
                                    VerificationUtils.showProgressDialog(activity, context.getString(R.string.liveness_loading));
                                    doVerify(finalDetectorId, config, callback, context, activity, args, forceDowngraded, from);
                                }, (dialog, which) -> gotoResult(context, 1002, "user-privacy-cancel")));
                    }
                }
            } else {
                doVerify(detectorId, config, callback, context, activity, args, forceDowngraded, from);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static void doOcrVerify(int detectorId, ProviderConfig config, VerificationCallback<? extends VerifyResult> callback, Activity activity, final Object args, String from) {
        // Marks the id as current before configuring, so getCurrentVerificationProviderId reports
        // it even when config fails.
        setCurrentVerificationProvider(detectorId);

        final IVerificationProvider provider = sOcrVerificationProviders.get(detectorId);
        // The provider is looked up only among OCR providers. A false from config dismisses the
        // dialog and reports "ocr-config-failed" with a null result to the callback passed in.
        if (!provider.config(config)) {
            VerificationUtils.dismissProgressDialog();
            callback.onResult(activity, null, "ocr-config-failed");
            return;
        }

        // OCR providers are always started with the downgrade flag false.
        Runnable runnable = () -> provider.start(activity, args, false);

        String[] permissionsNeeded = provider.getRequiredPermissions();
        // A null or empty permission list means the start runs in the background at once.
        // Otherwise the dialog is dismissed while the system permission prompt is shown, and
        // OcrPermissionCallback brings it back and starts the provider on grant.
        if (permissionsNeeded != null && permissionsNeeded.length > 0) {
            VerificationUtils.dismissProgressDialog();
            PermissionManager.requestPermission(activity, permissionsNeeded, LivenessManager.FEATURE, from, new LivenessManager$OcrPermissionCallback(activity, runnable));
        } else {
            ThreadUtils.asyncRun(runnable);
        }
    }

    /**
     * Same sequence as doOcrVerify for liveness providers, but it shows the loading dialog itself,
     * logs config failures at error level through the aspect, and passes the application context
     * to the callback and to the permission request.
     */
    private static void doVerify(int detectorId, ProviderConfig config, VerificationCallback<? extends VerifyResult> callback, final Context context, Activity activity, final Object args, final boolean forceDowngraded, String from) {
        try {
            setCurrentVerificationProvider(detectorId);

            activity.runOnUiThread(() -> VerificationUtils.showProgressDialog(activity, context.getString(R.string.liveness_loading)));

            final IVerificationProvider provider = sVerificationProviders.get(detectorId);
            if (!provider.config(config)) {
                String message = "Failed to config detector. options=" + config.options;
                String[] options = new String[0];
                JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, null, null, message, options);
                MifiLogAspect.aspectOf().aroundCallAutoTaggedMifiLog(
                        new LivenessManager$AjcClosure7(new Object[]{message, options, joinPoint}).linkClosureAndJoinPoint(0));
                VerificationUtils.dismissProgressDialog();
                // The failure goes to the callback handed to start, with a null result and
                // "config-detector-failed".
                callback.onResult(context, null, "config-detector-failed");
                return;
            }

            // The downgrade flag chosen at start is forwarded to the provider.
            Runnable runnable = () -> provider.start(activity, args, forceDowngraded);

            String[] permissionsNeeded = provider.getRequiredPermissions();
            if (permissionsNeeded != null && permissionsNeeded.length > 0) {
                VerificationUtils.dismissProgressDialog();
                // On denial PermissionCallback reports code 1001; on grant it reshows the dialog
                // and runs this same runnable in the background.
                PermissionManager.requestPermission(context, permissionsNeeded, LivenessManager.FEATURE, from, new LivenessManager$PermissionCallback(activity, context, runnable));
            } else {
                ThreadUtils.asyncRun(runnable);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static void startDefaultVerificationProvider(Activity activity, final Object args) {
        // Skips adapters, privacy consent and permission checks: it marks the default id current
        // and starts its provider directly on the calling thread, without downgrade.
        setCurrentVerificationProvider(sDefaultProviderId);
        IVerificationProvider provider = sVerificationProviders.get(sDefaultProviderId);
        provider.start(activity, args, false);
    }

    /**
     * 根据当前模式交给通用或贷款适配器提交验证
     */
    public static VerifyResult requestVerification(boolean isOcr, Object input, Object... detectors) {
        // Reads the mode flag and the adapter fields at call time instead of
        // sCurrentVerificationAdapter, so an adapter installed after setUsingGenericVerification
        // is still used here.
        return sUsingGenericVerification ? sGenericVerificationAdapter.requestVerification(isOcr, input, detectors) : sLoanVerificationAdapter.requestVerification(isOcr, input, detectors);
    }

    public static VerifyResult requestOcrVerification(boolean isOcr, Object input, Object... detectors) {
        // Always goes to the OCR adapter whatever the mode; isOcr is only forwarded.
        return sGenericVerificationAdapterOcr.requestVerification(isOcr, input, detectors);
    }

    public static void recordCountEvent(Context context, int descResId, Map<String, String> options) {
        // Tags the event with the provider id most recently marked current.
        recordCountEvent(context, getCurrentVerificationProviderId(), descResId, options);
    }

    private static void recordCountEvent(Context context, int detectorId, int descResId, Map<String, String> options) {
        // Example: with partner "p1" and detector 2, infos holds screen_area set to the resource
        // text, and options gains partnerId=p1 and detectorId=2. A map passed in by the caller is
        // changed in place; null gets a fresh map.
        String screenArea = context.getString(descResId);
        HashMap<String, String> infos = new HashMap<>();
        infos.put("screen_area", screenArea);
        if (options == null) {
            options = new HashMap<>();
        }
        options.put("partnerId", mPartnerId);
        options.put("detectorId", String.valueOf(detectorId));

        StatUtils.recordCountEventV2("$AppClick", infos, options);
    }


    public static void gotoResult(final Context context, VerifyResult result) {
        // Passes a null description argument and does nothing when no start has stored mCallback.
        if (mCallback != null) {
            mCallback.onResult(context, result, null);
        }
    }

    public static void gotoResult(final Context context, GenericVerifyResult result) {
        if (mGenericCallback != null) {
            // Unlike the VerifyResult overload, the result's own desc is passed as the third
            // argument.
            mGenericCallback.onResult(context, result, result.desc);
        }
    }

    public static void gotoResult(final Context context, LoanVerifyResult result) {
        if (mLoanCallback != null) {
            mLoanCallback.onResult(context, result, result.desc);
        }
    }

    static {
        // Builds the join point static parts during class initialization, so they exist before
        // start or doVerify log through the aspect.
        ajc$preClinit();
    }

    public static void gotoResult(Context context, int code, String desc) {
        // Example: in generic mode, code 1001 with "permission-denied" becomes a
        // GenericVerifyResult for mGenericCallback; in loan mode it becomes a LoanVerifyResult for
        // mLoanCallback. mCallback is never reached from here.
        if (isUsingGenericVerification()) {
            GenericVerifyResult result = new GenericVerifyResult();
            result.code = code;
            result.desc = desc;
            gotoResult(context, result);
        } else {
            LoanVerifyResult result = new LoanVerifyResult();
            result.code = code;
            result.desc = desc;
            gotoResult(context, result);
        }
    }

    /**
     * The closures run these bodies to make the real log calls at warning, info and error level;
     * the join point argument is not read.
     */
    static final void w_aroundBody0(String msg, String[] paramArgs, JoinPoint thisJoinPoint) {
        MifiLog.w(msg, paramArgs);
    }

    static final void i_aroundBody2(String msg, String[] paramArgs, JoinPoint thisJoinPoint) {
        MifiLog.i(msg, paramArgs);
    }

    static final void i_aroundBody4(String msg, String[] paramArgs, JoinPoint thisJoinPoint) {
        MifiLog.i(msg, paramArgs);
    }

    static final void e_aroundBody6(String msg, String[] paramArgs, JoinPoint thisJoinPoint) {
        MifiLog.e(msg, paramArgs);
    }

    // Rethrows whatever the aspect call throws without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * generated by AspectJ
     */
    private static void ajc$preClinit() {
        // Builds one static part per logging call site: tjp_0 for the authorization warning in
        // start, tjp_1 and tjp_2 for the id and privacy info logs, and tjp_3 for the config error
        // in doVerify. Each is passed to Factory.makeJP when its log runs.
        Factory factory = new Factory("LivenessManager.java", LivenessManager.class);
        ajc$tjp_0 = factory.makeSJP("method-call", factory.makeMethodSig("89", "w", "com.xiaomi.jr.common.utils.MifiLog", "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"), 224);
        ajc$tjp_1 = factory.makeSJP("method-call", factory.makeMethodSig("89", "i", "com.xiaomi.jr.common.utils.MifiLog", "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"), 241);
        ajc$tjp_2 = factory.makeSJP("method-call", factory.makeMethodSig("89", "i", "com.xiaomi.jr.common.utils.MifiLog", "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"), 242);
        ajc$tjp_3 = factory.makeSJP("method-call", factory.makeMethodSig("89", "e", "com.xiaomi.jr.common.utils.MifiLog", "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"), 354);
    }
}
