/*
 * Runs LivenessManager's generic face check with TencentVerification registered under
 * BUILDIN_TENCENT_LIGHT_DETECTOR. An IVerificationAdapter built by server() decides authorization,
 * the privacy flag and the provider options. Results reach a callback that writes one line into
 * mResult, and waitResult pumps the main looper until that slot is set. Further tests start the
 * check from a web page, make the cert HTTP client fail for the authorize calls, and read the
 * sorted provider list. LivenessManager's static registrations persist between tests, so setUp
 * registers the provider again and the last test clears the cached list.
 */
package com.xiaomi.jr.verification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.xiaomi.jr.permission.PermissionManager;
import com.xiaomi.jr.verification.generic.GenericVerifyResult;
import com.xiaomi.jr.verification.provider.BizToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The face check as the "Verification" H5 feature starts it: generic mode, the server's route picks Tencent (9). */
@RunWith(RobolectricTestRunner.class)
public class LivenessManagerTest {
    /**
     * A one-slot result shared by the callbacks; it stays null until one writes it, which is what
     * waitResult polls for.
     */
    private final String[] mResult = new String[1];
    private Activity mActivity;

    /** The server side of the check: authorized or not, routing to Tencent with the given privacy flag. */
    private static IVerificationAdapter<GenericVerifyResult> server(boolean authorized, int agreePrivacy) {
        return new IVerificationAdapter<GenericVerifyResult>() {
            public boolean isAuthorized() {
                return authorized;
            }

            public ProviderConfig getNextProviderConfig(boolean forceDowngraded, VerificationCallback<GenericVerifyResult> callback) {
                ProviderConfig config = new ProviderConfig();
                config.id = Constants.BUILDIN_TENCENT_LIGHT_DETECTOR;
                config.type = Constants.VERIFY_TYPE_FACE;
                config.agreePrivacy = agreePrivacy;
                config.options.put(Constants.KEY_LICENSE, "licence");
                config.options.put(Constants.KEY_TENCENT_SIGN, "sign");
                config.options.put(Constants.GENERIC_KEY_TENCENT_FACE_ID, "face-1");
                return config;
            }

            public BizToken getBizToken(String metaInfo, boolean isLiveDetection) {
                return new BizToken();
            }

            public GenericVerifyResult requestVerification(boolean isLiveDetection, Object hint, Object... args) {
                return new GenericVerifyResult();
            }

            public Object invoke(int command, Object... args) {
                return null;
            }
        };
    }

