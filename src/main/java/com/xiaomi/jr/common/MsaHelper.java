/*
 * Obtains the device's OAID through the MSA SDK and caches it in memory and in shared preferences.
 * init first checks manufacturer and API level, then loads the certificate once from an asset file
 * named after the package. It returns early if an OAID is already known; otherwise it asks the
 * SDK, whose callback fills mOAID and persists it. getOAID reads memory first, then preferences,
 * so a value obtained once survives restarts. The native library is loaded when the class is
 * initialized, right after the single instance is created.
 */
package com.xiaomi.jr.common;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.xiaomi.jr.common.utils.FileUtils;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.PreferenceUtils;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class MsaHelper {
    public static final String HUAWEI = "huawei";
    public static final String XIAOMI = "xiaomi";
    public static final String VIVO = "vivo";
    public static final String SAMSUNG = "samsung";
    public static final String OPPO = "oppo";
    public static final String LENOVO = "lenovo";
    public static final String MEIZU = "meizu";

    private static final MsaHelper sInstance;

    private static final String PREF_NAME = "deviceId";
    private static final String KEY_OAID = "oaid";

    // Set only when the certificate call succeeds; while false, each init reads and submits the
    // certificate again.
    private boolean mCertInit = false;
    // Empty means not yet known, which makes getOAID fall back to preferences.
    private String mOAID = "";

    static {
        sInstance = new MsaHelper();
        try {
            // Load failures are printed and swallowed so that class initialization itself does not
            // fail.
            System.loadLibrary("msaoaidsec");
        } catch (RuntimeException | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    private MsaHelper() {

    }

    public static MsaHelper getInstance() {
        return sInstance;
    }

    /**
     * 获取设备OAID
     * @param context 上下文
     */
    public void init(Context context) {
        if (!isMSASupport()) {
            return;
        }
        if (!mCertInit) {
            String oaid_cert_content = FileUtils.readAssetFile(context,context.getPackageName()+".cert.pem");
            mCertInit = MdidSdkHelper.InitCert(context, oaid_cert_content);
            if (!mCertInit) {
                MifiLog.w("cert init failed");
                return;
            }
        }

        // Skips the SDK call when an OAID is already cached or persisted from an earlier run.
        String oaid = getOAID(context);
        if (!TextUtils.isEmpty(oaid)) {
            return;
        }

        try {
            // The returned code is only logged; the OAID itself is delivered through the callback,
            // not through this value.
            int code = callFromReflect(context);
            MifiLog.d("MdidSdkHelper.initSdk result " + code);
        } catch (Exception e) {
            MifiLog.e("Exception thrown when MdidSdkHelper.initSdk. " + e);
        }
    }

    private int callFromReflect(Context context) {
        // The callback leaves mOAID untouched when the supplier is null, unsupported or limited.
        return MdidSdkHelper.InitSdk(context, true, supplier -> {
            if (supplier == null) {
                return;
            }
            if (!supplier.isSupported()) {
                return;
            }

            // 如果被限制，则不获取OAID
            if (supplier.isLimited()) {
                return;
            }

            mOAID = supplier.getOAID();
            if (!TextUtils.isEmpty(mOAID)) {
                PreferenceUtils.setPreference(context, PREF_NAME, KEY_OAID, mOAID);
            } else {
                // Normalizes a null or empty result to an empty string, so mOAID is not null after
                // this branch.
                mOAID = "";
            }
        });
    }

    private boolean isMSASupport() {
        String manufacturer = Build.MANUFACTURER;
        if (TextUtils.isEmpty(manufacturer)) {
            return false;
        }

        // Lowercasing lets the lowercase constants match Build.MANUFACTURER whatever its case.
        manufacturer = manufacturer.toLowerCase();
        boolean msaSupport;
        final int sdkVersion = Build.VERSION.SDK_INT;
        switch (manufacturer) {
            // Build.VERSION_CODES.LOLLIPOP
            case HUAWEI:
            case XIAOMI:
            case VIVO:
            case OPPO:
            case LENOVO:
                // Listed vendors need API 21 or newer; for example, a vivo device on API 28
                // qualifies, while an unlisted vendor on API 28 does not.
                msaSupport = sdkVersion >= 21;
                break;
            case SAMSUNG:
            case MEIZU:
            default:
                msaSupport = sdkVersion >= 29;
                break;
        }

        return msaSupport;
    }

    public String getOAID(Context context) {
        if (!TextUtils.isEmpty(mOAID)) {
            return mOAID;
        }

        // Caches whatever preferences hold; only a non-empty value lets later calls skip this
        // lookup.
        mOAID = PreferenceUtils.getPreferenceAsString(context, PREF_NAME, KEY_OAID);
        return mOAID;
    }
}
