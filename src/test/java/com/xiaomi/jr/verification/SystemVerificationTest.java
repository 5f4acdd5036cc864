/*
 * Drives the identity-check screens under Robolectric and asserts what each one shows or starts
 * next. Every test installs the loan module on its fresh application first, and most screens are
 * built from an intent filled in by signedIn. Two tests start a local server and poll the main
 * looper until the guide's asynchronous work shows up. The others chain screens by hand, handing
 * the result intent of one activity to the next one's onActivityResult or builder.
 */
package com.xiaomi.jr.verification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.jr.verification.livenessdetection.LivenessDetectionActivity;
import com.xiaomi.loan.sdk.MiFiJrManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The system identity check's screens: guide, liveness, result, manual photo check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SystemVerificationTest {
    private Application app;

    @Before
    public void setUp() {
        // Robolectric gives each test its own application, so the install below has to run again
        // before every test.
        app = RuntimeEnvironment.getApplication();
        MiFiJrManager.install(app);
    }

    /**
     * Carries the four extras of a signed-in entry. The other cases below build a bare intent, or
     * one with only cUserId and serviceToken.
     */
    private Intent signedIn(Class<? extends Activity> screen) {
        return new Intent(app, screen).putExtra("userId", "10001").putExtra("serviceToken", "token")
                .putExtra("resultUrl", "https://m.finance.example/verify/result").putExtra("from", "loan");
    }

    @Test
    public void guideWithoutLoginClosesAndWithLoginShowsTheTriesLeftTheServerCounts() throws Exception {
        // With no extras at all, the guide is expected to finish during setup and show the
        // missing-login toast.
        SystemGuideActivity noUser = Robolectric.buildActivity(SystemGuideActivity.class,
                new Intent(app, SystemGuideActivity.class)).setup().get();
        assertTrue(noUser.isFinishing());
        assertEquals("缺少有效的登录信息", ShadowToast.getTextOfLatestToast());

        // The server is started only before the signed-in guide, which is the case that waits on
        // asynchronous work.
        com.xiaomi.shop.LocalServer.ensureStarted();
        SystemGuideActivity guide = Robolectric.buildActivity(SystemGuideActivity.class,
                signedIn(SystemGuideActivity.class)).setup().get();
        // Polls at most 100 rounds of 50 ms, about 5 seconds, and idles the main looper each round
        // so posted callbacks run. It stops as soon as normal_page turns visible; if that never
        // happens, the assertion below fails.
        for (int i = 0; i < 100 && guide.findViewById(R.id.normal_page).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, guide.findViewById(R.id.normal_page).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.exception_page).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.busy_page).getVisibility());
    }

    @Test
    public void aLaterSignInWithOnlyAUserIdSendsThatUsersId() {
        Robolectric.buildActivity(SystemGuideActivity.class, new Intent(app, SystemGuideActivity.class)
                .putExtra("cUserId", "c-20002").putExtra("serviceToken", "token-2")).setup();
        Robolectric.buildActivity(SystemGuideActivity.class, signedIn(SystemGuideActivity.class)).setup();
        // The cookie jar comes from getInstance, so it outlives both activities. get(0) takes the
        // first cookie returned for the timesLeft URL and throws if there is none.
        okhttp3.Cookie id = com.xiaomi.jr.verification.http.XiaomiAccountCookieJar.getInstance()
                .loadForRequest(okhttp3.HttpUrl.get(Constants.VERIFICATION_API_URL_BASE + "v1/user/cert/timesLeft")).get(0);
        // The expected pair is the later activity's userId, 10001, not the earlier c-20002.
        assertEquals("userId=10001", id.name() + "=" + id.value());
    }

    @Test
    public void startRunsTheDetectorTheServerNames() throws Exception {
        com.xiaomi.shop.LocalServer.ensureStarted();
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        SystemGuideActivity guide = Robolectric.buildActivity(SystemGuideActivity.class,
                signedIn(SystemGuideActivity.class)).setup().get();
        for (int i = 0; i < 100 && guide.findViewById(R.id.normal_page).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The start is not expected at once. getNextStartedActivity removes each intent it
        // returns, and the loop below stops at the first one, or after about 5 seconds with
        // liveness still null.
        guide.findViewById(R.id.intelli_verify).performClick();
        Intent liveness = null;
        for (int i = 0; i < 100 && liveness == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            liveness = shadowOf(guide).getNextStartedActivity();
        }
        assertEquals(LivenessDetectionActivity.class.getName(), liveness.getComponent().getClassName());
        // getIntExtra defaults to 0, so a missing detector_id fails this check rather than
        // matching.
        assertEquals(1, liveness.getIntExtra("detector_id", 0));
    }

    @Test
    public void failedLivenessLeadsToTheResultScreenWithItsSummary() {
        // no detector engine in this build: the liveness screen gives up before it starts
        Activity liveness = Robolectric.buildActivity(LivenessDetectionActivity.class,
                new Intent(app, LivenessDetectionActivity.class).putExtra("detector_id", 1)).setup().get();
        assertTrue(liveness.isFinishing());
        // The failure comes back as a canceled result whose intent carries the summary text, and
        // that intent is reused below.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(liveness).getResultCode());
        Intent livenessResult = shadowOf(liveness).getResultIntent();
        assertEquals(app.getString(R.string.liveness_prepare_fail_summary),
                livenessResult.getStringExtra("detect_fail_summary"));

        SystemGuideActivity guide = Robolectric.buildActivity(SystemGuideActivity.class,
                signedIn(SystemGuideActivity.class)).setup().get();
        // The liveness result is handed straight to the guide's onActivityResult with request code
        // 1000 and the canceled code.
        guide.onActivityResult(1000, Activity.RESULT_CANCELED, livenessResult);
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(SystemResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SystemVerifyBaseActivity.VERIFY_STATUS_ACTION_DETECT_FAIL, next.getIntExtra("status", 0));

        // The result screen is built from the very intent the guide started, and its content is
        // expected to echo the summary from the liveness screen.
        SystemResultActivity result = Robolectric.buildActivity(SystemResultActivity.class, next).setup().get();
        assertEquals("动作检测失败", ((TextView) result.findViewById(R.id.subtitle)).getText().toString());
        assertEquals(app.getString(R.string.liveness_prepare_fail_summary),
                ((TextView) result.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void onlyManualResultLeadsToThePhotoCheckWhichNeedsAPhoto() {
        Intent intent = signedIn(SystemResultActivity.class).putExtra("status", SystemVerifyBaseActivity.VERIFY_STATUS_ONLY_MANUAL);
        SystemResultActivity result = Robolectric.buildActivity(SystemResultActivity.class, intent).setup().get();
        // On an only-manual result, the action button is expected both to start the photo check
        // and to finish the result screen.
        result.findViewById(R.id.action).performClick();
        Intent manual = shadowOf(result).getNextStartedActivity();
        assertEquals(ManualVerifyActivity.class.getName(), manual.getComponent().getClassName());
        assertTrue(result.isFinishing());

        ManualVerifyActivity photoCheck = Robolectric.buildActivity(ManualVerifyActivity.class, manual).setup().get();
        View commit = photoCheck.findViewById(R.id.commit_verify);
        // Committing with no photo shows the no-photo toast and leaves the button enabled, so
        // another try stays possible.
        commit.performClick();
        assertEquals(app.getString(R.string.manual_verify_no_photo), ShadowToast.getTextOfLatestToast());
        assertTrue(commit.isEnabled());
    }
}