    @Before
    public void setUp() {
        // Camera and phone-state permissions are granted first, so no permission request stands
        // before the provider.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        PermissionManager.setContext(RuntimeEnvironment.getApplication());
        // addVerificationProvider takes the same id the adapter's config names, so the check can
        // find the provider.
        LivenessManager.addVerificationProvider(Constants.BUILDIN_TENCENT_LIGHT_DETECTOR, new TencentVerification());
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    private String start(IVerificationAdapter<GenericVerifyResult> server) throws Exception {
        LivenessManager.setGenericVerificationAdapter(server);
        // Generic mode must be on for startGenericVerification to go through the adapter set just
        // before.
        LivenessManager.setUsingGenericVerification(true);
        LivenessManager.startGenericVerification(mActivity, "p1", null, false, "h5",
                (context, result, error) -> mResult[0] = result == null ? "error:" + error : result.code + ":" + result.desc);
        return waitResult();
    }

    private String waitResult() throws Exception {
        // At most 250 rounds of 20 ms, about 5 seconds.
        for (int i = 0; i < 250 && mResult[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(mActivity.getMainLooper()).idle();
        }
        return mResult[0];
    }

    @Test
    public void tencentFaceCheckReportsNoMatch() throws Exception {
        // Authorized with agreePrivacy 1, the check runs without a consent dialog, and the
        // provider's no-match code comes back with its description. Afterwards the current
        // provider id is the one the config named.
        assertEquals(WbCloudFaceVerifySdk.CODE_NO_MATCH + ":人脸比对不通过", start(server(true, 1)));
        assertEquals(Constants.BUILDIN_TENCENT_LIGHT_DETECTOR, LivenessManager.getCurrentVerificationProviderId());
    }

    /** As a page starts it (Verification.faceVerify): the loan route of the server stand-in picks Tencent, which finds no match. */
    @Test
    public void pagesFaceCheckEndsWithoutAMatch() throws Exception {
        com.xiaomi.shop.LocalServer.ensureStarted();
        // Marks the privacy terms for this provider as accepted in the user_profile preferences
        // before the page starts the check.
        com.xiaomi.jr.common.utils.PreferenceUtils.setPreference(mActivity, "user_profile", "face_verify_privacy_tencent", true);
        // DeeplinkPolicy turns the loan URL into an intent pointed at LinkableActivity, whose
        // first support fragment is the WebFragment hosting the page.
        android.content.Intent link = com.xiaomi.jr.utils.DeeplinkPolicy.buildIntent(null, "https://m.finance.example/loan/index.html")
                .setClass(mActivity, com.xiaomi.jr.LinkableActivity.class);
        androidx.fragment.app.FragmentActivity screen = Robolectric.buildActivity(com.xiaomi.jr.LinkableActivity.class, link).setup().get();
        com.xiaomi.jr.web.WebFragment page = (com.xiaomi.jr.web.WebFragment) screen.getSupportFragmentManager().getFragments().get(0);
        // The hybrid context is looked up by the fragment's hashCode. The returned string is used
        // only as the assertion's message.
        String started = com.xiaomi.jr.hybrid.HybridContextManager.getContext(page.hashCode()).invoke("Verification", "faceVerify",
                page.getCurrentUrl(), "{\"resultUrl\":\"https://m.finance.example/verify/result\"}", null);
        // The page reports the outcome as a toast, so the loop polls for any toast text, at most
        // about 5 seconds.
        for (int i = 0; i < 250 && org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(mActivity.getMainLooper()).idle();
        }
        assertEquals(started, "人脸比对不通过", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unauthorizedCheckStartsNothing() throws Exception {
        assertEquals("error:non-authorized", start(server(false, 1)));
    }

    /** The server refuses the permission request with an error status: face and ID-card checks both end with an error. */
    @Test
    public void aPermissionRequestTheServerFailsEndsTheCheck() throws Exception {
        com.xiaomi.jr.cert.http.CertHttpManager manager = com.xiaomi.jr.cert.http.CertHttpManager.getManager(mActivity);
        // mOkHttpClient is private, so reflection swaps in a copy of the current client with an
        // interceptor that answers every request with 503 and an empty body, without reaching the
        // network.
        java.lang.reflect.Field client = manager.getClass().getDeclaredField("mOkHttpClient");
        client.setAccessible(true);
        okhttp3.OkHttpClient served = manager.getOkHttpClient();
        client.set(manager, served.newBuilder().addInterceptor(chain -> new okhttp3.Response.Builder()
                .request(chain.request()).protocol(okhttp3.Protocol.HTTP_1_1).code(503).message("Service Unavailable")
                .body(okhttp3.ResponseBody.create(null, "")).build()).build());
        // The finally block restores the original client, so later users of the same manager are
        // not left with the failing one.
        try {
            new com.xiaomi.jr.genericverification.GenericVerificationAdapterOcr().authorize(mActivity, "pass", "p1", "data", "sign",
                    (context, result, error) -> mResult[0] = result.code + ":" + error);
            // The OCR adapter reports the failure before authorize returns, with code 1000 and
            // non-authorized. Clearing mResult lets the second adapter be checked on its own.
            assertEquals("1000:non-authorized", mResult[0]);
            mResult[0] = null;
            new com.xiaomi.jr.genericverification.GenericVerificationAdapter().authorize(mActivity, "pass", "p1", "data", "sign", true,
                    (context, result, error) -> mResult[0] = result.code + ":" + error);
            assertEquals("1000:non-authorized", mResult[0]);
        } finally {
            client.set(manager, served);
        }
    }

    @Test
    public void decliningThePrivacyTermsCancels() throws Exception {
        // agreePrivacy 0 makes the check ask for consent before anything else.
        LivenessManager.setGenericVerificationAdapter(server(true, 0));
        LivenessManager.setUsingGenericVerification(true);
        LivenessManager.startGenericVerification(mActivity, "p1", null, false, "h5",
                (context, result, error) -> mResult[0] = result.code + ":" + result.desc);
        // the privacy dialog shows at once, before the posted progress dialog
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Declining yields code 1002 with user-privacy-cancel, delivered once the looper runs.
        assertEquals("1002:user-privacy-cancel", waitResult());
    }

    @Test
    public void supportedProvidersAreListedInIdOrder() throws Exception {
        // as in a new process: no list made yet (a face check earlier in this JVM made one)
        java.lang.reflect.Field listed = LivenessManager.class.getDeclaredField("sSupportedProviders");
        listed.setAccessible(true);
        // sSupportedProviders caches the list; setting it to null makes getSupportedProviders
        // build it again from the registered ids.
        listed.set(null, null);
        LivenessManager.addVerificationProvider(2, new TencentVerification());
        LivenessManager.addVerificationProvider(1, new TencentVerification());
        // Ids 2 and 1 from this test, plus 9 from setUp, are listed ascending and comma-joined as
        // "1,2,9", whatever order they were added in.
        assertEquals("1,2,9", LivenessManager.getSupportedProviders());
    }
}
