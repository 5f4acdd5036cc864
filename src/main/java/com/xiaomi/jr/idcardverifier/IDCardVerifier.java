/*
 * Starts an ID card capture screen after it validates parameters, gets privacy consent and obtains
 * an SDK license. A caller chains Starter setters, most of which write into a Bundle that later
 * becomes the Intent extras, and then calls start on the main thread. Starter.start takes one of
 * two paths. Without an account it needs only a partner id. With an account it checks five values,
 * sets up account access, HTTP and stats, and may first show a privacy dialog. The static start
 * then fetches the license on a worker thread and returns to the main thread to launch the screen
 * or report failure to the listener.
 */
package com.xiaomi.jr.idcardverifier;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.megvii.idcardquality.IDCardQualityLicenseManager;
import com.megvii.licensemanager.Manager;
import com.xiaomi.jr.account.IAccountProvider;
import com.xiaomi.jr.account.XiaomiAccountManager;
import com.xiaomi.jr.accounts.XiaomiServices;
import com.xiaomi.jr.cert.http.SimpleHttpRequest;
import com.xiaomi.jr.cert.util.CertConstants;
import com.xiaomi.jr.common.app.ActivityChecker;
import com.xiaomi.jr.common.utils.Client;
import com.xiaomi.jr.common.utils.PreferenceUtils;
import com.xiaomi.jr.common.utils.Utils;
import com.xiaomi.jr.idcardverifier.utils.VerifyStatUtils;
import com.xiaomi.jr.idcardverifier.utils.VerifyUtils;
import com.xiaomi.jr.ui.OtherUserPrivacyUtils;

import java.util.HashMap;
import java.util.Map;

public class IDCardVerifier {

    /**
     * Bound to the main looper so results from the license worker thread reach the UI thread
     * before they touch activities, toasts or the listener.
     */
    private static Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Of these codes, only RESULT_OK and RESULT_CANCELED are passed to the listener by this class.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_CANCELED = -1;
    public static final int RESULT_DEFAULT_ERROR = 10;
    public static final int RESULT_GET_PERMISSION_FAILED = 11;
    public static final int RESULT_UPLOAD_IDCARD_FAILED = 12;
    public static final int RESULT_VERIFY_FAILED = 13;

    /**
     * 接入小米帐号。
     */
    private static void init(IAccountProvider iAccountProvider) {
        // Registers the service base URL and installs the account provider; this runs only on the
        // account path, before SimpleHttpRequest.initialize.
        XiaomiServices.addXiaomiService(CertConstants.URL_BASE, "identity-api", null);

        XiaomiAccountManager.setAccountProvider(iAccountProvider);
    }

    /**
     * Returns at once. License setup runs on a new thread, and every outcome is delivered back on
     * the main thread through sMainHandler.
     */
    private static void start(final Starter starter) {
        final Activity activity = getActivity(starter);
        final Context appContext = activity.getApplicationContext();
        new Thread(() -> {
            // 初始化 SDK
            Manager manager = new Manager(appContext);
            IDCardQualityLicenseManager licenseManager = new IDCardQualityLicenseManager(appContext);
            manager.registerLicenseManager(licenseManager);
            // The device id is tried first; a null or empty id falls back to Client.getUUID so the
            // license request still carries an identifier.
            String uuid = Client.getDeviceId(appContext);
            if (TextUtils.isEmpty(uuid)) {
                // 设备 ID 为空时使用 UUID
                uuid = Client.getUUID(appContext);
            }
            manager.takeLicenseFromNetwork(uuid);
            // 检查授权是否可用
            final long init = licenseManager.checkCachedLicense();
            if (init > 0) {
                sMainHandler.post(() -> {
                    // The activity is checked again because it may have finished while the worker
                    // was fetching the license.
                    boolean isActivityAvailable = ActivityChecker.isAvailable(activity);
                    if (isActivityAvailable) {
                        Intent intent = new Intent(activity, IDCardVerifyActivity.class);
                        intent.putExtras(starter.bundle);
                        // The launch host is chosen in the order legacy fragment, support
                        // fragment, activity, but getActivity checks the activity first. So if
                        // both an activity and a fragment are set, the activity supplies the
                        // context while the fragment receives the result.
                        if (starter.legacyFragment != null) {
                            starter.legacyFragment.startActivityForResult(intent, starter.requestCode);
                        } else if (starter.fragment != null) {
                            starter.fragment.startActivityForResult(intent, starter.requestCode);
                        } else {
                            starter.activity.startActivityForResult(intent, starter.requestCode);
                        }
                    }
                    if (!isActivityAvailable) {
                        sMainHandler.post(() -> VerifyUtils.showToast(appContext, R.string.detector_init_fail));
                    }
                    if (starter.listener != null) {
                        starter.listener.onStartFinished(isActivityAvailable,
                                isActivityAvailable ? RESULT_OK : RESULT_CANCELED,
                                isActivityAvailable ? "" : "activity is not available");
                    }
                });
            } else {
                // No usable license: a toast is shown, onStartFinished gets false and
                // RESULT_CANCELED, and no screen is launched.
                sMainHandler.post(() -> {
                    VerifyUtils.showToast(appContext, R.string.detector_init_fail);
                    if (starter.listener != null) {
                        starter.listener.onStartFinished(false, RESULT_CANCELED, "detector init fail");
                    }
                });
            }
        }).start();
    }

    /**
     * Returns the activity if set, else the legacy fragment's activity, else the support
     * fragment's. It is null when no host is set, or when the chosen fragment is not attached.
     */
    private static Activity getActivity(Starter starter) {
        return starter.activity != null ?
                starter.activity :
                starter.legacyFragment != null ?
                        starter.legacyFragment.getActivity() :
                        starter.fragment != null ?
                                starter.fragment.getActivity() :
                                null;
    }

    /**
     * Fluent builder whose setters return this so calls chain. A setter that writes to the bundle
     * overwrites any earlier value under the same key. Fields kept outside the bundle, such as
     * from, the hosts and the listener, are never sent to the launched screen.
     */
    public static class Starter {
        /**
         * Everything put here becomes Intent extras for IDCardVerifyActivity, keyed by the literal
         * names used in the setters.
         */
        private Bundle bundle = new Bundle();
        /**
         * Selects the validation path in start, and is mirrored into the bundle so the launched
         * screen sees the same flag.
         */
        private boolean noMiAccount = false;
        /**
         * Required on the account path and sent to stats as "from", but never put into the bundle.
         */
        private String from;

        private Activity activity;
        private Fragment fragment;
        private android.app.Fragment legacyFragment;
        /**
         * Defaults to 0 when unset and is passed unchanged to startActivityForResult.
         */
        private int requestCode;
        private OnStartListener listener;

        private IAccountProvider accountProvider;

        /**
         * Merged after partnerId and from, so an entry under either of those keys replaces that
         * value in the stats parameters.
         */
        private Map<String, String> extraStatParams;

        public Starter partnerId(String partnerId) {
            this.bundle.putString("partnerId", partnerId);
            return this;
        }

        public Starter feePartnerId(String feePartnerId) {
            this.bundle.putString("feePartnerId", feePartnerId);
            return this;
        }

        public Starter logId(String logId) {
            this.bundle.putString("logId", logId);
            return this;
        }

        public Starter needBindPartnerId(boolean needBindPartnerId) {
            this.bundle.putBoolean("needBindPartnerId", needBindPartnerId);
            return this;
        }

        public Starter processId(String processId) {
            this.bundle.putString("processId", processId);
            return this;
        }

        /**
         * Both stores are needed: the field drives the checks in start, while the bundle entry
         * travels to the screen.
         */
        public Starter noMiAccount(boolean noMiAccount) {
            this.noMiAccount = noMiAccount;
            this.bundle.putBoolean("noMiAccount", noMiAccount);
            return this;
        }

        public Starter dataSource(int dataSource) {
            this.bundle.putInt("dataSource", dataSource);
            return this;
        }

        public Starter isAlbumSelect(int isAlbumSelect) {
            this.bundle.putInt("isAlbumSelect", isAlbumSelect);
            return this;
        }

        public Starter skipDefaultSuccessPage(boolean skipDefaultSuccessPage) {
            this.bundle.putBoolean("skipDefaultSuccessPage", skipDefaultSuccessPage);
            return this;
        }

        public Starter skipDefaultFailurePage(boolean skipDefaultFailurePage) {
            this.bundle.putBoolean("skipDefaultFailurePage", skipDefaultFailurePage);
            return this;
        }

        public Starter minPhotoLength(int minPhotoLength) {
            this.bundle.putInt("minPhotoLength", minPhotoLength);
            return this;
        }

        public Starter sign(String sign) {
            this.bundle.putString("sign", sign);
            return this;
        }

        public Starter signTimeStamp(String signTimeStamp) {
            this.bundle.putString("signTimeStamp", signTimeStamp);
            return this;
        }

        public Starter from(String from) {
            this.from = from;
            return this;
        }

        public Starter extraStatParams(Map<String, String> extraStatParams) {
            this.extraStatParams = extraStatParams;
            return this;
        }

        public Starter activity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Starter accountProvider(IAccountProvider accountProvider) {
            this.accountProvider = accountProvider;
            return this;
        }

        public Starter fragment(Fragment fragment) {
            this.fragment = fragment;
            return this;
        }

        /**
         * Overload for framework fragments. It is stored separately and takes precedence over a
         * support fragment when the screen is launched.
         */
        public Starter fragment(android.app.Fragment fragment) {
            this.legacyFragment = fragment;
            return this;
        }

        /**
         * stagingEnv picks the staging servers for this run.
         */
        public Starter initialize(Activity activity, boolean stagingEnv) {
            // Replaces any activity set earlier through activity().
            this.activity = activity;
            this.bundle.putBoolean("stagingEnv", stagingEnv);
            return this;
        }

        public Starter data(String data) {
            this.bundle.putString("data", data);
            return this;
        }

        public Starter pass(String pass) {
            this.bundle.putString("pass", pass);
            return this;
        }

        public Starter showUserGuide(boolean showUserGuide) {
            this.bundle.putBoolean("showUserGuide", showUserGuide);
            return this;
        }

        /**
         * Shares one field with listener(), so whichever of callback and listener is called last
         * is the one notified.
         */
        public Starter callback(OnOcrCallback callback) {
            this.listener = callback;
            return this;
        }

        public Starter requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Starter listener(OnStartListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Must run on the main thread, and returns before the screen launches. It throws only when
         * no host is set; every other problem is reported through the listener, if one is set.
         */
        public void start() {
            Utils.ensureOnMainThread();
            if (activity == null && fragment == null && legacyFragment == null) {
                throw new IllegalArgumentException("activity is null and fragment is null");
            }
            final Activity activity = getActivity(this);
            if (!ActivityChecker.isAvailable(activity)) {
                if (listener != null) {
                    listener.onStartFinished(false, RESULT_CANCELED, "activity is not available");
                }
                return;
            }

            final String partnerId = this.bundle.getString("partnerId");
            final String sign = this.bundle.getString("sign");
            final String signTimeStamp = this.bundle.getString("signTimeStamp");
            // Without an account only partnerId is required. from, sign, signTimeStamp and logId
            // go unchecked, and no account, HTTP or stats setup runs.
            if (noMiAccount) {
                if (TextUtils.isEmpty(partnerId)) {
                    VerifyUtils.showToast(activity.getApplicationContext(), "invalid params");
                    if (listener != null) {
                        listener.onStartFinished(false, RESULT_CANCELED, "invalid params,partnerId is null");
                    }
                } else {
                    IDCardVerifier.start(this);
                }
            } else {
                final String logId = this.bundle.getString("logId");
                // All five values must be non-empty. For example, a missing logId alone shows the
                // toast and reports RESULT_CANCELED with "invalid params".
                if (TextUtils.isEmpty(partnerId) || TextUtils.isEmpty(from)
                        || TextUtils.isEmpty(sign) || TextUtils.isEmpty(signTimeStamp) || TextUtils.isEmpty(logId)) {
                    VerifyUtils.showToast(activity.getApplicationContext(), "invalid params");
                    if (listener != null) {
                        listener.onStartFinished(false, RESULT_CANCELED, "invalid params");
                    }
                    return;
                }
                // Without a provider, init is skipped, so the service URL is not registered here
                // either.
                if (accountProvider != null) {
                    IDCardVerifier.init(accountProvider);
                }
                SimpleHttpRequest.initialize();

                // Stats parameters always carry partnerId and from, plus any extra entries, and
                // are set up before the consent check.
                Map<String, String> subParams = new HashMap<>();
                subParams.put("partnerId", partnerId);
                subParams.put("from", from);
                if (extraStatParams != null) {
                    subParams.putAll(extraStatParams);
                }
                VerifyStatUtils.init(activity.getApplicationContext(), subParams);
                // A stored true preference skips the dialog. Otherwise the dialog's positive
                // button starts the flow and its negative button reports "cancel verify".
                if (PreferenceUtils.getPreferenceAsBoolean(activity.getApplicationContext(),
                        "user_profile", "id_verify_privacy")) {
                    IDCardVerifier.start(this);
                } else {
                    Starter starter = this;
                    OtherUserPrivacyUtils.show(activity, 0,
                            (dialog, which) -> IDCardVerifier.start(starter),
                            (dialog, which) -> {
                                if (listener != null) {
                                    listener.onStartFinished(false, RESULT_CANCELED, "cancel verify");
                                }
                            });
                }
            }
        }
    }

    /**
     * The SDK entry's callback: told whether the OCR screen was started.
     */
    public interface OnOcrCallback extends OnStartListener {
    }

    /**
     * Receives the outcome of a start attempt. start is true only when the verify screen was
     * launched, together with RESULT_OK. Each failure in this class passes false and
     * RESULT_CANCELED with a short message.
     */
    public interface OnStartListener {
        void onStartFinished(boolean start, int result, String msg);
    }
}
